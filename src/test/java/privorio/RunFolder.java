package privorio;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.CombinedRangeXYPlot;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYDataset;

/**
 * Test helper: writes a run folder (base name "run"), starts the program on it as its main does,
 * and reads back what the frames hold.
 */
final class RunFolder {

    static final String[] ALL_CODES =
        "ori logori forecast overlay spcori spcsa spcrsd spcirr sf rsi acf".split(" ");

    final File dir;

    RunFolder(File dir) {
        this.dir = dir;
    }

    /** A run folder in dir with the given .udg lines (one string, lines split at newlines) and .gmt listing. */
    static RunFolder of(File dir, String udg, String... gmt) throws IOException {
        return new RunFolder(dir).file("gmt", gmt).file("udg", udg.split("\n"));
    }

    /** Writes run.EXT with the given lines. */
    RunFolder file(String ext, String... lines) throws IOException {
        Files.write(new File(dir, "run." + ext).toPath(), (String.join("\n", lines) + "\n").getBytes());
        return this;
    }

    /** Writes a table: two header lines, then the rows. */
    RunFolder table(String ext, String... rows) throws IOException {
        String[] lines = new String[rows.length + 2];
        lines[0] = "date\trun." + ext;
        lines[1] = "------\t------";
        System.arraycopy(rows, 0, lines, 2, rows.length);
        return file(ext, lines);
    }

    /** Rows "yyyypp value" from January (or period 1) of year y0 on, perYear periods a year. */
    static String[] rows(int y0, int perYear, double... values) {
        String[] rows = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            rows[i] = String.format("%d%02d %s", y0 + i / perYear, i % perYear + 1, values[i]);
        }
        return rows;
    }

    /** n values start, start + step, ... */
    static double[] ramp(int n, double start, double step) {
        double[] v = new double[n];
        for (int i = 0; i < n; i++) {
            v[i] = start + i * step;
        }
        return v;
    }

    x12graphs start(String... codes) {
        return new x12graphs("T", "run", dir.getPath(), codes);
    }

    static List<JInternalFrame> frames(x12graphs g) {
        List<JInternalFrame> frames = new ArrayList<JInternalFrame>();
        for (JInternalFrame f : g.x12graph == null ? new JInternalFrame[0] : g.x12graph) {
            if (f != null) {
                frames.add(f);
            }
        }
        return frames;
    }

    static List<String> titles(x12graphs g) {
        List<String> titles = new ArrayList<String>();
        for (JInternalFrame f : frames(g)) {
            titles.add(f.getTitle());
        }
        return titles;
    }

    static JInternalFrame frame(x12graphs g, String title) {
        for (JInternalFrame f : frames(g)) {
            if (f.getTitle().equals(title)) {
                return f;
            }
        }
        throw new AssertionError("no frame " + title + " in " + titles(g));
    }

    static JFreeChart chart(JInternalFrame f) {
        return ((ChartPanel) f.getContentPane()).getChart();
    }

    static XYPlot plot(JInternalFrame f) {
        return (XYPlot) chart(f).getPlot();
    }

    /** Panel i of a frame whose chart is a combined plot. */
    static XYPlot panel(JInternalFrame f, int i) {
        Plot p = chart(f).getPlot();
        List<?> panels = p instanceof CombinedRangeXYPlot ? ((CombinedRangeXYPlot) p).getSubplots()
                                                         : ((CombinedDomainXYPlot) p).getSubplots();
        return (XYPlot) panels.get(i);
    }

    static int panels(JInternalFrame f) {
        return ((CombinedRangeXYPlot) chart(f).getPlot()).getSubplots().size();
    }

    /** The y values of one series of a dataset, NaN where the series has a gap. */
    static double[] ys(XYDataset d, int series) {
        double[] ys = new double[d.getItemCount(series)];
        for (int i = 0; i < ys.length; i++) {
            Number y = d.getY(series, i);
            ys[i] = y == null ? Double.NaN : y.doubleValue();
        }
        return ys;
    }

    static void assertYs(XYDataset d, int series, double... expected) {
        assertArrayEquals(expected, ys(d, series), 1e-9);
    }

    static JMenuItem menuItem(x12graphs g, String menu, String item) {
        JMenuBar bar = g.getJMenuBar();
        for (int i = 0; i < bar.getMenuCount(); i++) {
            JMenu m = bar.getMenu(i);
            for (int j = 0; m.getText().equals(menu) && j < m.getItemCount(); j++) {
                if (m.getItem(j).getText().equals(item)) {
                    return m.getItem(j);
                }
            }
        }
        throw new AssertionError("no menu item " + menu + " > " + item);
    }
}
