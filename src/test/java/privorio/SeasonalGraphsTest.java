/*
 * Checks the frames built by the sf job (seasonal factors) and the rsi job (factors with SI
 * ratios) from d10, d8 and d9 tables. Each test writes a run whose .udg sets freq, span and
 * transform, starts one or both jobs, and reads the combined frame. That frame has one panel per
 * calendar period, and each panel's dataset holds that period's values across the years. The
 * subtitle carries the year range the frame covers.
 */
package privorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static privorio.RunFolder.assertYs;
import static privorio.RunFolder.chart;
import static privorio.RunFolder.frame;
import static privorio.RunFolder.panel;
import static privorio.RunFolder.panels;
import static privorio.RunFolder.ramp;
import static privorio.RunFolder.rows;
import static privorio.RunFolder.titles;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.Arrays;

import javax.swing.JInternalFrame;

import org.jfree.chart.annotations.XYLineAnnotation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.AbstractRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.xy.XYDataset;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The sf and rsi jobs, through the program on runs written here. */
public class SeasonalGraphsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Each run gets its own new temporary folder.
     */
    private RunFolder run(String udg, String... gmt) throws IOException {
        return RunFolder.of(tmp.newFolder(), udg, gmt);
    }

    /**
     * The last subtitle is the one holding the year range, such as "1991 to 1992".
     */
    private static String subtitle(JInternalFrame f) {
        return ((TextTitle) chart(f).getSubtitle(chart(f).getSubtitleCount() - 1)).getText();
    }

    // sf

    private static XYLineAnnotation referenceLine(int firstYear, int lastYear, double y) {
        // The expected horizontal line starts one year before the first year and ends one year
        // after the last year.
        return new XYLineAnnotation(firstYear - 1, y, lastYear + 1, y, XYPlot.DEFAULT_GRIDLINE_STROKE, Color.black);
    }

    @Test
    public void sfKeepsTheSpanRowsInOnePanelPerMonthWithThatMonthsMean() throws IOException {
        // The d10 values run 1.00, 1.01 and so on from January 1990. With the span 1991 to 1992,
        // February uses rows 13 and 25, which gives 1.13 and 1.25. Series 1 is their mean, 1.19,
        // at each year. Because the run is log-transformed, the reference line sits at 1.
        x12graphs g = run("freq: 12\nspan: 1st month,1991 to 12th month,1992\ntransform: Log(y)",
                "sf Seasonal Factors run.d10").table("d10", rows(1990, 12, ramp(36, 1.0, 0.01))).start("sf");

        JInternalFrame sf = frame(g, "Seasonal Factors by Month");
        assertEquals(12, panels(sf));
        assertEquals("1991 to 1992", subtitle(sf));
        XYPlot feb = panel(sf, 1);
        assertEquals("Feb", feb.getDomainAxis().getLabel());
        assertYs(feb.getDataset(), 0, 1.13, 1.25);
        assertYs(feb.getDataset(), 1, 1.19, 1.19);
        assertTrue(feb.getAnnotations().contains(referenceLine(1991, 1992, 1)));
    }

    @Test
    public void sfReferenceLineSitsAtZeroForAnUntransformedRun() throws IOException {
        // Without a transform line, the reference line is expected at 0 rather than 1.
        x12graphs g = run("freq: 12\nspan: 1st month,1990 to 12th month,1990", "sf Seasonal Factors run.d10")
                .table("d10", rows(1990, 12, ramp(12, 1.0, 0.01))).start("sf");

        assertTrue(panel(frame(g, "Seasonal Factors by Month"), 0).getAnnotations()
                .contains(referenceLine(1990, 1990, 0)));
    }

    @Test
    public void sfUsesQuarterAndCalendarPeriodPanels() throws IOException {
        // Q2 takes rows 1 and 5 of the quarterly ramp (1.01 and 1.05). Period 6 of the six-period
        // run takes row 5 (1.05).
        x12graphs quarterly = run("freq: 4\nspan: 1st quarter,1990 to 4th quarter,1991", "sf Seasonal Factors run.d10")
                .table("d10", rows(1990, 4, ramp(8, 1.0, 0.01))).start("sf");
        x12graphs sixPeriods = run("freq: 6\nspan: 1st period,1990 to 6th period,1990", "sf Seasonal Factors run.d10")
                .table("d10", rows(1990, 6, ramp(6, 1.0, 0.01))).start("sf");

        JInternalFrame quarters = frame(quarterly, "Seasonal Factors by Quarter");
        assertEquals(4, panels(quarters));
        assertEquals("Q2", panel(quarters, 1).getDomainAxis().getLabel());
        assertYs(panel(quarters, 1).getDataset(), 0, 1.01, 1.05);
        JInternalFrame periods = frame(sixPeriods, "Seasonal Factors by Calendar Period");
        assertEquals(6, panels(periods));
        assertEquals("Per 6", panel(periods, 5).getDomainAxis().getLabel());
        assertYs(panel(periods, 5).getDataset(), 0, 1.05);
    }

    @Test
    public void sfWithNoRowInTheSpanOpensEmpty() throws IOException {
        // The data covers only 1990 while the span asks for 2000, so no row falls in the span. The
        // subtitle reads "0 to 0" and the panels have no items.
        x12graphs g = run("freq: 12\nspan: 1st month,2000 to 12th month,2000", "sf Seasonal Factors run.d10")
                .table("d10", rows(1990, 12, ramp(12, 1.0, 0.01))).start("sf");

        JInternalFrame sf = frame(g, "Seasonal Factors by Month");
        assertEquals("0 to 0", subtitle(sf));
        assertEquals(0, panel(sf, 0).getDataset().getItemCount(0));
    }

    // sf and rsi

    @Test
    public void sfAndRsiReadMoreThan700RowsAndSkipBlankLines() throws IOException {
        // 720 monthly rows cover 1950 to 2009, or 60 years. A blank line is added after them.
        String[] factors = rows(1950, 12, ramp(720, 1.0, 0));
        String[] withBlank = Arrays.copyOf(factors, 721);
        withBlank[720] = "";
        // The listing holds the sf entry plus the si and rsi entries, which gives rsi the three it
        // needs. Every d9 value is -999, so no replaced ratio is plotted.
        x12graphs g = run("freq: 12\nspan: 1st month,1950 to 12th month,2009", "sf Seasonal Factors run.d10",
                RSI_LISTING[1], RSI_LISTING[2]).table("d10", withBlank).table("d8", withBlank)
                .table("d9", rows(1950, 12, ramp(720, -999, 0))).start("sf", "rsi");

        assertEquals("1950 to 2009", subtitle(frame(g, "Seasonal Factors by Month")));
        assertEquals(60, panel(frame(g, "Seasonal Factors by Month"), 11).getDataset().getItemCount(0));
        assertEquals("1950 to 2009", subtitle(frame(g, "Seasonal Factors and SI Ratios")));
        assertEquals(60, panel(frame(g, "Seasonal Factors and SI Ratios"), 11).getDataset().getItemCount(2));
    }

    // rsi

    private static final String[] RSI_LISTING = {"sf Seasonal Factors run.d10", "si SI Ratios run.d8",
        "rsi Replaced SI Ratios run.d9"};

    @Test
    public void rsiRegroupsRowsByMonthWithTheMeanAndLeavesOutTheMinus999Rows() throws IOException {
        // Every replaced ratio is -999 except row 13 (February 1991), which is 1.5. For February,
        // series 0 is the d10 values 1.01 and 1.13 and series 1 is their mean 1.07. Series 2 is
        // the d8 values 0.91 and 1.03, and series 3 holds only 1.5. January gets no series 3
        // items.
        double[] replaced = ramp(24, -999, 0);
        replaced[13] = 1.5;
        x12graphs g = run("freq: 12", RSI_LISTING).table("d8", rows(1990, 12, ramp(24, 0.9, 0.01)))
                .table("d10", rows(1990, 12, ramp(24, 1.0, 0.01))).table("d9", rows(1990, 12, replaced))
                .start("rsi");

        JInternalFrame rsi = frame(g, "Seasonal Factors and SI Ratios");
        assertEquals(12, panels(rsi));
        assertEquals("1990 to 1991", subtitle(rsi));
        XYDataset feb = panel(rsi, 1).getDataset();
        assertYs(feb, 0, 1.01, 1.13);
        assertYs(feb, 1, 1.07, 1.07);
        assertYs(feb, 2, 0.91, 1.03);
        assertYs(feb, 3, 1.5);
        assertEquals(0, panel(rsi, 0).getDataset().getItemCount(3));
    }

    @Test
    public void rsiMarksTheSiRatiosWithTwoByTwoSquaresAndLeavesTheDefaultShapeAlone() throws IOException {
        // Series 2 and 3 must be 2×2 squares centred on the point. The last assertion checks that
        // the shared default shape is still the 6×6 square.
        x12graphs g = run("freq: 12", RSI_LISTING).table("d8", rows(1990, 12, 0.9))
                .table("d10", rows(1990, 12, 1.0)).table("d9", rows(1990, 12, 1.1)).start("rsi");

        XYItemRenderer renderer = panel(frame(g, "Seasonal Factors and SI Ratios"), 0).getRenderer();
        assertEquals(new Rectangle2D.Double(-1, -1, 2, 2), renderer.getSeriesShape(2));
        assertEquals(new Rectangle2D.Double(-1, -1, 2, 2), renderer.getSeriesShape(3));
        assertEquals(new Rectangle2D.Double(-3, -3, 6, 6), AbstractRenderer.DEFAULT_SHAPE);
    }

    @Test
    public void rsiOfAQuarterlyRunGivesFourPanels() throws IOException {
        // Q4 takes rows 3 and 7 of the d10 ramp, which gives 1.03 and 1.07.
        x12graphs g = run("freq: 4", RSI_LISTING).table("d8", rows(1990, 4, ramp(8, 0.9, 0.01)))
                .table("d10", rows(1990, 4, ramp(8, 1.0, 0.01))).table("d9", rows(1990, 4, ramp(8, -999, 0)))
                .start("rsi");

        JInternalFrame rsi = frame(g, "Seasonal Factors and SI Ratios");
        assertEquals(4, panels(rsi));
        assertEquals("Q4", panel(rsi, 3).getDomainAxis().getLabel());
        assertYs(panel(rsi, 3).getDataset(), 0, 1.03, 1.07);
    }

    @Test
    public void rsiNeedsExactlyThreeOfSfSiAndRsiInTheListing() throws IOException {
        // Only the sf and si entries are listed, so no rsi frame opens.
        x12graphs g = run("freq: 12", RSI_LISTING[0], RSI_LISTING[1]).table("d8", rows(1990, 12, 0.9))
                .table("d10", rows(1990, 12, 1.0)).table("d9", rows(1990, 12, -999)).start("rsi");

        assertFalse(titles(g).contains("Seasonal Factors and SI Ratios"));
    }
}
