/*
 * Reads a text file of dated values with two header lines and shows it as a single-line JFreeChart
 * time series inside an internal frame. The constructor stores the plot type, period and
 * missing-value marker first, because createDataset reads them. createDataset calls readSeries to
 * fill the public arrays, then turns each point into a Month or Quarter entry, taking its natural
 * log if asked, and createChart wraps the dataset with date tooltips. Points equal to the missing
 * value become gaps, and ShowLogGraph reports afterwards whether any logged value came out NaN.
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
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.swing.JInternalFrame;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.general.SeriesException;
import org.jfree.data.time.Month;
import org.jfree.data.time.Quarter;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataset;

public class OriginalSeries extends JInternalFrame {

    /**
     * Month of each point, 1 to 12. For quarterly data it holds the quarter number, for annual
     * data always 1, and for other periods the first month of the period, as mapped in readSeries.
     */
    public int[] months;
    public int[] years;
    /**
     * Observed values, index-aligned with months and years; readSeries gives all three arrays
     * length SeriesLength.
     */
    public double[] SeriesValues;
    public int SeriesLength;
    /**
     * Missing-value marker: a point equal to it, or in log mode one whose log equals its log, is
     * plotted as a gap.
     */
    double mVal;
    Boolean logPlot;
    /**
     * Starts true and is cleared by createDataset when a log-plotted value gives NaN.
     */
    Boolean dataOkayForLogs = true;
    /**
     * Observations per year: 4 selects quarters, and every other value, annual included, is drawn
     * on a monthly axis.
     */
    int period;


    /**
     * constructor for original series graph
     */

   	public OriginalSeries(String Title, String adjusted, String path, String plotType, int period, double mVal) {
        super(Title);
        // the boolean to plot logs or not:
        if (plotType.equals("log")) {
            logPlot = true;
        } else {
            logPlot = false;
        }
        // period and mVal must be set before createDataset runs, since it and readSeries both read
        // them.
        this.period = period;
        this.mVal = mVal;
        JFreeChart chart = this.createChart(createDataset(path), adjusted, Title);
        ChartPanel chartPanel = new ChartPanel(chart, true);
        chartPanel.setPreferredSize(new Dimension(550, 350));
        // Turns on drag zooming; the second argument only controls whether the zoom rectangle is
        // filled.
        chartPanel.setMouseZoomable(true, false);
        setContentPane(chartPanel);
    }

    /**
     * Meaningful only after the constructor, since createDataset sets the flag; false means at
     * least one value had a NaN log.
     */
    public Boolean ShowLogGraph() {
        return dataOkayForLogs;
    }

    private XYDataset createDataset(String path) {
        // The read buffers hold 700 data lines, or all of a longer file.
        this.readSeries(path, Math.max(700, x12graphs.maxLines(path)));
        TimeSeries series;
        // The Month-based series is replaced by a Quarter-based one only when period is 4.
        series = new TimeSeries(path, Month.class);
        if (period == 4) {
            series = new TimeSeries(path, Quarter.class);
        }
        double logval = 0.0;
        double logmVal = 0.0;
        try {
            // values equal to the missing value are added as null:
            logmVal = Math.log(mVal);
            for (int x = 0; x < SeriesLength; x++) {
                if (logPlot) {
                    logval = Math.log(SeriesValues[x]);
                    if (logmVal != logval) {
                        // we need to check if this is okay:
                        if (Double.isNaN(logval)) {
                            // this is bad, we cant use it:
                            dataOkayForLogs = false;
                        }
                    }
                    // Matching is done on logs here, so with mVal 0 the marker's log is negative
                    // infinity, and a zero value, whose log is also negative infinity, becomes a
                    // gap.
                    if (logmVal == logval) {
                        if (period != 4) {
                            // Quarter takes the quarter number then the year, so 3 with 1990 is
                            // the third quarter of 1990; Month likewise takes month then year.
                            series.add(new Month(months[x], years[x]), null);
                        } else if (period == 4) {
                            series.add(new Quarter(months[x], years[x]), null);
                        }
                    } else {
                        if (period != 4) {
                            // The logged value, not the raw one, is stored, so the axis and
                            // tooltips show logs.
                            series.add(new Month(months[x], years[x]), logval);
                        } else if (period == 4) {
                            series.add(new Quarter(months[x], years[x]), logval);
                        }
                    }
                } else {
                    if (mVal == SeriesValues[x]) {
                        if (period != 4) {
                            series.add(new Month(months[x], years[x]), null);
                        } else if (period == 4) {
                            series.add(new Quarter(months[x], years[x]), null);
                        }
                    } else {
                        if (period != 4) {
                            series.add(new Month(months[x], years[x]), SeriesValues[x]);
                        } else if (period == 4) {
                            series.add(new Quarter(months[x], years[x]), SeriesValues[x]);
                        }
                    }
                }
            }

        } catch (SeriesException e) {
            // TimeSeries.add throws on a period already in the series; that ends the loop, and the
            // points added before it are still charted.
            System.err.println("Error adding to series");
        }
        return new TimeSeriesCollection(series);
    }

    private JFreeChart createChart(XYDataset dataset, String adjusted, String Title) {
        // Legend off, tooltips on, URLs off; the heading joins the frame title and the adjusted
        // label with a dash.
        JFreeChart chart = ChartFactory.createTimeSeriesChart(
                (Title + " - " + adjusted),
                "Date", "Value", dataset, false, true, false);
        XYPlot plot = (XYPlot) chart.getPlot();
        StandardXYToolTipGenerator myTTGenerator;
        if (logPlot) {
            myTTGenerator = new StandardXYToolTipGenerator("{1},  {2}",
                    new SimpleDateFormat("MMM-yyyy"), new DecimalFormat("#,##0.##"));
            // For annual data the date part shows only the year, since each point sits on January;
            // otherwise it shows month and year, such as Mar-1990.
            if (period == 1) {
                myTTGenerator = new StandardXYToolTipGenerator("{1}, {2}",
                        new SimpleDateFormat("yyyy"), new DecimalFormat("#,##0.##"));
            }
        } else {
            myTTGenerator = new StandardXYToolTipGenerator("{1},  {2}",
                    new SimpleDateFormat("MMM-yyyy"), new DecimalFormat("#,##0.##"));
            if (period == 1) {
                myTTGenerator = new StandardXYToolTipGenerator("{1}, {2}",
                        new SimpleDateFormat("yyyy"), new DecimalFormat("#,##0.##"));
            }
        }
        XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer();
        renderer.setBaseShapesVisible(false);
        renderer.setSeriesStroke(0, new BasicStroke(1.0f));
        renderer.setPaint(Color.blue);
        renderer.setToolTipGenerator(myTTGenerator);
        plot.setRenderer(renderer);
        return chart;
    }

    /**
     * Skips two header lines, then reads a date token and a value from each line into max-sized
     * buffers. The lineCount entries read are then copied into exact-size public arrays. A missing
     * file gives an empty series; a line with fewer than two tokens, or a non-numeric token, ends
     * the reading there, and the lines read before it are kept.
     */
    public void readSeries(String SeriesName, int max) {
        // Scratch buffers of size max; only the first lineCount entries are copied out after
        // reading.
        int[] months1 = new int[max];
        int[] years1 = new int[max];
        double[] SeriesValues1 = new double[max];
        String line, trimmedDate;
        BufferedReader br = null;
        int lineCount = 0;
        try {
            File file = new File(SeriesName);
            FileInputStream fis = new FileInputStream(file);
            BufferedInputStream bis = new BufferedInputStream(fis);

            br = new BufferedReader(new InputStreamReader(bis));

            // first we read two lines, because they are the header records:
            line = br.readLine();
            // Both header lines are read and discarded.
            line = br.readLine();

            // Periodic data carries a date token such as 199003; annual data carries only a year.
            if (period != 1) {
                while ((line = br.readLine()) != null) {
                    StringTokenizer dataLine = new StringTokenizer(line);
                    trimmedDate = dataLine.nextToken();
                    // we have the year and the month or quarter:
                    years1[lineCount] = Integer.parseInt(trimmedDate.substring(0, 4));
                    // The characters after the year give the month or period number: 199003 yields
                    // year 1990 and 3, and 19904 yields 1990 and 4.
                    months1[lineCount] = Integer.parseInt(trimmedDate.substring(4));
                    SeriesValues1[lineCount] = Double.parseDouble(dataLine.nextToken());
                    // lineCount rises only after all three buffers are set, so a line that throws
                    // midway is not counted.
                    lineCount++;
                }
            } else {
                while ((line = br.readLine()) != null) {
                    StringTokenizer dataLine = new StringTokenizer(line);
                    years1[lineCount] = Integer.parseInt(dataLine.nextToken());
                    // Annual points are placed on month 1 of their year.
                    months1[lineCount] = 1;
                    SeriesValues1[lineCount] = Double.parseDouble(dataLine.nextToken());
                    lineCount++;
                }
            } //while
        } catch (IOException | NoSuchElementException | NumberFormatException ex1) {
            // Reading stops here on any of these errors, with lineCount holding the lines
            // completed before it.
            System.out.println("You have a file read Error\n" + ex1.getMessage());
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ex1) {
                    System.out.println(ex1.getMessage());
                }
            }
        }

        // now we must have an array of the exact right size:
        SeriesLength = lineCount;

        months = new int[SeriesLength];
        years = new int[SeriesLength];
        SeriesValues = new double[SeriesLength];

        // Monthly, quarterly and annual numbers are copied as read.
        if ((period == 1) || (period == 4) || (period == 12)) {
            for (int x = 0; x < SeriesLength; x++) {
                months[x] = months1[x];
                years[x] = years1[x];
                SeriesValues[x] = SeriesValues1[x];
            }
        } else {
            //we extend Months into sub-months:
            int extraMonth = 12 / period;  //this says how many to add in
            for (int x = 0; x < SeriesLength; x++) {
                // Maps period number p to its first month, (p - 1) * (12 / period) + 1: for period
                // 6 the step is 2, so period 3 becomes month 5; for period 2 the step is 6, so
                // period 2 becomes month 7.
                months[x] = ((months1[x] - 1) * extraMonth) + 1;
                years[x] = years1[x];
                SeriesValues[x] = SeriesValues1[x];
            }

        }
    }

    public static void main(String[] args) {
        //4 args: title, adjusted label, data filename and plot type.
        OriginalSeries mySer = new OriginalSeries(args[0], args[1], args[2], args[3], 12, 0);
        x12graphs.showFrame(mySer);
    }


}
