/*
 * Reads a data file and its companion .fct forecast file, then shows the last five years of data
 * with the forecasts and their lower and upper bounds as a line chart inside an internal frame.
 * The constructor stores period and mVal first because readSeries and createDataset branch on
 * both. readSeries fills the arrays and counts, createDataset turns them into four time series,
 * and createChart styles each one by its index in the collection. A period of 4 builds quarters
 * and any other period builds months, with annual values placed in month 1 of each year.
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

public class ForecastGraph
extends JInternalFrame {

  /**
   * Parallel arrays of the plotted observations, each SeriesLength long; months holds a month
   * number, or a quarter number when period is 4, for the matching entry of years and
   * SeriesValues.
   */
  public int[]months, years;
  public double[]SeriesValues;
  public int SeriesLength;
  /**
   * Observations exactly equal to this value are plotted as gaps; the test is exact equality, so
   * with 0.0 every zero observation becomes a gap.
   */
  double mVal;
  /**
   * Number of forecast lines read; fmonths, fyears, forecasts, upperCI and lowerCI are each
   * exactly this long.
   */
  int nfcst;
  int[] fmonths, fyears;

  double[] forecasts, upperCI, lowerCI;
  
  
  /**
   * Observations per year. Periods 1, 4 and 12 keep the index as read, and other periods have
   * their sub-year index spread over months.
   */
  int period;

/**
* Creates an internal frame showing a series and its forecasts.
*
* @param windowDescription  the frame title.
* @param windowLabel  label appended to the chart title.
* @param fileName name of the input file.
* @param period  number of observations per year.
* @param mVal  value marking a missing observation.
*/
  public ForecastGraph(
            final String windowDescription, final String windowLabel, 
            final String fileName, final int period, double mVal) {

    super(windowDescription);
    this.period = period;
    this.mVal = mVal;
    
    // createDataset calls readSeries, which branches on period and compares against mVal, so both
    // fields must be set before this call.
    final JFreeChart chart = createChart( createDataset(fileName), 
                                          windowLabel, windowDescription  );
    final ChartPanel chartPanel = new ChartPanel(chart, true);
    chartPanel.setPreferredSize(new Dimension(550, 350));
    // Turns on mouse zooming; the second argument only stops the zoom rectangle from being filled.
    chartPanel.setMouseZoomable(true, false);
    setContentPane(chartPanel);

  }

/**
* Creates the dataset of the series, forecasts and confidence bounds.
*
* @return  the dataset.
*/
  private XYDataset createDataset(String fileName) {
   
    // The buffers hold 700 data lines, or all of a longer data file; the .fct file may hold 700.
    int maxR = Math.max(700, x12graphs.maxLines(fileName));

    // Fills the arrays, SeriesLength and nfcst before any series is built from them.
    readSeries(fileName, maxR);

    TimeSeries s1 = new TimeSeries(fileName, Month.class);
    TimeSeries s2 = new TimeSeries("Forecasts", Month.class);
    TimeSeries s3 = new TimeSeries("Lower Bound", Month.class);
    TimeSeries s4 = new TimeSeries("Upper Bound", Month.class);
    
    // Quarterly data replace the monthly series so that months[i] is read as a quarter number from
    // 1 to 4.
    if(period==4){
      s1 = new TimeSeries(fileName, Quarter.class);
      s2 = new TimeSeries("Forecasts", Quarter.class);
      s3 = new TimeSeries("Lower Bound", Quarter.class);
      s4 = new TimeSeries("Upper Bound", Quarter.class);
    }
    try {
      
      for(int i=0; i<SeriesLength; i++) {

        // A missing value is added as a null entry rather than skipped, so the line breaks at that
        // date instead of joining its neighbours.
        if(mVal == SeriesValues[i] ) {
          if(period!=4)
            s1.add(new Month(months[i], years[i]), null);
          else if(period ==4)
            s1.add(new Quarter(months[i], years[i]), null);
        }
        else {
          if(period!=4) 
            s1.add(new Month(months[i], years[i]), SeriesValues[i]);
          else if(period == 4) 
            s1.add(new Quarter(months[i], years[i]), SeriesValues[i]);
        }
      } //end loop: for(int i=0; i<SeriesLength; i++) 
      
      // Forecasts are not trimmed: every parsed line of the .fct file is added, and the three
      // series share the same dates.
      for(int i=0; i<nfcst; i++) {

          
        if(period!=4) {
          s2.add(new Month(fmonths[i], fyears[i]), forecasts[i]);
          s3.add(new Month(fmonths[i], fyears[i]), lowerCI[i]);
          s4.add(new Month(fmonths[i], fyears[i]), upperCI[i]);
        }
        else if(period == 4) {
          s2.add(new Quarter(fmonths[i], fyears[i]), forecasts[i]);
          s3.add(new Quarter(fmonths[i], fyears[i]), lowerCI[i]);
          s4.add(new Quarter(fmonths[i], fyears[i]), upperCI[i]);
        }
      } //end loop: for(int i=0; i<nfcst; i++)
        

    } // try

    catch (SeriesException e) {
      // TimeSeries.add throws SeriesException when a period is added twice, for instance two lines
      // with the same date; the loops stop there and each series keeps what was added up to that
      // point.
      System.err.println("Error adding to series");
    }

  final TimeSeriesCollection dataset = new TimeSeriesCollection();
  // The order of addSeries fixes the renderer indices used in createChart: 0 data, 1 forecasts, 2
  // lower bound, 3 upper bound.
  dataset.addSeries(s1);
  dataset.addSeries(s2);
  dataset.addSeries(s3);
  dataset.addSeries(s4);

  return dataset;
  }



