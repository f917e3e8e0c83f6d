/*
 * Checks that x12graphs, given a title, a run name, a run directory and graph codes, opens one
 * internal frame per code it can build. The tests also check where the window title comes from,
 * that an unknown code is reported and skipped, and that an empty directory shows nothing. The
 * last test checks that the File and View menu items reopen and raise frames. Each test builds its
 * own x12graphs and inspects it through RunFolder helpers.
 */
package privorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static privorio.RunFolder.ALL_CODES;
import static privorio.RunFolder.chart;
import static privorio.RunFolder.frame;
import static privorio.RunFolder.menuItem;
import static privorio.RunFolder.titles;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.JInternalFrame;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The start job: the program on the sample run in stubs/, and its menus. */
public class X12graphsTest {

    /**
     * Gives each test a new empty directory, used as a run directory holding none of the expected
     * files.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void sampleRunBuildsOneFramePerCodeTitledFromTheUdg() {
        x12graphs g = new x12graphs("", "sample", "stubs/run", ALL_CODES);

        assertEquals(Arrays.asList("Original Series", "Logs of the Original Series", "Forecasts",
                "Overlay Graph", "Spectrum of the Transformed Original Series",
                "Spectrum of the Seasonally Adjusted Series", "Spectrum of the RegARIMA Residuals",
                "Spectrum of the Irregular", "Seasonal Factors by Month", "Seasonal Factors and SI Ratios",
                "ACF and PACF of the Residuals"), titles(g));
        assertEquals("X-13ARIMA-SEATS Graphs - Sample Monthly Series (sample)", g.getTitle());
        assertEquals("Original Series - Sample Monthly Series",
                chart(frame(g, "Original Series")).getTitle().getText());
        assertEquals(11, g.x12g.getAllFrames().length);
        // The second menu holds one item per frame, eleven here to match the titles above.
        assertEquals(11, g.getJMenuBar().getMenu(1).getItemCount());
        assertTrue(g.showGraphs);
    }

    @Test
    public void unknownCodeBuildsNoFrameAndATitleArgumentWins() {
        // Standard output is captured so the message about the unknown code can be checked, and
        // restored in finally even if construction throws.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        x12graphs g;
        try {
            // The trailing separator checks that the directory is accepted with one as well as
            // without.
            g = new x12graphs("Given", "sample", "stubs/run" + File.separator, new String[] {"bogus", "acf"});
        } finally {
            System.setOut(out);
        }

        // "bogus" yields no frame, yet "acf" after it is still built.
        assertEquals(Collections.singletonList("ACF and PACF of the Residuals"), titles(g));
        assertTrue(printed.toString().contains("could not find bogus"));
        assertEquals("X-13ARIMA-SEATS Graphs - Given (sample)", g.getTitle());
    }

    @Test
    public void directoryWithoutTheListingGivesNoFramesAndNoWindow() {
        x12graphs g = new x12graphs("", "sample", tmp.getRoot().getPath(), ALL_CODES);

        assertTrue(titles(g).isEmpty());
        assertFalse(g.showGraphs);
    }

    @Test
    public void redrawAllShowsAClosedFrameAndAViewItemBringsItsFrameToTheFront() {
        x12graphs g = new x12graphs("", "sample", "stubs/run", new String[] {"ori", "acf"});
        JInternalFrame ori = frame(g, "Original Series");

        // Closing only hides the frame, so Redraw All can show the same object again.
        ori.doDefaultCloseAction();
        assertFalse(ori.isVisible());
        menuItem(g, "File", "Redraw All").doClick();
        assertTrue(ori.isVisible());
        // Redraw All makes the frame visible without moving it to position 0, the front, while a
        // View item does.
        assertNotEquals(0, g.x12g.getPosition(ori));

        ori.doDefaultCloseAction();
        menuItem(g, "View", "Original Series").doClick();
        assertTrue(ori.isVisible());
        assertEquals(0, g.x12g.getPosition(ori));
    }
}
