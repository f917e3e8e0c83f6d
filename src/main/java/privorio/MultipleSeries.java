/*
 * Reads three files that share one root: an original series, its seasonally adjusted values and
 * its trend. It draws them as three lines with a legend inside an internal frame, optionally as
 * natural logarithms. readSeries fills the arrays, taking dates only from the original series file
 * and pairing the other two files with it line by line. createDataset builds one time series per
 * file, and createChart colors them and gives each its own tooltip. An adjusted-series name
 * containing "Direct" switches the labels to direct and indirect and the third line from pink to
 * red.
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
import java.io.InputStream;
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

public class MultipleSeries
extends JInternalFrame {

  /**
   * Dates of the original series file, used for all three series; months holds a quarter number
   * when period is 4.
   */
  public int[]months, years;
  public double[] SeriesValues;
  /**
   * SeasValues and TrendValues are each SeriesLength long and match SeriesValues by position, not
   * by date.
   */
  public double[] SeasValues;
  public double[] TrendValues;

  double mVal;
  public int SeriesLength;
  /**
   * When true, every value is plotted as its natural logarithm.
   */
  public boolean isLog;  
  public int period;

/**
* Creates an internal frame showing a series with its seasonally adjusted
* and trend values.
*
* @param series file extension used for original series.
* @param sa file extension used for the seasonally adjusted series.
* @param trend file extension used for the trend.
*/
  public MultipleSeries(
                        final String windowDescription, final String seriesName,
                        final String seasName, final String trendName,
                        final String windowLabel, final String series_rootName, 
                        final String series, final String sa, final String trend,
                        final boolean isLog, final int period, double mVal) {
    super(windowDescription);
    this.isLog = isLog;
    this.period = period;
    this.mVal = mVal;
    
    // createDataset reads period, isLog and mVal, so the fields are set first. createChart gets
    // the names as passed in, so the title keeps any "Series" text that createDataset strips from
    // the legend names.
    final JFreeChart chart = createChart( 
    createDataset(series_rootName, seriesName, seasName, trendName, series, sa, trend), 
    windowLabel, seriesName, seasName, trendName  );

		final ChartPanel chartPanel = new ChartPanel(chart, true);
		chartPanel.setPreferredSize(new Dimension(550, 350));
		chartPanel.setMouseZoomable(true, false);
		setContentPane(chartPanel);    

  }