/**
* Creates the chart.
*
* @param dataset  a dataset.
*
* @return the chart.
*/
  private JFreeChart createChart(final XYDataset dataset, String windowLabel, String windowDescription) {

   // create the chart...
  
    final JFreeChart chart = ChartFactory.createTimeSeriesChart(
      windowDescription + " - " + windowLabel,         // chart title
      "Date",             // x axis label
      "Value",            // y axis label
      dataset,            // data
      false,                // include legend
        
      true,               // tooltips
      false               // urls
    );


  final XYPlot plot = (XYPlot) chart.getPlot();

  // In the pattern, {1} is the x value shown through the date format and {2} the y value through
  // the number format, so a point reads as month and year followed by the value with at most two
  // decimals.
  StandardXYToolTipGenerator ttg = new StandardXYToolTipGenerator(
  "{1},  {2}", new SimpleDateFormat("MMM-yyyy"), 
  new DecimalFormat("#,##0.##"));	

  // annual series show only the year
  if(period==1)
  	ttg = new StandardXYToolTipGenerator(
  		"{1}, {2}", new SimpleDateFormat("yyyy"), 
  		new DecimalFormat("#,##0.##"));	

  final XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer();

  // Points are drawn as plain lines with no markers.
  renderer.setBaseShapesVisible(false);
  renderer.setSeriesStroke(0, new BasicStroke(1.0f));

  // forecasts are drawn dashed
  BasicStroke stroke = new BasicStroke(1.0f);
  int linejoin = stroke.getLineJoin();
  int endcap = stroke.getEndCap();
  float miter_limit = stroke.getMiterLimit();
  // Dash pattern of 5 units on, 2 off, 1 on, 2 off gives a dash-dot line; cap, join, miter limit
  // and phase come from a default 1-pixel stroke so only the dashing differs.
  float[] dash_pattern = {5.0f,2.0f,1.0f,2.0f};
  float dash_phase = stroke.getDashPhase();
          
  renderer.setSeriesStroke(1, new BasicStroke(1.0f, endcap, linejoin
          , miter_limit, dash_pattern, dash_phase));

  
  renderer.setSeriesStroke(2, new BasicStroke(1.0f));
  renderer.setSeriesStroke(3, new BasicStroke(1.0f));

  // set the plot's series colors...
  renderer.setSeriesPaint(0, Color.blue);
  // Forecasts share the data's blue and differ only by the dashed stroke; both bounds are gray.
  renderer.setSeriesPaint(1, Color.blue);
  renderer.setSeriesPaint(2, Color.gray);
  renderer.setSeriesPaint(3, Color.gray);


  // One generator serves all four series.
  renderer.setToolTipGenerator(ttg);  
  
  plot.setRenderer(renderer);



  return chart;

}

        
    /**
     * Reads the data file, keeps at most its last five years, then reads the forecast file. Each
     * file skips two header lines. A parse or read error prints a message and stops that file,
     * keeping the lines parsed so far. A forecast file that cannot be opened leaves nfcst at 0, so
     * only the data are drawn.
     */
    public void readSeries(String fileName, int maxR) {

        int month[] = new int[maxR];
        int year[] = new int[maxR];
        double values[] = new double[maxR];
                
        InputStream in = null;
        BufferedReader rdr = null;
        int cnt=0;
        try
        {

                File file = new File(fileName);
                FileInputStream fin = new FileInputStream(file);
                
                in = new BufferedInputStream(fin);
                rdr = new BufferedReader(new InputStreamReader(in));

    // Two header lines are skipped before the data lines.
    rdr.readLine();
    rdr.readLine();

    String inputl;

    if (period!= 1){

      while ((inputl = rdr.readLine()) != null) {
        StringTokenizer stt = new StringTokenizer(inputl);
        String dt = stt.nextToken();
        // The date token holds the year in its first four characters and the month or quarter
        // index in the rest.
        year[cnt] = Integer.parseInt(dt.substring(0,4));
        month[cnt] = Integer.parseInt(dt.substring(4));
        values[cnt] = Double.parseDouble(stt.nextToken());
        cnt +=1 ;
      }
    }
    else {
      while ((inputl = rdr.readLine()) != null) {
        StringTokenizer stt = new StringTokenizer(inputl);
        year[cnt] = Integer.parseInt(stt.nextToken());
        // Annual lines hold just a year and a value; month 1 places each value at the start of its
        // year.
        month[cnt] = 1;
        values[cnt] = Double.parseDouble(stt.nextToken());
        cnt +=1 ;
      }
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
        
        // if more than 5 times period observations, graph last 5 years worth

        int strt = 0;
        SeriesLength=cnt;
        // Worked example: period 12 with 100 lines gives strt 40 and SeriesLength 60, so only the
        // last 60 observations are plotted; with 60 or fewer lines all are kept.
        if(cnt>period*5) { 
          strt=cnt-period*5;
	  SeriesLength = period*5;
        }
          
        months = new int[SeriesLength];
        years = new int[SeriesLength];
        SeriesValues = new double[SeriesLength];
     
        if(period == 1 || period ==4 || period == 12){
            for(int j=0; j<SeriesLength; j++) {
              months[j]=month[strt+j];
              years[j]=year[strt+j];
              SeriesValues[j]=values[strt+j];
            }
        }
 
        else {
            for(int j=0; j<SeriesLength; j++) {
              // Spreads sub-year indices over the year: with period 6, mot is 2 and index 3 maps
              // to month (3-1)*2+1 = 5.
              int mot = 12/period;
              months[j]=(month[strt+j]-1)*mot+1;
              years[j]=year[strt+j];
              SeriesValues[j]=values[strt+j];
            }
        }//end else

        int fcnt=0;
        
        int fmonth[] = new int[maxR];
        int fyear[] = new int[maxR];
        double fvalues[] = new double[maxR];
        double fupper[] = new double[maxR];
        double flower[] = new double[maxR];

        String series_rootName;

        InputStream fin = null;
        BufferedReader frdr = null;

        File fil =null;

        // forecasts are read from the file with the same root and a .fct extension
        series_rootName = fileName.substring(0, fileName.lastIndexOf("."));
        String fser = series_rootName + ".fct";

        try
        {
          fil = new File(fser);
          FileInputStream ffin = new FileInputStream(fil);
          fin = new BufferedInputStream(ffin);
          frdr = new BufferedReader(new InputStreamReader(fin));

                // Forecast lines hold a date token, then the forecast, lower bound and upper bound
                // in that order.
                frdr.readLine();
                frdr.readLine();

        String finputl;

	if(period!=1) { 
        while ((finputl = frdr.readLine()) != null) { 
          StringTokenizer stt = new StringTokenizer(finputl);
          String dt = stt.nextToken();
          fyear[fcnt] = Integer.parseInt(dt.substring(0,4));
          fmonth[fcnt] = Integer.parseInt(dt.substring(4));
          fvalues[fcnt] = Double.parseDouble(stt.nextToken());
          flower[fcnt] = Double.parseDouble(stt.nextToken());
          fupper[fcnt] = Double.parseDouble(stt.nextToken());

          fcnt +=1 ;
        } 
        
        }
	
	
	else if(period == 1) {
        while ((finputl = frdr.readLine()) != null) { 
          StringTokenizer stt = new StringTokenizer(finputl);
          fyear[fcnt] = Integer.parseInt(stt.nextToken());
          fmonth[fcnt] = 1;
          fvalues[fcnt] = Double.parseDouble(stt.nextToken());
          flower[fcnt] = Double.parseDouble(stt.nextToken());
          fupper[fcnt] = Double.parseDouble(stt.nextToken());

          fcnt +=1 ;
        }
        }
        
        }
        catch (IOException | NoSuchElementException | NumberFormatException e) {
            System.out.println("You have a file read Error\n"+e.getMessage());
        }
        finally {
           if(frdr != null)
            try{
            frdr.close();
            }
            catch(IOException e1) { System.out.println(e1.getMessage());
           }
        }
        


        nfcst = fcnt;
        
        fmonths = new int[nfcst];
        fyears = new int[nfcst];
        forecasts = new double[nfcst];
        lowerCI = new double[nfcst];
        upperCI = new double[nfcst];
     
        if(period == 1 || period ==4 || period == 12){
          for(int j=0; j<nfcst; j++) {
            fmonths[j]=fmonth[j];
            fyears[j]=fyear[j];
            forecasts[j]=fvalues[j];
            lowerCI[j]=flower[j];
            upperCI[j]=fupper[j];

          }
        }
 
        else{
          for(int j=0; j<nfcst; j++) {
          
            int mot = 12/period;
            // Same month mapping as the data, so forecasts line up with the observations on the
            // time axis.
            fmonths[j]=(fmonth[j]-1)*mot+1;
	    
            fyears[j]=fyear[j];
            forecasts[j]=fvalues[j];
            lowerCI[j]=flower[j];
            upperCI[j]=fupper[j];
            
          }
        }//end else
    }//end readSeries
/**
* Starting point for the demonstration application.
*
* @param args  frame title, chart label and data file; the forecasts are read from the .fct file
*              with the data file's root. The data are taken as monthly, with 0.0 as missing value.
*/
  public static void main(final String[] args) {

    // Period and missing value are fixed here, so any file shown through main is read as monthly
    // with zeros as gaps.
    x12graphs.showFrame(new ForecastGraph(
      args[0],
      args[1],
      args[2],
      12,
      0.0
    ));

  }

}
