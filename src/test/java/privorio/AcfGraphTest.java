/*
 * Checks the ACF and PACF frame that the acf job builds from a run's acf and pcf tables. Each test
 * writes a run through RunFolder, starts only the acf job, and reads the frame titled "ACF and
 * PACF of the Residuals". Panel 0 of that frame holds the ACF and panel 1 the PACF. Series 0 of
 * each panel is the spikes, with three points per lag (0, value, 0). Series 1 and 2 are the upper
 * and lower bands.
 */
package privorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static privorio.RunFolder.assertYs;
import static privorio.RunFolder.frame;
import static privorio.RunFolder.panel;

import java.awt.Color;
import java.io.IOException;
import java.util.List;

import org.jfree.chart.annotations.XYLineAnnotation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYDataset;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The acf job, through the program on runs written here. */
public class AcfGraphTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Each call takes a new temporary folder, so two runs started in one test never share files.
     * The .udg holds only the freq line, and the .gmt lists the single acf entry.
     */
    private x12graphs start(String freq, String[] acf, String[] pcf) throws IOException {
        return RunFolder.of(tmp.newFolder(), "freq: " + freq, "acf ACF of the Residuals run.acf")
                .table("acf", acf).table("pcf", pcf).start("acf");
    }

    /** n lags, each with value 0.1 and standard error 0.1. */
    private static String[] lags(int n) {
        // Each row is "lag value standardError". For example, lags(2) gives "1 0.1 0.1" and "2 0.1
        // 0.1".
        String[] rows = new String[n];
        for (int i = 0; i < n; i++) {
            rows[i] = (i + 1) + " 0.1 0.1";
        }
        return rows;
    }

    @Test
    public void acfAndPacfSpikesHaveBandsAtTwoStandardErrors() throws IOException {
        // Two lags give six spike points. The bands are twice each standard error: 2 × 0.1 = 0.2
        // and 2 × 0.12 = 0.24 for the ACF, and 2 × 0.15 = 0.3 at PACF lag 2.
        x12graphs g = start("12", new String[] {"1 0.5 0.1", "2 -0.2 0.12"}, new String[] {"1 0.4 0.1", "2 0.3 0.15"});

        XYDataset acf = panel(frame(g, "ACF and PACF of the Residuals"), 0).getDataset();
        assertYs(acf, 0, 0, 0.5, 0, 0, -0.2, 0);
        assertYs(acf, 1, 0.2, 0.24);
        assertYs(acf, 2, -0.2, -0.24);
        XYDataset pacf = panel(frame(g, "ACF and PACF of the Residuals"), 1).getDataset();
        assertYs(pacf, 0, 0, 0.4, 0, 0, 0.3, 0);
        assertYs(pacf, 1, 0.2, 0.3);
    }

    @Test
    public void aPcfLongerThanTheAcfIsCutToItsLength() throws IOException {
        // The three-row pcf is cut to the two acf lags, so the PACF spikes have six points and lag
        // 3's 0.2 is absent.
        x12graphs g = start("12", lags(2), new String[] {"1 0.4 0.1", "2 0.3 0.1", "3 0.2 0.1"});

        assertYs(panel(frame(g, "ACF and PACF of the Residuals"), 1).getDataset(), 0, 0, 0.4, 0, 0, 0.3, 0);
    }

    @Test
    public void aBlankLineEndsTheReadingAndTheRowsBeforeItAreKept() throws IOException {
        // Only the lag before the blank line is kept, which leaves three spike points in each
        // panel.
        x12graphs g = start("12", new String[] {"1 0.5 0.1", ""}, new String[] {"1 0.4 0.1", ""});

        assertYs(panel(frame(g, "ACF and PACF of the Residuals"), 0).getDataset(), 0, 0, 0.5, 0);
        assertYs(panel(frame(g, "ACF and PACF of the Residuals"), 1).getDataset(), 0, 0, 0.4, 0);
    }

    @Test
    public void seasonalLagLinesComeEveryTwelveLagsOrEveryFourForQuarterlyRuns() throws IOException {
        // The monthly run is read from its ACF panel and the quarterly run from its PACF panel, so
        // both panels are checked for seasonal lines.
        XYPlot monthly = panel(frame(start("12", lags(24), lags(24)), "ACF and PACF of the Residuals"), 0);
        XYPlot quarterly = panel(frame(start("4", lags(8), lags(8)), "ACF and PACF of the Residuals"), 1);

        assertLines(monthly.getAnnotations(), 12, 24);
        assertLines(quarterly.getAnnotations(), 4, 8);
    }

    /**
     * Matching relies on XYLineAnnotation equality over its coordinates, stroke and paint. Each
     * expected line is a black vertical line at the lag from y = -10 to 10, and there must be no
     * other annotations.
     */
    private static void assertLines(List<?> annotations, int... lags) {
        assertEquals(lags.length, annotations.size());
        for (int lag : lags) {
            assertTrue(annotations.contains(
                    new XYLineAnnotation(lag, -10, lag, 10, XYPlot.DEFAULT_GRIDLINE_STROKE, Color.black)));
        }
    }
}