/**
* Creates the dataset of the series, seasonally adjusted and trend values.
*
* @return  the dataset.
*/
  private XYDataset createDataset(final String seriesRootName, String seriesName,
                                  String seasName, String trendName,
                                  final String series, final String sa, final String trend) {
   
    // The buffers hold 700 data lines, or the longest of the three files when it is longer.
    int maxR = Math.max(700, x12graphs.maxLines(seriesRootName + series, seriesRootName + sa,
                                                seriesRootName + trend));

    // readSeries must run first, since it sets SeriesLength and the three value arrays used below.
    readSeries(seriesRootName, series, sa, trend, maxR);

    // strip everything from "Series" on in the names
    int i1 = seriesName.indexOf("Series");
    // Example: "Original Series" becomes "Original " with its trailing space kept; names without
    // "Series" are unchanged. The trimmed names become the legend entries.
    if(i1 > -1){
      seriesName = seriesName.substring(0, i1);
    }

    i1 = seasName.indexOf("Series");
    if(i1 > -1){
      seasName = seasName.substring(0, i1);
    }

    i1 = trendName.indexOf("Series");
    if(i1 > -1){
      trendName = trendName.substring(0, i1);
    }

    TimeSeries s1;
    TimeSeries s2;
    TimeSeries s3;
    
    if(period==4){
      s1 = new TimeSeries(seriesName, Quarter.class);
      s2 = new TimeSeries(seasName, Quarter.class);
      s3 = new TimeSeries(trendName, Quarter.class);
    }
    else {
      s1 = new TimeSeries(seriesName, Month.class);
      s2 = new TimeSeries(seasName, Month.class);
      s3 = new TimeSeries(trendName, Month.class);
    }

    try {
      
      for(i1=0; i1<SeriesLength; i1++) {
        
        // In log mode only the original series is checked for the missing value: with mVal 0.0,
        // Math.log gives negative infinity for both a zero observation and mVal, so the test
        // matches and a null gap is added. Trend and adjusted values are logged and added without
        // that check.
        if(isLog) { 
          double logVal=0.;
          logVal =  Math.log(SeriesValues[i1]); 
          if(logVal != Math.log(mVal)) {
            if(period!=4)
              s1.add(new Month(months[i1], years[i1]), logVal);
            else
              s1.add(new Quarter(months[i1], years[i1]), logVal);
          }
          else { 
          if(period != 4)
            s1.add(new Month(months[i1], years[i1]), null);
          else
            s1.add(new Quarter(months[i1], years[i1]), null);
          }
          
          logVal =  Math.log( TrendValues[i1] ); 
          if( period!=4 )
            s3.add(new Month(months[i1], years[i1]), logVal);
          else
            s3.add(new Quarter(months[i1], years[i1]), logVal);
          
          logVal =  Math.log( SeasValues[i1] ); 
          if(period!=4)
            s2.add(new Month(months[i1], years[i1]), logVal);
          else
            s2.add(new Quarter(months[i1], years[i1]), logVal);
        }
        
        else {
          // Without logs, only the original series gets a gap at a missing value; trend and
          // adjusted values at that date are still plotted.
          if(SeriesValues[i1] == mVal ) {
            if(period!=4) { 
              s1.add(new Month(months[i1], years[i1]), null); 
              s3.add(new Month(months[i1], years[i1]), TrendValues[i1]);
              s2.add(new Month(months[i1], years[i1]), SeasValues[i1]);
            }
            else {
              s1.add(new Quarter(months[i1], years[i1]), null);
              s3.add(new Quarter(months[i1], years[i1]), TrendValues[i1]);
              s2.add(new Quarter(months[i1], years[i1]), SeasValues[i1]);
            }
          }
          else {
            if(period != 4){
              s1.add(new Month(months[i1], years[i1]), SeriesValues[i1]);
              s3.add(new Month(months[i1], years[i1]), TrendValues[i1]);
              s2.add(new Month(months[i1], years[i1]), SeasValues[i1]);
            }
            else {
              s1.add(new Quarter(months[i1], years[i1]), SeriesValues[i1]);
              s3.add(new Quarter(months[i1], years[i1]), TrendValues[i1]);
              s2.add(new Quarter(months[i1], years[i1]), SeasValues[i1]);
            }
          }
            
        }
      }
    }
    catch (SeriesException e) {
      // A repeated date makes TimeSeries.add throw SeriesException, which ends the loop; the three
      // series keep the points added so far.
      System.err.println("Error adding to series");
    }

    
  final TimeSeriesCollection dataset = new TimeSeriesCollection();
  // Collection order sets the renderer indices used in createChart: 0 original, 1 seasonally
  // adjusted, 2 trend.
  dataset.addSeries(s1);
  dataset.addSeries(s2);
  dataset.addSeries(s3);

  return dataset;
}

