/*
 * Runs each graph class's own static main on the sample run under stubs/ and checks the window it
 * opens. After each main, shown finds the one showing window, checks the internal frame inside it,
 * and disposes the window. That disposal lets the next main's window be the only one showing, so
 * each main must be followed by its shown call before the next main runs.
 */
package privorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static privorio.RunFolder.chart;

import java.awt.Window;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;

import org.jfree.data.xy.XYDataset;
import org.junit.Test;

/** The graph classes' own main methods, each run on the sample run in stubs/. */
public class MainsTest {

    @Test
    public void eachMainShowsItsGraphInAWindow() throws Exception {
        OriginalSeries.main(new String[] {"Original Series", "Sample", "stubs/run/sample.a1", "noscale"});
        shown(OriginalSeries.class, "Original Series - Sample");

        ForecastGraph.main(new String[] {"Forecasts", "Sample", "stubs/run/sample.a1"});
        JInternalFrame forecasts = shown(ForecastGraph.class, "Forecasts - Sample");
        // The Forecasts frame's dataset must have 12 items in series 1, read from the stub run's
        // files.
        assertEquals(12, ((XYDataset) RunFolder.plot(forecasts).getDataset()).getItemCount(1));

        // With no arguments, every part of the title is empty, which leaves only the separators ",
        // , and  - ".
        MultipleSeries.main(new String[0]);
        shown(MultipleSeries.class, ", , and  - ");

        SeasonalFactors.main(new String[] {"x", "Sample", "stubs/run/sample.d10", "1990.01", "1990.01"});
        shown(SeasonalFactors.class, "Seasonal Factors by Calendar Period - Sample");

        SeasonalFactorsSI.main(new String[] {"x", "Sample", "stubs/run/sample"});
        shown(SeasonalFactorsSI.class, "Seasonal Factors and SI Ratios by Quarter - Sample");

        acfPlot.main(new String[] {"x", "Sample", "stubs/run/sample"});
        shown(acfPlot.class, "ACF and PACF of the Residuals - Sample");

        spectrumPlot.main(new String[] {"Spectrum", "Sample", "x", "stubs/run/sample.sp0", "x", "none"});
        shown(spectrumPlot.class, "Spectrum - Sample");
    }

    /** Finds the one shown window, checks that it holds a frame of the class, and closes it. */
    private static JInternalFrame shown(Class<?> graphClass, String chartTitle) {
        // If no window is showing, found stays null and the isInstance check below fails. If
        // several are showing, the last one checked wins.
        JInternalFrame found = null;
        for (Window w : Window.getWindows()) {
            if (w.isShowing()) {
                // Each showing window is expected to be a JFrame whose first content component is
                // a JDesktopPane holding the graph's internal frame.
                JDesktopPane desktop = (JDesktopPane) ((JFrame) w).getContentPane().getComponent(0);
                found = desktop.getAllFrames()[0];
                // The outer window must carry the same title as the internal frame it holds.
                assertEquals(found.getTitle(), ((JFrame) w).getTitle());
                w.dispose();
            }
        }
        assertTrue(graphClass.isInstance(found));
        assertTrue(found.isVisible());
        assertEquals(chartTitle, chart(found).getTitle().getText());
        return found;
    }
}
