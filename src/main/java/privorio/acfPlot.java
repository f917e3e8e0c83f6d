/*
 * Shows the autocorrelation and partial autocorrelation of residuals as two stacked spike charts
 * in an internal frame, sharing one lag axis. The constructor picks the seasonal period, then
 * readSeries loads the Series + ".acf" and Series + ".pcf" text files into the public arrays, and
 * createChart builds the plot from those arrays, so readSeries must run first. Each lag becomes a
 * spike from zero with gray bands at plus and minus two standard errors, and black vertical lines
 * mark every multiple of the period.
 */
package privorio;

import java.awt.Color;
import java.awt.Dimension;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.swing.JInternalFrame;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.annotations.XYLineAnnotation;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class acfPlot extends JInternalFrame {

    /**
     * Parallel arrays, each of length k after readSeries, one entry per data row; index i of every
     * array describes the same lag.
     */
    public double[] lag;
    public double[] acfValues;
    public double[] pacfValues;
    public double[] acfSE;
    public double[] pacfSE;
    /**
     * Seasonal period in lags: 4 for quarterly data, 12 otherwise. createChart draws a marker line
     * at each multiple of it.
     */
    public int freq;

    public acfPlot(String SeriesName, String Series, boolean quarterly) {
        super("ACF and PACF of the Residuals");

        if (quarterly)
            freq = 4;
        else
            freq = 12;

        readSeries(Series);
        JFreeChart chart = createChart(SeriesName);
        ChartPanel chartPanel = new ChartPanel(chart);
        chartPanel.setPreferredSize(new Dimension(550, 350));
        setContentPane(chartPanel);
    }

///////////////////////////
//read a file into arrays//
///////////////////////////
    private void readSeries(String Series) {
        // Scratch arrays hold at most 60 rows. The loop stops at 60 even if the file holds more,
        // and only the first k entries are copied out.
        double[] ACFlag = new double[60];
        double[] ACFvalues = new double[60];
        double[] ACFse = new double[60];
        BufferedReader in = null;
        StringTokenizer tokenizer;
        int k = 0;

        String outBase = Series + ".acf";
        try {
            File f = new File(outBase);
            FileInputStream fis = new FileInputStream(f);
            BufferedInputStream bis = new BufferedInputStream(fis);
            in = new BufferedReader(new InputStreamReader(bis));
            // Each file starts with two header lines. Every data row after them must hold at least
            // three whitespace-separated numbers (lag, value, standard error); a shorter row ends
            // the reading there, and the rows before it are kept.
            in.readLine();//skip the two leading lines
            in.readLine();
            String line = in.readLine();//first line.
            while(line != null && k < 60) {
                tokenizer = new StringTokenizer(line);
                ACFlag[k] = Double.parseDouble(tokenizer.nextToken());
                ACFvalues[k] = Double.parseDouble(tokenizer.nextToken());
                ACFse[k++] = Double.parseDouble(tokenizer.nextToken());
                line = in.readLine();
            }
        } catch (IOException | NoSuchElementException | NumberFormatException e) {
            System.out.println("You have a file read Error\n"+e.getMessage());
        } finally {
            if (in != null) try { in.close(); }  catch (IOException e) { System.out.println(e.getMessage()); }
        }
        // The PACF arrays are sized by the ACF row count, so at most k rows of the .pcf file are
        // read. If that file holds fewer rows, the remaining entries stay 0.
        double[] PACFvalues = new double[k];
        double[] PACFse = new double[k];
        int k2 = 0;

        String outBase2 = Series + ".pcf";
        try {
            File f = new File(outBase2);
            FileInputStream fis = new FileInputStream(f);
            BufferedInputStream bis = new BufferedInputStream(fis);
            in = new BufferedReader(new InputStreamReader(bis));
            in.readLine();//skip the two leading lines
            in.readLine();
            String line = in.readLine();//first line.
            while(line != null && k2 < PACFvalues.length) {
                tokenizer = new StringTokenizer(line);
                // The lag column of the .pcf file is written into the same ACFlag array and
                // replaces the .acf lags for the rows it covers.
                ACFlag[k2] = Double.parseDouble(tokenizer.nextToken());
                PACFvalues[k2] = Double.parseDouble(tokenizer.nextToken());
                PACFse[k2++] = Double.parseDouble(tokenizer.nextToken());
                line = in.readLine();
            }
        } catch (IOException | NoSuchElementException | NumberFormatException e) {
            System.out.println("You have a file read Error\n"+e.getMessage());
        } finally {
            if (in != null) try { in.close(); }  catch (IOException e) { System.out.println(e.getMessage()); }
        }

//put data into arrays
        lag = new double[k];
        acfValues = new double[k];
        pacfValues = new double[k];
        acfSE = new double[k];
        pacfSE = new double[k];
        for (int i = 0; i < k; i++) {
            lag[i] = ACFlag[i];
            acfValues[i] = ACFvalues[i];
            pacfValues[i] = PACFvalues[i];
            acfSE[i] = ACFse[i];
            pacfSE[i] = PACFse[i];
        }
    }

/////////////////////////
//construct chart plot///
/////////////////////////
    private JFreeChart createChart(String SeriesName) {
        XYSeries acf = new XYSeries("ACF");
        XYSeries pacf = new XYSeries("PACF");
        XYSeries seacfHi = new XYSeries("ACF s.e.hi");
        XYSeries sepacfHi = new XYSeries("PACF s.e.hi");
        XYSeries seacfLow = new XYSeries("ACF s.e.low");
        XYSeries sepacfLow = new XYSeries("PACF s.e.low");
        XYSeriesCollection dataset = new XYSeriesCollection();
        XYSeriesCollection dataset2 = new XYSeriesCollection();

//add points to the series
        for (int i = 0; i < lag.length; i++) {
            // Three points per lag, (lag,0), (lag,value) and (lag,0), make the connecting line
            // rise from zero to the value and drop back, so each lag appears as a vertical spike
            // joined along the zero line.
            acf.add(lag[i], 0);
            acf.add(lag[i], acfValues[i]);
            acf.add(lag[i], 0);               
            pacf.add(lag[i], 0);
            pacf.add(lag[i], pacfValues[i]);
            pacf.add(lag[i], 0);               
            // The bands sit at twice the standard error; for example, an SE of 0.1 puts them at
            // 0.2 and -0.2.
            seacfHi.add(lag[i], 2*acfSE[i]);
            sepacfHi.add(lag[i], 2*pacfSE[i]);
            seacfLow.add(lag[i], -2*acfSE[i]);
            sepacfLow.add(lag[i], -2*pacfSE[i]);
        }

        // The order of the series fixes the renderer indices: 0 is the correlation, and 1 and 2
        // are the bands, matching the colours set below.
        dataset.addSeries(acf);//add the series to the dataset
        dataset.addSeries(seacfHi);
        dataset.addSeries(seacfLow);
        dataset2.addSeries(pacf);//add the series to the dataset
        dataset2.addSeries(sepacfHi);
        dataset2.addSeries(sepacfLow);

        NumberAxis dom = new NumberAxis("Lag");
        dom.setTickUnit(new NumberTickUnit(1.0));
        // Half a lag of padding on each side, so 24 lags give a range of 0.5 to 24.5, with a tick
        // at every whole lag.
        dom.setRange(.5, lag.length + .5);
        dom.setAutoRangeIncludesZero(false);

// set up the renderer
        XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer();
        // One renderer serves both subplots, so series 0 is blue and series 1 and 2 are gray in
        // the ACF and PACF panels alike.
        renderer.setSeriesPaint(0, Color.blue);
        renderer.setSeriesPaint(1, Color.gray);
        renderer.setSeriesPaint(2, Color.gray);
        renderer.setSeriesLinesVisible(0, true);
        renderer.setSeriesLinesVisible(1, true);
        renderer.setSeriesLinesVisible(2, true);
        renderer.setShapesVisible(false);

// plot the data
        CombinedDomainXYPlot plot = new CombinedDomainXYPlot(dom);
        plot.setGap(2);

        NumberAxis rng1 = new NumberAxis("ACF");
        // The null domain axis lets each subplot use the shared Lag axis of the combined plot.
        XYPlot subplot = new XYPlot(dataset, null, rng1, renderer);
        NumberAxis rng2 = new NumberAxis("PACF");
        XYPlot subplot2 = new XYPlot(dataset2, null, rng2, renderer);

        // Markers go at each multiple of freq up to the last lag. Monthly data with 36 lags gets
        // lines at 12, 24 and 36, and quarterly data with 16 lags gets lines at 4, 8, 12 and 16.
        for (int i = freq; i <= lag.length; i = i + freq) {
            // Each line runs from -10 to 10 in data units, and both subplots use the ACF subplot's
            // gridline stroke.
            subplot.addAnnotation(new XYLineAnnotation(i, -10, i, 10, subplot.getRangeGridlineStroke(),
                    Color.black));
            subplot2.addAnnotation(new XYLineAnnotation(i, -10, i, 10, subplot.getRangeGridlineStroke(),
                    Color.black));
        }

        plot.add(subplot);// add the subplots.
        plot.add(subplot2);

        // The final false turns off the legend.
        JFreeChart chart = new JFreeChart("ACF and PACF of the Residuals - "+SeriesName, JFreeChart.DEFAULT_TITLE_FONT, plot, false);
        return chart;
    }

/////////////////
//run from command line
/////////////////

    public static void main(String args[]) {
        // Takes args[1] as the name shown in the title and args[2] as the file base, so at least
        // three arguments are needed. args[0] is not read, and the data is treated as monthly.
        acfPlot app = new acfPlot(args[1], args[2], false);
        x12graphs.showFrame(app);
    }
}
