/*
 * Checks the spectrum frames built from .sp0, .sp1, .is1, .spr and .sp2 tables. Each run writes
 * the same seven-frequency spectrum to all five files and lists every spectrum entry. The .udg
 * lines such as "spcori.s1: 7.0+" decide where S and T marks go. The tests read the spike dataset,
 * the median bar, the marks, the quarterly layout and the titles from the resulting frames.
 */
package privorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static privorio.RunFolder.frame;
import static privorio.RunFolder.plot;
import static privorio.RunFolder.titles;

import java.awt.BasicStroke;
import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JInternalFrame;

import org.jfree.chart.annotations.XYLineAnnotation;
import org.jfree.chart.annotations.XYTextAnnotation;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYDataset;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The spectrum jobs spcori, spcsa, spcrsd and spcirr, through the program on runs written here. */
public class SpectrumGraphsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Seven frequencies 0 to 0.5; sorted, the decibels are -30 -25 -20 -18 -16 -12 -5. */
    private static final String[] SPECTRUM = {"index frequency decibels", "----- --------- --------",
        "1 0.0 -20", "2 0.0833333 -5", "3 0.1666667 -12", "4 0.25 -30", "5 0.3333333 -18", "6 0.4166667 -25",
        "7 0.5 -16"};

    /**
     * Listing indspsa along with the rest lets the spcsa job also open the indirect adjusted
     * spectrum frame.
     */
    private static final String[] ALL_SPECTRA = {"spcori Spectrum of the Original Series run.sp0",
        "spcsa Spectrum of the Seasonally Adjusted Series run.sp1",
        "indspsa Spectrum of the Indirect Seasonally Adjusted Series run.is1",
        "spcrsd Spectrum of the Residuals run.spr", "spcirr Spectrum of the Irregular run.sp2"};

    /**
     * All five files get identical content, so any difference between frames comes from the .udg
     * lines and codes alone.
     */
    private x12graphs start(String udg, String... codes) throws IOException {
        RunFolder run = RunFolder.of(tmp.newFolder(), udg, ALL_SPECTRA);
        for (String ext : new String[] {"sp0", "sp1", "is1", "spr", "sp2"}) {
            run.file(ext, SPECTRUM);
        }
        return run.start(codes);
    }

    /** The S and T marks of a frame, as "S@frequency". */
    private static List<String> marks(JInternalFrame f) {
        List<String> marks = new ArrayList<String>();
        for (Object a : plot(f).getAnnotations()) {
            if (a instanceof XYTextAnnotation) {
                marks.add(((XYTextAnnotation) a).getText() + "@" + ((XYTextAnnotation) a).getX());
            }
        }
        return marks;
    }

    @Test
    public void spikesRiseFromTheLowestValueBesideTheMedianAndTheSixFiftySecondsBar() throws IOException {
        // Each of the seven frequencies gives three points (base, value, base), 21 in all, with
        // the base at the lowest value, -30. Item 4 is the second frequency's peak, -5. The bar
        // starts at the median, -18, and rises by 6/52 of the 25-unit spread from -30 to -5, which
        // puts its top at about -15.12.
        XYPlot plot = plot(frame(start("freq: 12", "spcori"), "Spectrum of the  Original Series"));

        XYDataset d = plot.getDataset();
        assertEquals(21, d.getItemCount(0));
        assertEquals(0.0833333, d.getXValue(0, 4), 0);
        RunFolder.assertYs(d, 0, -30, -20, -30, -30, -5, -30, -30, -12, -30, -30, -30, -30, -30, -18, -30,
                -30, -25, -30, -30, -16, -30);
        double top = -18 + 6 * 25 / 52.0;
        List<?> annotations = plot.getAnnotations();
        assertTrue(annotations.contains(new XYLineAnnotation(0.51, -18, 0.52, -18, new BasicStroke(), Color.pink)));
        assertTrue(annotations.contains(new XYLineAnnotation(0.51, top, 0.52, top, new BasicStroke(), Color.pink)));
        assertTrue(annotations.contains(new XYLineAnnotation(0.515, -18, 0.515, top, new BasicStroke(), Color.pink)));
    }

    @Test
    public void aPlusPeakOfSixOrMoreMarksSOrTOnItsFrequencyInEverySpectrum() throws IOException {
        // Only "+" peaks of six or more get marks, so s2 at 5.9+, s3 without "+" and s4's nopeak
        // give none. s1 puts an S at the second frequency and t1 a T at 0.348. The spcindsa line
        // marks the indirect frame, spcrsd.s5 marks 0.416667, and spcirr.t2 marks 0.432.
        x12graphs g = start("freq: 12\nspcori.s1: 7.0+\nspcori.t1: 6.0+\nspcori.s2: 5.9+\nspcori.s3: 9.0\n"
                + "spcori.s4: nopeak\nspcsa.s2: 8.0+\nspcindsa.s1: 8.0+\nspcrsd.s5: 12.0+\nspcirr.t2: 6.5+",
                "spcori", "spcsa", "spcrsd", "spcirr");

        assertEquals(Arrays.asList("S@0.0833333", "T@0.348"), marks(frame(g, "Spectrum of the  Original Series")));
        assertEquals(Arrays.asList("S@0.1666667"), marks(frame(g, "Spectrum of the Seasonally Adjusted Series")));
        assertEquals(Arrays.asList("S@0.0833333"),
                marks(frame(g, "Spectrum of the Indirect Seasonally Adjusted Series")));
        assertEquals(Arrays.asList("S@0.416667"), marks(frame(g, "Spectrum of the RegARIMA Residuals")));
        assertEquals(Arrays.asList("T@0.432"), marks(frame(g, "Spectrum of the Irregular")));
    }

    @Test
    public void aBlankLastLineIsLeftOut() throws IOException {
        // The trailing blank line adds no point, so the count stays at 21.
        String[] withBlank = Arrays.copyOf(SPECTRUM, SPECTRUM.length + 1);
        withBlank[SPECTRUM.length] = "";
        x12graphs g = RunFolder.of(tmp.newFolder(), "freq: 12", ALL_SPECTRA).file("sp0", withBlank).start("spcori");

        assertEquals(21, plot(frame(g, "Spectrum of the  Original Series")).getDataset().getItemCount(0));
    }

    @Test
    public void quarterlyRunsUseTheQuarterlyLayout() throws IOException {
        // The quarterly frame uses a tick unit of 0.25 and has four annotations. One of them is a
        // gray vertical line at 0.25 spanning the whole range axis.
        XYPlot plot = plot(frame(start("freq: 4\nspcori.s1: 9.0+", "spcori"), "Spectrum of the  Original Series"));

        assertEquals(0.25, ((NumberAxis) plot.getDomainAxis()).getTickUnit().getSize(), 0);
        assertEquals(4, plot.getAnnotations().size());
        assertTrue(plot.getAnnotations().contains(new XYLineAnnotation(0.25,
                plot.getRangeAxis().getLowerBound(), 0.25, plot.getRangeAxis().getUpperBound(),
                new BasicStroke(), Color.gray)));
    }

    @Test
    public void aTransformedRunTitlesTheOriginalsSpectrumTransformed() throws IOException {
        // Both a Log(y) transform and an Auto-test transform with a Log(y) aictrans title the
        // frame as Transformed. A None transform leaves the double-space title.
        assertEquals(Arrays.asList("Spectrum of the Transformed Original Series"),
                titles(start("freq: 12\ntransform: Log(y)", "spcori")));
        assertEquals(Arrays.asList("Spectrum of the Transformed Original Series"),
                titles(start("freq: 12\ntransform: Auto-test\naictrans: Log(y)", "spcori")));
        assertEquals(Arrays.asList("Spectrum of the  Original Series"),
                titles(start("freq: 12\ntransform: None", "spcori")));
    }
}
