/*
 * Plots a spectrum read from a text file as vertical spikes in an internal frame, with reference
 * lines at fixed frequencies and a small bar near the right edge. The constructor calls
 * createDataset, which runs readSeries to fill the public arrays, the minimum, the median and the
 * bar height, and then builds the spike series. The chart method runs next and reads median and
 * sixstar, so the dataset must be built before the chart. qFlag chooses between a monthly layout,
 * with lines at multiples of 1/12 and optional S and T labels, and a quarterly layout with one
 * line at 0.25.
 */
package privorio;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.swing.JInternalFrame;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.annotations.XYLineAnnotation;
import org.jfree.chart.annotations.XYTextAnnotation;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class spectrumPlot extends JInternalFrame {

    /**
     * Filled by readSeries. SeriesValues and freq hold SeriesLength parallel entries, seriesMin
     * and median come from a sorted copy of SeriesValues, and sixstar is the bar height used by
     * both chart methods.
     */
    public double[] SeriesValues;
    public double[] freq;
    public int SeriesLength;
    public double seriesMin;
    public double median;
    public double sixstar;

    /**
     * stitle is both the frame title and the start of the chart title. flag chooses which S and T
     * labels the monthly chart shows.
     */
    public spectrumPlot(String stitle, String SeriesName, String outInBase, boolean qFlag, String flag) {
        super(stitle);

        if (qFlag == false) {
            XYDataset dataset = createDataset(outInBase);
            JFreeChart chart = createChart(dataset, SeriesName, stitle, flag);
            ChartPanel chartPanel = new ChartPanel(chart);
            chartPanel.setPreferredSize(new Dimension(550, 350));
            setContentPane(chartPanel);
        } else {
            XYDataset dataset2 = createDataset(outInBase);
            JFreeChart chart = createQuarterlyChart(dataset2, SeriesName, stitle, flag);
            ChartPanel chartPanel = new ChartPanel(chart);
            chartPanel.setPreferredSize(new Dimension(550, 350));
            setContentPane(chartPanel);
        }
    }

////////////////////
// create 'spike' chart
////////////////////
    private JFreeChart createChart(XYDataset dataset, String SeriesName, String stitle, String flag) {

// set up the renderer                      
        NumberAxis dom = new NumberAxis("Frequency");
        // One tick per twelfth of a cycle, so the ticks fall on the same frequencies as the gray
        // lines drawn below.
        dom.setTickUnit(new NumberTickUnit(.08333333));

        NumberAxis rng = new NumberAxis("Decibels");
        rng.setAutoRangeIncludesZero(false);

        StandardXYItemRenderer renderer = new StandardXYItemRenderer();
        renderer.setPaint(Color.blue);
        renderer.setStroke(new BasicStroke(2));
        XYPlot subplot = new XYPlot(dataset, dom, rng, renderer);

        // These bounds are read once, after the plot is built, and are fixed into the annotations
        // below. The annotations do not follow any later change of the axis range.
        double upper = rng.getUpperBound();
        double lower = rng.getLowerBound();
        double unit = rng.getTickUnit().getSize();

//draw lines at seasonal s and trading-day t frequencies, and a bar from the median spanning 6/52 of the data range
        subplot.addAnnotation(new XYLineAnnotation(0.08333333, lower, 0.08333333, upper, new BasicStroke(), Color.gray));
        subplot.addAnnotation(new XYLineAnnotation(0.16666667, lower, 0.16666667, upper, new BasicStroke(), Color.gray));
        subplot.addAnnotation(new XYLineAnnotation(0.25000000, lower, 0.25000000, upper, new BasicStroke(), Color.gray));
        subplot.addAnnotation(new XYLineAnnotation(0.33333333, lower, 0.33333333, upper, new BasicStroke(), Color.gray));
        subplot.addAnnotation(new XYLineAnnotation(0.41666667, lower, 0.41666667, upper, new BasicStroke(), Color.gray));
        // The two pink lines are the trading-day frequencies that the t1 and t2 labels refer to.
        subplot.addAnnotation(new XYLineAnnotation(0.34820000, lower, 0.34820000, upper, new BasicStroke(), Color.pink));
        subplot.addAnnotation(new XYLineAnnotation(0.43200000, lower, 0.43200000, upper, new BasicStroke(), Color.pink));
        subplot.addAnnotation(new XYLineAnnotation(0.51000000, median, 0.52000000, median, new BasicStroke(), Color.pink));
        subplot.addAnnotation(new XYLineAnnotation(0.51000000, median + sixstar, 0.52000000, median + sixstar, new BasicStroke(), Color.pink));
        subplot.addAnnotation(new XYLineAnnotation(0.51500000, median, 0.51500000, median + sixstar, new BasicStroke(), Color.pink));

// mark the names of the seasonal spectral estimates
        if (!flag.equals("none")) {
            if (flag.indexOf("s1") > -1) {
                // Each label sits one tick unit below the top bound, in red, at the x of its
                // matching line.
                XYTextAnnotation s1 = new XYTextAnnotation("S", 0.08333330, upper - unit);
                s1.setPaint(Color.red);
                subplot.addAnnotation(s1);
            }
            if (flag.indexOf("s2") > -1) {
                XYTextAnnotation s2 = new XYTextAnnotation("S", 0.16666670, upper - unit);
                s2.setPaint(Color.red);
                subplot.addAnnotation(s2);
            }
            if (flag.indexOf("s3") > -1) {
                XYTextAnnotation s3 = new XYTextAnnotation("S", 0.25000000, upper - unit);
                s3.setPaint(Color.red);
                subplot.addAnnotation(s3);
            }
            if (flag.indexOf("s4") > -1) {
                XYTextAnnotation s4 = new XYTextAnnotation("S", 0.33333000, upper - unit);
                s4.setPaint(Color.red);
                subplot.addAnnotation(s4);
            }
            if (flag.indexOf("s5") > -1) {
                XYTextAnnotation s5 = new XYTextAnnotation("S", 0.41666700, upper - unit);
                s5.setPaint(Color.red);
                subplot.addAnnotation(s5);
            }
            if (flag.indexOf("t1") > -1) {
                XYTextAnnotation t1 = new XYTextAnnotation("T", 0.34800000, upper - unit);
                t1.setPaint(Color.red);
                subplot.addAnnotation(t1);
            }
            if (flag.indexOf("t2") > -1) {
                XYTextAnnotation t2 = new XYTextAnnotation("T", 0.43200000, upper - unit);
                t2.setPaint(Color.red);
                subplot.addAnnotation(t2);
            }
        }

        // This constructor adds a legend, so the next line removes it.
        JFreeChart chart = new JFreeChart(stitle + " - " + SeriesName, subplot);
        chart.removeLegend();
        return chart;
    }

/////////////////////////////////
// create the quarterly spectral chart
/////////////////////////////////
    private JFreeChart createQuarterlyChart(XYDataset dataset, String SeriesName, String stitle, String flag) {

// set up the renderer
        NumberAxis dom = new NumberAxis("Frequency");
        // Quarterly spectra get a tick every quarter cycle. Only the 0.25 line and the same median
        // bar are drawn, with no S or T labels.
        dom.setTickUnit(new NumberTickUnit(.25));

        NumberAxis rng = new NumberAxis("Decibels");
        rng.setAutoRangeIncludesZero(false);

        StandardXYItemRenderer renderer = new StandardXYItemRenderer();
        renderer.setPaint(Color.blue);
        renderer.setStroke(new BasicStroke(2));
        XYPlot subplot = new XYPlot(dataset, dom, rng, renderer);

        double upper = rng.getUpperBound();
        double lower = rng.getLowerBound();
        double unit = rng.getTickUnit().getSize();

//draw a line at the seasonal frequency, and a bar from the median spanning 6/52 of the data range
        subplot.addAnnotation(new XYLineAnnotation(0.25000000, lower, 0.25000000, upper, new BasicStroke(), Color.gray));
        subplot.addAnnotation(new XYLineAnnotation(0.51000000, median, 0.52000000, median, new BasicStroke(), Color.pink));
        subplot.addAnnotation(new XYLineAnnotation(0.51000000, median + sixstar, 0.52000000, median + sixstar, new BasicStroke(), Color.pink));
        subplot.addAnnotation(new XYLineAnnotation(0.51500000, median, 0.51500000, median + sixstar, new BasicStroke(), Color.pink));

        JFreeChart chart = new JFreeChart(stitle + " - " + SeriesName, subplot);
        chart.removeLegend();
        return chart;
    }

////////////////////////
//build a dataset to draw the plot//
///////////////////////

    private XYDataset createDataset(String outInBase) {
        XYSeries series1 = new XYSeries("spectrum");
        // At most 101 rows are accepted. readSeries also sets seriesMin, which this loop uses as
        // the base of each spike.
        readSeries(outInBase, 101);
        for (int i = 0; i < SeriesLength; i++) {
            // Each frequency adds (f,min), (f,value) and (f,min), so the line climbs from the
            // series minimum to the value and back. Each spike therefore starts at the lowest
            // point rather than at zero.
            series1.add(freq[i], seriesMin);
            series1.add(freq[i], SeriesValues[i]);
            series1.add(freq[i], seriesMin);
        }
        XYSeriesCollection dataset = new XYSeriesCollection(series1);
        return dataset;
    }

////////////////////
//read data to plot
////////////////////
    public void readSeries(String inSeries, int maxLength) {
        BufferedReader in = null;
        StringTokenizer tokenizer;
        int k = 0;
        // These local arrays shadow the fields of the same names until the trimmed copies are
        // assigned below.
        double[] SeriesValues = new double[maxLength];
        double[] freq = new double[maxLength];
        try {
            File f = new File(inSeries);
            FileInputStream fis = new FileInputStream(f);
            BufferedInputStream bis = new BufferedInputStream(fis);
            in = new BufferedReader(new InputStreamReader(bis));
            // Two header lines are skipped. Each row after them needs three tokens: the first is
            // ignored, then frequency and value; a shorter row ends the reading there. The file
            // must hold at most maxLength rows; extra rows overrun the arrays and throw.
            in.readLine();
            in.readLine();
            String line = in.readLine();
            while (line != null) {
                tokenizer = new StringTokenizer(line);
                tokenizer.nextToken();
                freq[k] = Double.parseDouble(tokenizer.nextToken());
                SeriesValues[k++] = Double.parseDouble(tokenizer.nextToken());
                line = in.readLine();
            }
        } catch (IOException | NoSuchElementException | NumberFormatException e) {
            // A missing file prints this message and leaves k at 0. A bad row keeps the rows
            // parsed before it.
            System.out.println("You have a file read Error\n" + e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    System.out.println(e.getMessage());
                }
            }
        }
//put data into arrays
        this.SeriesLength = k;
        this.freq = new double[SeriesLength];
        this.SeriesValues = new double[SeriesLength];
        double[] tmpseries = new double[SeriesLength];
        for (int i = 0; i < SeriesLength; i++) {
            this.freq[i] = freq[i];
            this.SeriesValues[i] = SeriesValues[i];
            tmpseries[i] = SeriesValues[i];
        }
        // Sorting a copy gives min, median and max without reordering SeriesValues. With no data
        // row they stay 0, and the chart is empty.
        if (SeriesLength == 0) return;
        Arrays.sort(tmpseries);
        this.seriesMin = tmpseries[0];
        try {
            // (SeriesLength - 1) / 2 picks the middle value for odd counts and the lower of the
            // two middle values for even counts: 5 values give index 2, and 4 give index 1.
            this.median = tmpseries[(SeriesLength - 1) / 2];
        } catch (Exception e) {
            this.median = tmpseries[SeriesLength / 2];
        }
        // The bar height is 6/52 of the data range. With a minimum of -40 and a maximum of 12 the
        // range is 52, so sixstar is 6 and the bar spans median to median + 6.
        this.sixstar = 6 * (tmpseries[SeriesLength - 1] - this.seriesMin) / 52.0;
    }

/////////////////
//run from command line
/////////////////
    public static void main(String args[]) {
        // Uses args[0] as the title, args[1] as the series name, args[3] as the file and args[5]
        // as the flag, always in quarterly mode. At least six arguments are needed, and args[2]
        // and args[4] are not read.
        spectrumPlot app = new spectrumPlot(args[0], args[1], args[3], true, args[5]);
        x12graphs.showFrame(app);
    }
}
