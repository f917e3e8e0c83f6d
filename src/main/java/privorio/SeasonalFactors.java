/*
 * Reads the seasonal factors that fall in a date range from a text file and charts them as
 * side-by-side panels, one for each month, quarter or calendar period, all sharing one vertical
 * value axis. The constructor runs readSeasonalFactors first, which fills the public arrays and
 * firstYear and lastYear. It then picks a builder from period: 4 gives quarters, 12 months, and
 * any other value that many numbered periods. Each builder groups the factors by period and plots
 * them against year with a flat line at the group's mean. It also draws a black reference line at
 * mad across every panel and sets Title to the year span shown as subtitle.
 */
package privorio;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.JInternalFrame;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.annotations.XYLineAnnotation;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.CombinedRangeXYPlot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class SeasonalFactors extends JInternalFrame {

    /**
     * Period number of each factor, 1-based, as read from the date token; it picks the panel the
     * factor goes to.
     */
    public int[] months;
    public int[] years;
    /**
     * Factors index-aligned with months and years; all three have length SeriesLength.
     */
    public double[] seasFactValues;
    /**
     * Years of the first and last kept lines; they set each panel's x range and the ends of the
     * reference line.
     */
    public int firstYear, lastYear;
    /**
     * Height at which a horizontal reference line is drawn in every panel.
     */
    public int mad;
    public int SeriesLength;

    public String s_sf;
    /**
     * Overwritten by each chart builder with the year span, such as 1990 to 2000, and used as the
     * subtitle.
     */
    String Title;
    /**
     * Left false unless period is 4.
     */
    boolean isQuar;

    /**
     * constructor for the Seasonal Factors graph
     */
    public SeasonalFactors(String Title, String adjusted, String path, int period, String start, String end, int mad) {
        super(Title);
        if (period == 4) {
            isQuar = true;
        }
        this.mad = mad;
        // Must run before any builder, since the builders read the arrays and the year bounds it
        // sets.
        this.readSeasonalFactors(path, start, end, Math.max(700, x12graphs.maxLines(path)));
        JFreeChart chart;
        ChartPanel chartPanel;
        if (isQuar) {
            chart = this.createCombinedQuarterlyChart(adjusted);
            chartPanel = new ChartPanel(chart, true, true, true, false, true);
            chartPanel.setPreferredSize(new Dimension(550, 350));
            setContentPane(chartPanel);
        } else {
            // Any period other than 4 or 12 uses the calendar-period chart with that many panels,
            // so main's period 1 gives a single panel.
            if (period == 12) {
                chart = this.createCombinedChart(adjusted);
                chartPanel = new ChartPanel(chart, true, true, true, false, true);
                chartPanel.setPreferredSize(new Dimension(550, 350));
                setContentPane(chartPanel);
            } else {
                chart = this.createCombinedCalChart(adjusted, period);
                chartPanel = new ChartPanel(chart, true, true, true, false, true);
                chartPanel.setPreferredSize(new Dimension(550, 350));
                setContentPane(chartPanel);
            }
        }
    }

    /**
     * After two header lines, keeps the lines whose date token lies in start..end inclusive; blank
     * lines are skipped. Only IOException is caught, so a missing file, or one with no line in
     * start..end, leaves zero observations and firstYear and lastYear at 0.
     */
    public void readSeasonalFactors(String SeriesName, String start, String end, int max) {
        String trimmedDate;
        String line;
        int startDate, endDate;
        int[] months1 = new int[max];
        int[] years1 = new int[max];
        double[] SeriesValues1 = new double[max];
        BufferedReader br = null;
        int lineCount = 0;
        try {
            // Dates such as 1990.01 lose their dots and compare as integers, here 199001, so a
            // line dated 199003 is in range; because the comparison is numeric, start, end and the
            // file's tokens need the same digit layout to order correctly.
            startDate = Integer.parseInt(start.replace(".", ""));
            endDate = Integer.parseInt(end.replace(".", ""));
        } catch (Exception e) {
            System.out.println("Start and end dates of wrong type.");
            // If either date fails to parse, the bounds widen so that every line passes the
            // filter.
            startDate = 0;
            endDate = 1000000000;
        }
        try {
            File file = new File(SeriesName);
            FileInputStream fis = new FileInputStream(file);
            BufferedInputStream bis = new BufferedInputStream(fis);

            br = new BufferedReader(new InputStreamReader(bis));

            line = br.readLine();
            line = br.readLine();
            while ((line = br.readLine()) != null) {
                StringTokenizer dataLine = new StringTokenizer(line);
                // A line with no tokens is skipped instead of failing on nextToken.
                if (!dataLine.hasMoreTokens()) continue;
                trimmedDate = dataLine.nextToken();
                //we have the year and month:
                if (Integer.parseInt(trimmedDate) >= startDate && Integer.parseInt(trimmedDate) <= endDate) {
                    years1[lineCount] = Integer.parseInt(trimmedDate.substring(0, 4));
                    months1[lineCount] = Integer.parseInt(trimmedDate.substring(4));
                    SeriesValues1[lineCount] = Double.parseDouble(dataLine.nextToken());
                    lineCount++;
                }


            }
            // assign dates:
            firstYear = years1[0];
            // Taken from the first and last kept lines, so they span the data when the file is in
            // date order; Math.max keeps the index at 0 when nothing was kept.
            lastYear = years1[Math.max(lineCount - 1, 0)];
        } catch (IOException ex1) {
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
        // Exact-size copies of the kept lines replace the scratch buffers.
        SeriesLength = lineCount;
        seasFactValues = new double[SeriesLength];
        years = new int[SeriesLength];
        months = new int[SeriesLength];

        for (int x = 0; x < lineCount; x++) {
            // add values to arrays
            seasFactValues[x] = SeriesValues1[x];
            years[x] = years1[x];
            months[x] = months1[x];
        }
    }

    /*createCombinedChart - creates the seasonal factors graph */
    private JFreeChart createCombinedChart(String adjusted) {
        // create arrangement of series and title stuff:
        JFreeChart chart = null;
        String[] allMonths = {"Jan", "Feb", "Mar", "Apr", "May", "Jun",
            "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

        ArrayList<XYSeriesCollection> monthsCollections = new ArrayList<XYSeriesCollection>();
        // populate them full, including the means and plots:
        for (int k = 0; k < 12; k++) {
            // Each period gets one collection holding series 0, the factors keyed by year, and
            // series 1, their mean; the renderer's colors and tooltips rely on this order.
            XYSeriesCollection actualseason = new XYSeriesCollection();
            XYSeries actualseriesOfSeason = new XYSeries(allMonths[k]);
            // put in mean series:
            XYSeries meanseriesOfSeason = new XYSeries(allMonths[k] + " Mean");
            actualseason.addSeries(actualseriesOfSeason);
            actualseason.addSeries(meanseriesOfSeason);
            monthsCollections.add(actualseason);
        }
        // put values in:
        for (int k = 0; k < SeriesLength; k++) {
            // months[k] - 1 picks the collection, so month 3 goes to index 2, Mar; month numbers
            // need to lie in 1..12.
            monthsCollections.get(months[k] - 1).getSeries(0).add(years[k], seasFactValues[k]);
        }
        // move through and add up the nodes, add means:
        for (int k = 0; k < 12; k++) {
            XYSeries myseries = monthsCollections.get(k).getSeries(0);
            XYSeries meanseries = monthsCollections.get(k).getSeries(1);
            double sum = 0;
            // The mean of a period's factors is repeated at each of its years, so it draws as a
            // flat line: factors 98 and 102 give 100 at both years. A period with no factors gets
            // an empty mean series, and no division takes place.
            for (int j = 0; j < myseries.getItemCount(); j++) {
                sum = sum + myseries.getY(j).doubleValue();
            }
            for (int j = 0; j < myseries.getItemCount(); j++) {
                meanseries.add(myseries.getX(j), (sum / myseries.getItemCount()));
            }
        }

        // axes:
        NumberAxis rangeAxis1 = new NumberAxis("Value");
        rangeAxis1.setAutoRangeIncludesZero(false);
        // tooltip generators for the values and the means
        StandardXYToolTipGenerator meanTTGenerator = new StandardXYToolTipGenerator(
                "Monthly Mean: {2}", new DecimalFormat("####"), new DecimalFormat("#,##0.###"));
        StandardXYToolTipGenerator myTTGenerator = new StandardXYToolTipGenerator(
                "{1}, {2}", new DecimalFormat("####"), new DecimalFormat("#,##0.###"));
        // One renderer is shared by every panel, so in each panel series 0 is blue with
        // year-and-value tooltips and series 1 is pink with the mean tooltip.
        StandardXYItemRenderer renderer1 = new StandardXYItemRenderer();
        renderer1.setSeriesPaint(0, Color.blue);
        renderer1.setSeriesPaint(1, Color.pink);
        renderer1.setSeriesToolTipGenerator(0, myTTGenerator);
        renderer1.setSeriesToolTipGenerator(1, meanTTGenerator);

        //This combined XYPlot lets us make it look like a Category X Time series chart
        CombinedRangeXYPlot plot = new CombinedRangeXYPlot(rangeAxis1);
        // A zero gap makes the panels touch, so they read as one chart split into periods.
        plot.setGap(0.0);
        for (int k = 0; k < 12; k++) {
            // one subplot per month, with a reference line at mad:
            NumberAxis domainAxis = new NumberAxis((monthsCollections.get(k)).getSeriesKey(0).toString());
            // The axis is titled with the panel's period name, such as Jan, and its year tick
            // labels are hidden.
            domainAxis.setTickLabelsVisible(false);
            // One year of margin on each side: 1990 to 2000 gives 1989 to 2001, and with no kept
            // lines both years are 0, giving -1 to 1.
            domainAxis.setRange(firstYear - 1, lastYear + 1);
            domainAxis.setAutoRangeIncludesZero(false);

            // Passing null for the range axis lets the combined plot's shared value axis serve
            // every panel.
            XYPlot subplot = new XYPlot((monthsCollections.get(k)), domainAxis, null, renderer1);
            // Runs across the full padded x range at height mad, drawn with the gridline stroke.
            subplot.addAnnotation(new XYLineAnnotation(firstYear - 1, mad, lastYear + 1, mad, subplot.getRangeGridlineStroke(), Color.black));
            subplot.setDomainGridlinesVisible(false);
            plot.add(subplot);
        } // k for loop

        // The legend is off; the panel axis titles name the periods instead.
        chart = new JFreeChart(("Seasonal Factors by Month - " + adjusted), JFreeChart.DEFAULT_TITLE_FONT, plot, false);
        this.Title = firstYear + " to " + lastYear;
        chart.addSubtitle(new TextTitle(Title, new Font("SansSerif", Font.PLAIN, 12)));
        return chart;
    } // end method

    /* createCombinedQuarterlyChart - creates the seasonal factors graph */
    private JFreeChart createCombinedQuarterlyChart(String adjusted) {
        // create arrangement of series and title stuff:
        JFreeChart chart = null;
        // Built like the monthly chart but with four panels; the quarter numbers from the date
        // tokens index these labels.
        String[] allMonths = {"Q1", "Q2", "Q3", "Q4"};

        ArrayList<XYSeriesCollection> monthsCollections = new ArrayList<XYSeriesCollection>();

        // populate them full, including the means and plots:
        for (int k = 0; k < 4; k++) {
            XYSeriesCollection actualseason = new XYSeriesCollection();
            XYSeries actualseriesOfSeason = new XYSeries(allMonths[k]);
            // put in mean series:
            XYSeries meanseriesOfSeason = new XYSeries(allMonths[k] + " Mean");
            actualseason.addSeries(actualseriesOfSeason);
            actualseason.addSeries(meanseriesOfSeason);
            monthsCollections.add(actualseason);
        }
        // put values in:
        for (int k = 0; k < SeriesLength; k++) {
            // months holds the quarter number here, so a token such as 19903 lands in Q3.
            monthsCollections.get(months[k] - 1).getSeries(0).add(years[k], seasFactValues[k]);
        }
        // move through and add up the nodes, add means:
        for (int k = 0; k < 4; k++) {
            XYSeries myseries = monthsCollections.get(k).getSeries(0);
            XYSeries meanseries = monthsCollections.get(k).getSeries(1);
            double sum = 0;
            for (int j = 0; j < myseries.getItemCount(); j++) {
                sum = sum + myseries.getY(j).doubleValue();
            }
            for (int j = 0; j < myseries.getItemCount(); j++) {
                meanseries.add(myseries.getX(j), (sum / myseries.getItemCount()));
            }
        }

        // axes:
        NumberAxis rangeAxis1 = new NumberAxis("Value");
        rangeAxis1.setAutoRangeIncludesZero(false);
        // tooltip generators for the values and the means
        StandardXYToolTipGenerator meanTTGenerator = new StandardXYToolTipGenerator(
                "Quarterly Mean: {2}", new DecimalFormat("####"), new DecimalFormat("#,##0.###"));
        StandardXYToolTipGenerator myTTGenerator = new StandardXYToolTipGenerator(
                "{1}, {2}", new DecimalFormat("####"), new DecimalFormat("#,##0.###"));
        StandardXYItemRenderer renderer1 = new StandardXYItemRenderer();
        renderer1.setSeriesPaint(0, Color.blue);
        renderer1.setSeriesPaint(1, Color.pink);
        renderer1.setSeriesToolTipGenerator(0, myTTGenerator);
        renderer1.setSeriesToolTipGenerator(1, meanTTGenerator);

        //This combined XYPlot lets us make it look like a Category X Time series chart
        CombinedRangeXYPlot plot = new CombinedRangeXYPlot(rangeAxis1);
        plot.setGap(0.0);
        for (int k = 0; k < 4; k++) {
            // one subplot per quarter, with a reference line at mad:
            NumberAxis domainAxis = new NumberAxis((monthsCollections.get(k)).getSeriesKey(0).toString());
            domainAxis.setTickLabelsVisible(false);
            domainAxis.setRange(firstYear - 1, lastYear + 1);
            domainAxis.setAutoRangeIncludesZero(false);

            XYPlot subplot = new XYPlot((monthsCollections.get(k)), domainAxis, null, renderer1);
            subplot.addAnnotation(new XYLineAnnotation(firstYear - 1, mad, lastYear + 1, mad, subplot.getRangeGridlineStroke(), Color.black));
            subplot.setDomainGridlinesVisible(false);
            plot.add(subplot);
        } // k for loop

        chart = new JFreeChart(("Seasonal Factors by Quarter - " + adjusted), JFreeChart.DEFAULT_TITLE_FONT, plot, false);
        this.Title = firstYear + " to " + lastYear;
        chart.addSubtitle(new TextTitle(Title, new Font("SansSerif", Font.PLAIN, 12)));
        return chart;
    } // end method


    /**
     * Builds calPer panels labelled Per 1 to Per calPer. The period number from each date token is
     * used as read, so with calPer 6 a token ending in 03 goes to Per 3.
     */
    private JFreeChart createCombinedCalChart(String adjusted, int calPer) {
        // create arrangement of series and title stuff:
        JFreeChart chart = null;
        String[] allMonths = new String[calPer];
        for (int i = 0; i < calPer; i++) {
            allMonths[i] = "Per " + (i + 1);
        }

        ArrayList<XYSeriesCollection> monthsCollections = new ArrayList<XYSeriesCollection>();

        // populate them full, including the means and plots:
        for (int k = 0; k < calPer; k++) {
            XYSeriesCollection actualseason = new XYSeriesCollection();
            XYSeries actualseriesOfSeason = new XYSeries(allMonths[k]);
            // put in mean series:
            XYSeries meanseriesOfSeason = new XYSeries(allMonths[k] + " Mean");
            actualseason.addSeries(actualseriesOfSeason);
            actualseason.addSeries(meanseriesOfSeason);
            monthsCollections.add(actualseason);
        }
        // put values in:
        for (int k = 0; k < SeriesLength; k++) {
            // Period numbers need to lie in 1..calPer to find a collection.
            monthsCollections.get(months[k] - 1).getSeries(0).add(years[k], seasFactValues[k]);
        }
        // move through and add up the nodes, add means:
        for (int k = 0; k < calPer; k++) {
            XYSeries myseries = monthsCollections.get(k).getSeries(0);
            XYSeries meanseries = monthsCollections.get(k).getSeries(1);
            double sum = 0;
            for (int j = 0; j < myseries.getItemCount(); j++) {
                sum = sum + myseries.getY(j).doubleValue();
            }
            for (int j = 0; j < myseries.getItemCount(); j++) {
                meanseries.add(myseries.getX(j), (sum / myseries.getItemCount()));
            }
        }

        // axes:
        NumberAxis rangeAxis1 = new NumberAxis("Value");
        rangeAxis1.setAutoRangeIncludesZero(false);
        // tooltip generators for the values and the means
        StandardXYToolTipGenerator meanTTGenerator = new StandardXYToolTipGenerator(
                "Period Mean: {2}", new DecimalFormat("####"), new DecimalFormat("#,##0.###"));
        StandardXYToolTipGenerator myTTGenerator = new StandardXYToolTipGenerator(
                "{1}, {2}", new DecimalFormat("####"), new DecimalFormat("#,##0.###"));
        StandardXYItemRenderer renderer1 = new StandardXYItemRenderer();
        renderer1.setSeriesPaint(0, Color.blue);
        renderer1.setSeriesPaint(1, Color.pink);
        renderer1.setSeriesToolTipGenerator(0, myTTGenerator);
        renderer1.setSeriesToolTipGenerator(1, meanTTGenerator);

        //This combined XYPlot lets us make it look like a Category X Time series chart
        CombinedRangeXYPlot plot = new CombinedRangeXYPlot(rangeAxis1);
        plot.setGap(0.0);
        for (int k = 0; k < calPer; k++) {
            // one subplot per calendar period, with a reference line at mad:
            NumberAxis domainAxis = new NumberAxis((monthsCollections.get(k)).getSeriesKey(0).toString());
            domainAxis.setTickLabelsVisible(false);
            domainAxis.setRange(firstYear - 1, lastYear + 1);
            domainAxis.setAutoRangeIncludesZero(false);

            XYPlot subplot = new XYPlot((monthsCollections.get(k)), domainAxis, null, renderer1);
            subplot.addAnnotation(new XYLineAnnotation(firstYear - 1, mad, lastYear + 1, mad, subplot.getRangeGridlineStroke(), Color.black));
            subplot.setDomainGridlinesVisible(false);
            plot.add(subplot);
        } // k for loop

        chart = new JFreeChart(("Seasonal Factors by Calendar Period - " + adjusted), JFreeChart.DEFAULT_TITLE_FONT, plot, false);
        this.Title = firstYear + " to " + lastYear;
        chart.addSubtitle(new TextTitle(Title, new Font("SansSerif", Font.PLAIN, 12)));
        return chart;
    } // end method

    public static void main(String[] args) {
        // Uses args 1 to 4 as the adjusted label, path, start and end, with period 1 and mad 1.
        SeasonalFactors mySeaFac = new SeasonalFactors("Seasonal Factors by Month", args[1], args[2], 1, args[3], args[4], 1);
        x12graphs.showFrame(mySeaFac);
    }
}