/**
* Creates the chart.
*
* @param dataset  a dataset.
*
* @return the chart.
*/
  private JFreeChart createChart(final XYDataset dataset, String windowLabel,
                         String seriesName,
                         String seasName, String trendName) {
          
  // Prefix for the title in log mode; the y axis label stays "Value".
  String lti = "";
  if(isLog)
    lti = "Logs of the "; 


    
  final JFreeChart chart = ChartFactory.createTimeSeriesChart(
      lti + seriesName + ", " + seasName + ", and " + trendName + " - " + windowLabel,         // chart title
      "Date",             // x axis label
      "Value",            // y axis label
      dataset,            // data
      true,                // include legend
      true,               // tooltips
      false               // urls
  );

    final XYPlot plot = (XYPlot) chart.getPlot();

  final StandardXYToolTipGenerator ttg, ttg1, ttg2;
  ttg = new
          StandardXYToolTipGenerator ("{1},  Series Value: {2}",new SimpleDateFormat("MMM-yyyy"), new DecimalFormat("#,##0.##"));	
  // When the adjusted-series name contains "Direct", series 1 is labelled direct and series 2
  // indirect instead of adjusted and trend.
  if(seasName.indexOf("Direct") > -1) { 
    ttg1 = new
          StandardXYToolTipGenerator ("{1}, Direct: {2}",new SimpleDateFormat("MMM-yyyy"), new DecimalFormat("#,##0.##"));	
    ttg2 = new
          StandardXYToolTipGenerator ("{1}, Indirect: {2}",new SimpleDateFormat("MMM-yyyy"), new DecimalFormat("#,##0.##"));	
  }
  else { 
    ttg1 = new
          StandardXYToolTipGenerator ("{1}, Seas Adj Value: {2}",new SimpleDateFormat("MMM-yyyy"), new DecimalFormat("#,##0.##"));	
    ttg2 = new
          StandardXYToolTipGenerator ("{1}, Trend Value: {2}",new SimpleDateFormat("MMM-yyyy"), new DecimalFormat("#,##0.##"));	
  }

  final XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer();

  renderer.setBaseShapesVisible(false);

  // set the plot's series colors...
  renderer.setSeriesStroke(0, new BasicStroke(1.0f));
  // Original in gray, adjusted in blue, trend in pink, or red in the direct/indirect case; only
  // series 0 gets an explicit 1-pixel stroke.
  renderer.setSeriesPaint(0, Color.gray);
  renderer.setSeriesPaint(1, Color.blue);
  renderer.setSeriesPaint(2, Color.pink);
  if(seasName.indexOf("Direct") > -1) {
    renderer.setSeriesPaint(2, Color.red);
  }

  // Each series has its own generator, matched by the indices set in createDataset.
  renderer.setSeriesToolTipGenerator(0, ttg);  
  renderer.setSeriesToolTipGenerator(1, ttg1);  
  renderer.setSeriesToolTipGenerator(2, ttg2);  

  
  plot.setRenderer(renderer);
  
  
  return chart;

}
  
    /**
     * Reads ftype+series, ftype+sadj and ftype+trend in turn, each skipping two header lines and
     * reading lines of a date token followed by one value. SeriesLength comes from the first file
     * only. The other two files are copied for that many entries, so their extra lines are dropped
     * and any entries they lack stay 0.0. Read errors are printed and keep what was parsed. Unlike
     * ForecastGraph, nothing is trimmed to five years, and every file uses the four-digit year
     * plus index form, annual files included.
     */
    public void readSeries(String ftype, String series, String sadj, 
    String trend, int maxR) {

        int month[] = new int[maxR];
        int year[] = new int[maxR];
        double values[] = new double[maxR];
        double sadjs[] = new double[maxR];
        double trends[] = new double[maxR];

        InputStream in = null;
        BufferedReader rdr = null;
        int cnt=0;
        try
        {

                File file = new File(ftype + series);
                FileInputStream fin = new FileInputStream(file);
                in = new BufferedInputStream(fin);
                rdr = new BufferedReader(new InputStreamReader(in));

    rdr.readLine();
    rdr.readLine();

    String inputl;

    while ((inputl = rdr.readLine()) != null) {
	  StringTokenizer stt = new StringTokenizer(inputl);
	  String dt = stt.nextToken();
	  // The first four characters are the year and the rest the month or quarter index.
	  year[cnt] = Integer.parseInt(dt.substring(0,4));
	  month[cnt] = Integer.parseInt(dt.substring(4));
	  values[cnt] = Double.parseDouble(stt.nextToken());
	  cnt +=1 ;
        }
  
  }

        catch (IOException | NoSuchElementException | NumberFormatException e) {
            System.out.println("You have a file read Error\n"+e.getMessage());
        }
        finally {
           if(rdr != null)
            try{
            rdr.close();
            }
            catch(IOException e1) { System.out.println(e1.getMessage());
           }
        }
        
        SeriesLength=cnt;

        months = new int[SeriesLength];
        years = new int[SeriesLength];
        SeriesValues = new double[SeriesLength];
	        
        // Periods other than 12 and 4 spread the index over months: with period 1, mot is 12 and
        // index 1 stays month 1; with period 6, index 3 becomes month 5.
        if(period != 12 && period !=4){
            for(int j=0; j<SeriesLength; j++) {
              int mot = 12/period;
              months[j]=(month[j]-1)*mot+1;
              years[j]=year[j];
              SeriesValues[j]=values[j];
            }
        }
	else {
            for(int j=0; j<SeriesLength; j++) {
              months[j]=month[j];
              years[j]=year[j];
              SeriesValues[j]=values[j];
            }
	}

        // cnt restarts so the adjusted values fill sadjs from position 0; the dates parsed here
        // overwrite the scratch month and year arrays, but months and years were already copied.
        cnt = 0;
        try
        {

                File file = new File(ftype + sadj);
                FileInputStream fin = new FileInputStream(file);
                in = new BufferedInputStream(fin);
                rdr = new BufferedReader(new InputStreamReader(in));

    rdr.readLine();
    rdr.readLine();

    String inputl;

    while ((inputl = rdr.readLine()) != null) {
	  StringTokenizer stt = new StringTokenizer(inputl);
	  String dt = stt.nextToken();
	  year[cnt] = Integer.parseInt(dt.substring(0,4));
	  month[cnt] = Integer.parseInt(dt.substring(4));
	  sadjs[cnt] = Double.parseDouble(stt.nextToken());
	  cnt +=1 ;
        }
  
  }

        catch (IOException | NoSuchElementException | NumberFormatException e) {
            System.out.println("You have a file read Error\n"+e.getMessage());
        }
        finally {
           if(rdr != null)
            try{
            rdr.close();
            }
            catch(IOException e1) { System.out.println(e1.getMessage());
           }
        }

        // Copies only the first SeriesLength adjusted values so the array matches the original
        // series by position.
        SeasValues = new double[SeriesLength];
 
        for(int j=0; j<SeriesLength; j++) {
			SeasValues[j]=sadjs[j];
		}

        // The trend file is read the same way, restarting at position 0.
        cnt = 0;
        try
        {

                File file = new File(ftype + trend);
                FileInputStream fin = new FileInputStream(file);
                in = new BufferedInputStream(fin);
                rdr = new BufferedReader(new InputStreamReader(in));

    rdr.readLine();
    rdr.readLine();

    String inputl;

    while ((inputl = rdr.readLine()) != null) {
	  StringTokenizer stt = new StringTokenizer(inputl);
	  String dt = stt.nextToken();
	  year[cnt] = Integer.parseInt(dt.substring(0,4));
	  month[cnt] = Integer.parseInt(dt.substring(4));
	  trends[cnt] = Double.parseDouble(stt.nextToken());
	  cnt +=1 ;
        }
  
  }

        catch (IOException | NoSuchElementException | NumberFormatException e) {
            System.out.println("You have a file read Error\n"+e.getMessage());
        }
        finally {
           if(rdr != null)
            try{
            rdr.close();
            }
            catch(IOException e1) { System.out.println(e1.getMessage());
           }
        }

        // Trend values are likewise cut or padded with 0.0 to SeriesLength.
        TrendValues = new double[SeriesLength];
 
        for(int j=0; j<SeriesLength; j++) {
			TrendValues[j]=trends[j];
		}

    }//end readSeries
/**
* Starting point for the demonstration application.
*
* @param args  ignored.
*/
  public static void main(final String[] args) {

    // Shows a monthly, non-log chart with empty titles and names, reading files "a1", ".d11" and
    // ".d12" with an empty root, so the paths are resolved against the working directory.
    x12graphs.showFrame(new MultipleSeries(
      "",
      "",
      "",
      "",
      "",
      "",
      "a1",
      ".d11",
      ".d12",
      false,
      12,
      0.0
    ));

  }

}
