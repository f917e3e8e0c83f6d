/*
 * Reads three text files that share a stem plus the .d8, .d9 and .d10 extensions, and shows them
 * in a Swing internal frame as a JFreeChart with one side-by-side panel per month or per quarter.
 * The constructor first calls readSeasonalFactors. That method fills the public arrays with SI
 * ratios, replaced SI ratios and seasonal factors, regrouped so that all rows of period 1 come
 * first, then period 2, and so on. Only after that does the constructor build the chart, because
 * both chart builders read those arrays and the firstYear, lastYear and SeriesLength fields. The
 * monthly and quarterly builders follow the same steps: split the grouped arrays back into
 * per-period series, add a flat mean line, and lay the panels side by side on one shared value
 * axis.
 */
package privorio;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.geom.Rectangle2D;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

import javax.swing.JInternalFrame;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.CombinedRangeXYPlot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.time.Year;

/**
 * The frame's only content is a ChartPanel. All plotted data lives in the public fields below,
 * which hold usable values only after readSeasonalFactors has run.
 */
public class SeasonalFactorsSI
   extends JInternalFrame {

   public int[] months;
   /**
    * Year of each entry in the period-grouped order built by readSeasonalFactors. Equal indexes in
    * this array and the three value arrays describe the same period.
    */
   public int[] years;

   /**
    * Seasonal factors from the .d10 file, regrouped by period; entry i belongs to years[i].
    */
   public double[] seasFactValues ;
   /**
    * SI ratios from the .d8 file, in the same grouped order as seasFactValues.
    */
   public double[] siRatios ;
   /**
    * Replaced SI ratios from the .d9 file, in the same grouped order. Entries equal to -999 get no
    * point in the charts.
    */
   public double[] rsiRatios ;
   /**
    * Year digits of the first dated row of the .d8 file. Together with lastYear it bounds every
    * date axis and forms the subtitle.
    */
   public int firstYear ;
   public int lastYear  ;
   /**
    * Number of data rows read from the .d8 file, which is also the length of the arrays above.
    */
   public int SeriesLength   ;
   /**
    * Subtitle text of the form "firstYear to lastYear", set by whichever chart builder runs.
    */
   String Title;
   /**
    * Chooses 4 periods per year instead of 12, both for the regrouping and for the chart layout.
    */
   boolean isQuar;

  // -----------------------------------------------------------------------

   public SeasonalFactorsSI(final String title, String y_title, String nameSpec
                           , boolean isQuar) {

     super(title);

     // isQuar must be stored before reading, because readSeasonalFactors uses it to choose 12 or 4
     // periods when regrouping.
     this.isQuar = isQuar;
     // The temporary arrays hold 700 rows, or all the rows of the longest of the three files.
     this.readSeasonalFactors( nameSpec , Math.max(700, x12graphs.maxLines(nameSpec + ".d8",
                                                   nameSpec + ".d9", nameSpec + ".d10")) ) ;

     // Reading has finished by this point, which both builders rely on: they read years[0],
     // firstYear and lastYear.
     JFreeChart chart;
     if (isQuar) {
       chart = createCombinedQuarterlyChart(y_title);

     } else {
       chart = createCombinedChart(y_title);
     }

     // The five flags turn on the properties, save and print menu entries, turn zoom off and turn
     // tooltips on, which the per-series tooltip generators need.
     final ChartPanel panel = new ChartPanel(chart, true, true, true, false,true);

     panel.setPreferredSize(new Dimension(550, 350));
     // Replacing the content pane makes the chart panel fill the whole frame.
     setContentPane(panel);

   }

   // ----------------------------------------------------------------------
   public void readSeasonalFactors( String nameSpec, int m ) {

     // m only sizes the scratch arrays; a file with more data rows than m raises
     // ArrayIndexOutOfBoundsException. The local years array shadows the field of the same name
     // until the regrouping step writes this.years.
     int[] mnths = new int[m];
     int[] years = new int[m];
     double[] factors = new double[m];
     double[] sirKrs = new double[m];
     double[] rsirKrs = new double[m];
     // One reader variable serves all three reads. Each finally block closes the reader before the
     // next file is opened.
     BufferedReader in     = null;
     // Counts .d8 data rows. It becomes SeriesLength and bounds every later use of the scratch
     // arrays.
     int size = 0;
     String beginDate = "";
     String endDate = "";
     // beg and end hold the first and last .d8 dates as whole integers, used to filter .d10 rows.
     // beg is later reused as the write index of the regrouping.
     int beg = 0;
     int end = 0;

     // Read *.d8 file, SI Ratios
     try  {
       File file = new File(nameSpec + ".d8");
       FileInputStream fis1 = new FileInputStream(file);
       BufferedInputStream bis1 = new BufferedInputStream(fis1);
       in = new BufferedReader(new InputStreamReader(bis1));
       String inputLine;
       in.readLine();
       in.readLine(); // skip 2 lines
       while ( ( inputLine = in.readLine() ) != null) {
         int yr , mon ;
         StringTokenizer st = new StringTokenizer(inputLine);
         // A blank line yields no tokens and is skipped; without this check nextToken would throw
         // on it.
         if (!st.hasMoreTokens()) continue;
         String s = st.nextToken();
         // The first token is four year digits followed by the period number. For example, 199003
         // gives year 1990 and period 3, and 19904 gives year 1990 and period 4.
         if  (beginDate.equals( "" )) beginDate = s;
         endDate = s;
         yr = Integer.parseInt(s.substring(0, 4));
         years[size] = yr;
         mon = Integer.parseInt(s.substring(4));
         mnths[size] = mon;
         // The second token is the value. A malformed number throws NumberFormatException, which
         // is not an IOException, so it is not caught here and leaves the method.
         sirKrs[size] = Double.parseDouble( st.nextToken() );
         size+= 1;
       }   // end of reading loop through d8 file (SI ratios)
       
       // firstYear and lastYear keep only the year digits. beg and end keep the whole date, so the
       // .d10 filter compares periods and not just years.
       firstYear = Integer.parseInt( beginDate.substring( 0 , 4 ) );
       lastYear = Integer.parseInt( endDate.substring( 0 , 4 ) );
       beg = Integer.parseInt( beginDate );
       end = Integer.parseInt( endDate );
     } // end of try  {
     catch (IOException e) {
       // On an IOException the message is printed and reading goes on with the next file, using
       // whatever rows were already stored.
       System.out.println("You have a file read Error\n" + e.getMessage());
     } finally {
       if (in != null) try {
         in.close();
       } catch (IOException e) {
         System.out.println( e.getMessage() );
       }
     }
     // Counts .d10 rows kept after the date filter; it is the next write position in factors.
     int kdx = 0;
      // Read *.d10 file, Final Seasonal Factors
      try  {
        File file = new File(nameSpec + ".d10");
        FileInputStream fis1 = new FileInputStream(file);
        BufferedInputStream bis1 = new BufferedInputStream(fis1);
        in = new BufferedReader(new InputStreamReader(bis1));
        String inputLine;
        in.readLine();
        in.readLine(); // skip 2 lines

        while ((inputLine = in.readLine()) != null) {
          String date ;
          StringTokenizer st2 = new StringTokenizer(inputLine);
          if (!st2.hasMoreTokens()) continue;
          date = st2.nextToken();
          int beg1 = Integer.parseInt( date );
          // Only .d10 rows dated within the .d8 span are kept, so factors[k] lines up with the
          // k-th .d8 row. For example, with beg 199001 and end 199912, a row dated 200001 is
          // dropped. Integer comparison orders the dates correctly as long as they have the same
          // number of digits.
          if ( beg1 < beg || beg1 > end ) continue ;
          factors[kdx] = Double.parseDouble( st2.nextToken() ); // SF
          kdx+= 1;
        }   // end of reading loop through d10 file (sea. factors)


      } // end of try  {
      catch (IOException e) {
        System.out.println("You have a file read Error\n" + e.getMessage());
      } finally {
        if (in != null) try {
          in.close();
        } catch (IOException e) {
          System.out.println( e.getMessage() );
        }
      }
      // Next write position in rsirKrs for .d9 rows.
      int jdx = 0;
      // Read *.d9 file,   SI Ratios, "replaced"
      try  {
        File file = new File(nameSpec + ".d9");
        FileInputStream fis1 = new FileInputStream(file);
        BufferedInputStream bis1 = new BufferedInputStream(fis1);
        in = new BufferedReader(new InputStreamReader(bis1));
        String inputLine;
        in.readLine();
        in.readLine(); // skip 2 lines

        while ((inputLine = in.readLine()) != null) {
          StringTokenizer st  ;
          st = new StringTokenizer(inputLine);
          if (!st.hasMoreTokens()) continue;
          // The date token is discarded. .d9 rows are matched to .d8 rows purely by position, with
          // no range filter, so the two files have to begin on the same period for the values to
          // line up.
          st.nextToken();
          rsirKrs[jdx] = Double.parseDouble( st.nextToken() );  // SI ratio
          jdx+= 1;   
        }   //  of  D9  reading loop

      } // end of try  {
      catch (IOException e) {
        System.out.println("You have a file read Error\n" + e.getMessage());
      } finally {
        if (in != null) try {
          in.close();
        } catch (IOException e) {
          System.out.println( e.getMessage() );
        }
      }


      // From here on only the first size entries of the scratch arrays are used, so .d10 or .d9
      // rows beyond the .d8 count are ignored.
      SeriesLength = size;
      seasFactValues = new double[ size ];
      siRatios = new double[ size ];
      rsiRatios = new double[ size ];
      this.years = new int[ size ];
      // beg is reused as the write index into the grouped arrays.
      beg = 0;
      // re-arranging of data: by months, not years
      int Periodicity = 12 ;
      if (isQuar) {
        Periodicity = 4 ;
      }
      // The outer loop walks period numbers 1 to Periodicity, and the inner loop scans every row
      // and copies those of that period in file order, so each period's rows stay in ascending
      // year order. With 24 monthly rows from 199001 to 199112, index 0 receives January 1990,
      // index 1 January 1991, index 2 February 1990, and so on. A row whose period number is
      // outside 1 to Periodicity is never copied, and the unfilled slot at the end keeps the
      // default 0.
      for ( int j = 1 ; j <= Periodicity ; j++ ){
        for ( int f = 0 ; f < size ; f++ ){
          if ( mnths[ f ] !=  j ) continue ;
          seasFactValues[ beg ] = factors[ f ] ;
          siRatios[ beg ] = sirKrs[ f ] ;
          rsiRatios[ beg ] = rsirKrs[ f ] ;
          // This writes the field this.years; the local years still holds the rows in read order.
          this.years[ beg ] = years[ f ] ;
          beg += 1 ;
         }
      }

   }
   // ----------------------------------------------------------------------
   private JFreeChart createCombinedChart(String y_title) {

     // Each month gets its own collection, which later becomes one subplot. Each collection holds
     // four series in a fixed order, and the shared renderer's series indexes depend on that
     // order.
     final TimeSeriesCollection datasetJan = new TimeSeriesCollection();
     final TimeSeriesCollection datasetFeb = new TimeSeriesCollection();
     final TimeSeriesCollection datasetMar = new TimeSeriesCollection();
     final TimeSeriesCollection datasetApr = new TimeSeriesCollection();
     final TimeSeriesCollection datasetMay = new TimeSeriesCollection();
     final TimeSeriesCollection datasetJun = new TimeSeriesCollection();
     final TimeSeriesCollection datasetJul = new TimeSeriesCollection();
     final TimeSeriesCollection datasetAug = new TimeSeriesCollection();
     final TimeSeriesCollection datasetSep = new TimeSeriesCollection();
     final TimeSeriesCollection datasetOct = new TimeSeriesCollection();
     final TimeSeriesCollection datasetNov = new TimeSeriesCollection();
     final TimeSeriesCollection datasetDec = new TimeSeriesCollection();

     final TimeSeries s1 = new TimeSeries("Jan", Year.class);
     final TimeSeries s2 = new TimeSeries("Feb", Year.class);
     final TimeSeries s3 = new TimeSeries("Mar", Year.class);
     final TimeSeries s4 = new TimeSeries("Apr", Year.class);
     final TimeSeries s5 = new TimeSeries("May", Year.class);
     final TimeSeries s6 = new TimeSeries("Jun", Year.class);
     final TimeSeries s7 = new TimeSeries("Jul", Year.class);
     final TimeSeries s8 = new TimeSeries("Aug", Year.class);
     final TimeSeries s9 = new TimeSeries("Sep", Year.class);
     final TimeSeries s10 = new TimeSeries("Oct", Year.class);
     final TimeSeries s11 = new TimeSeries("Nov", Year.class);
     // Only the twelfth series of each group carries the legend wording, because the legend is
     // copied from the December subplot alone. The tooltips use only the x and y values, so the
     // other names are not shown by either.
     final TimeSeries s12 = new TimeSeries("Seasonal Factors", Year.class);

     // The mean series are first given the same points as the factor series and overwritten with
     // the average afterwards, so they cover the same years on the x axis.
     final TimeSeries monMean1 = new TimeSeries("Jan", Year.class);
     final TimeSeries monMean2 = new TimeSeries("Feb", Year.class);
     final TimeSeries monMean3 = new TimeSeries("Mar", Year.class);
     final TimeSeries monMean4 = new TimeSeries("Apr", Year.class);
     final TimeSeries monMean5 = new TimeSeries("May", Year.class);
     final TimeSeries monMean6 = new TimeSeries("Jun", Year.class);
     final TimeSeries monMean7 = new TimeSeries("Jul", Year.class);
     final TimeSeries monMean8 = new TimeSeries("Aug", Year.class);
     final TimeSeries monMean9 = new TimeSeries("Sep", Year.class);
     final TimeSeries monMean10 = new TimeSeries("Oct", Year.class);
     final TimeSeries monMean11 = new TimeSeries("Nov", Year.class);
     final TimeSeries monMean12 = new TimeSeries("Mean", Year.class);

     final TimeSeries siRatio1 = new TimeSeries("Jan", Year.class);
     final TimeSeries siRatio2 = new TimeSeries("Feb", Year.class);
     final TimeSeries siRatio3 = new TimeSeries("Mar", Year.class);
     final TimeSeries siRatio4 = new TimeSeries("Apr", Year.class);
     final TimeSeries siRatio5 = new TimeSeries("May", Year.class);
     final TimeSeries siRatio6 = new TimeSeries("Jun", Year.class);
     final TimeSeries siRatio7 = new TimeSeries("Jul", Year.class);
     final TimeSeries siRatio8 = new TimeSeries("Aug", Year.class);
     final TimeSeries siRatio9 = new TimeSeries("Sep", Year.class);
     final TimeSeries siRatio10 = new TimeSeries("Oct", Year.class);
     final TimeSeries siRatio11 = new TimeSeries("Nov", Year.class);
     final TimeSeries siRatio12 = new TimeSeries("SI Ratio", Year.class);

     final TimeSeries rSiRatio1 = new TimeSeries("Jan", Year.class);
     final TimeSeries rSiRatio2 = new TimeSeries("Feb", Year.class);
     final TimeSeries rSiRatio3 = new TimeSeries("Mar", Year.class);
     final TimeSeries rSiRatio4 = new TimeSeries("Apr", Year.class);
     final TimeSeries rSiRatio5 = new TimeSeries("May", Year.class);
     final TimeSeries rSiRatio6 = new TimeSeries("Jun", Year.class);
     final TimeSeries rSiRatio7 = new TimeSeries("Jul", Year.class);
     final TimeSeries rSiRatio8 = new TimeSeries("Aug", Year.class);
     final TimeSeries rSiRatio9 = new TimeSeries("Sep", Year.class);
     final TimeSeries rSiRatio10 = new TimeSeries("Oct", Year.class);
     final TimeSeries rSiRatio11 = new TimeSeries("Nov", Year.class);
     final TimeSeries rSiRatio12 = new TimeSeries("Replaced SI Ratio", Year.class);

     // Per-month running totals and item counts, used only for the mean lines.
     double sum1, sum2, sum3, sum4, sum5, sum6, sum7, sum8, sum9, sum10, sum11, sum12;
     sum1 = sum2 = sum3 = sum4 = sum5 = sum6 = sum7 = sum8 = sum9 = sum10 = sum11 = sum12 = 0;

     int Count1, Count2, Count3, Count4, Count5, Count6, Count7, Count8, Count9, Count10, Count11, Count12;
     Count1 = Count2 = Count3 = Count4 = Count5 = Count6 = Count7 = Count8 = Count9 = Count10 = Count11 = Count12 = 0;

     // data are ordered by month; a drop in year marks the start of the next month
     int q = 1 ;
     // At least one row is needed here, since years[0] is read before the loop.
     int  yr =   years[0] ;
     // A new month is recognised only by a fall in year. Each month's rows must therefore end in a
     // later year than the next month's rows begin; otherwise two months merge into one q.
     for (int i = 0; i < SeriesLength; i++) {
       // When the year falls, q moves to the next month and i is stepped back, so the loop's i++
       // revisits the same row with yr now equal to its year. Trace with years 1990, 1991, 1990,
       // 1991: rows 0 and 1 go to q 1. At row 2, 1990 is below 1991, so yr becomes 1990, q becomes
       // 2, and row 2 is read again into q 2.
       if (years[i] < yr) {
         yr =   years[i] ;
         q += 1 ;
         i -= 1 ;
         continue ;
       } else yr =   years[i] ;
         switch (q) {
           case 1: {
             s1.add(new Year(years[i]), seasFactValues[i]);
             monMean1.add(new Year(years[i]), seasFactValues[i]);
             siRatio1.add(new Year (years[i]), siRatios[i]);
             // Rows holding -999 get no replaced-SI point, so that series can have fewer items
             // than the other three.
             if ( rsiRatios[ i ]  !=  -999. )
               rSiRatio1.add(new Year (years[i]), rsiRatios[i]);
             sum1 = sum1 + seasFactValues[i];
             Count1++;
             break;
           }
           case 2: {
             s2.add(new Year(years[i]), seasFactValues[i]);
             monMean2.add(new Year(years[i]), seasFactValues[i]);
             siRatio2.add(new Year (years[i]), siRatios[i]);
             if ( rsiRatios[ i ]  !=  -999. )
               rSiRatio2.add(new Year (years[i]), rsiRatios[i]);
             sum2 += seasFactValues[i];
             Count2++;
             break;
           }
           case 3: {
             s3.add(new Year(years[i]), seasFactValues[i]);
             monMean3.add(new Year(years[i]), seasFactValues[i]);
             siRatio3.add(new Year (years[i]), siRatios[i]);
             if ( rsiRatios[ i ]  !=  -999. )
               rSiRatio3.add(new Year (years[i]), rsiRatios[i]);
                           sum3 += seasFactValues[i];
             Count3++;
             break;
           }
           case 4: {
             s4.add(new Year(years[i]), seasFactValues[i]);
             monMean4.add(new Year(years[i]), seasFactValues[i]);
             siRatio4.add(new Year (years[i]), siRatios[i]);
             if ( rsiRatios[ i ]  !=  -999. )
               rSiRatio4.add(new Year (years[i]), rsiRatios[i]);
             sum4 += seasFactValues[i];
             Count4++;
             break;
           }
           case 5: {
             s5.add(new Year(years[i]), seasFactValues[i]);
             monMean5.add(new Year(years[i]), seasFactValues[i]);
             siRatio5.add(new Year (years[i]), siRatios[i]);
             if ( rsiRatios[ i ]  !=  -999. )
               rSiRatio5.add(new Year (years[i]), rsiRatios[i]);
             sum5 += seasFactValues[i];
             Count5++;
             break;
           }
           case 6: {
             s6.add(new Year(years[i]), seasFactValues[i]);
             monMean6.add(new Year(years[i]), seasFactValues[i]);
             siRatio6.add(new Year (years[i]), siRatios[i]);
             if ( rsiRatios[ i ]  !=  -999. )
               rSiRatio6.add(new Year (years[i]), rsiRatios[i]);
             sum6 += seasFactValues[i];
             Count6++;
             break;
           }
           case 7: {
             s7.add(new Year(years[i]), seasFactValues[i]);
             monMean7.add(new Year(years[i]), seasFactValues[i]);
             siRatio7.add(new Year (years[i]), siRatios[i]);
             if ( rsiRatios[ i ]  !=  -999. )
               rSiRatio7.add(new Year (years[i]), rsiRatios[i]);
             sum7 += seasFactValues[i];
             Count7++;
             break;
           }
           case 8: {
             s8.add(new Year(years[i]), seasFactValues[i]);
             monMean8.add(new Year(years[i]), seasFactValues[i]);
             siRatio8.add(new Year (years[i]), siRatios[i]);
             if ( rsiRatios[ i ]  !=  -999. )
               rSiRatio8.add(new Year (years[i]), rsiRatios[i]);
             sum8 += seasFactValues[i];
             Count8++;
             break;
           }
           case 9: {
             s9.add(new Year(years[i]), seasFactValues[i]);
             monMean9.add(new Year(years[i]), seasFactValues[i]);
             siRatio9.add(new Year (years[i]), siRatios[i]);
             if ( rsiRatios[ i ]  !=  -999. )
               rSiRatio9.add(new Year (years[i]), rsiRatios[i]);
             sum9 += seasFactValues[i];
             Count9++;
             break;
           }
           case 10: {
             s10.add(new Year(years[i]), seasFactValues[i]);
             monMean10.add(new Year(years[i]), seasFactValues[i]);
             siRatio10.add(new Year (years[i]), siRatios[i]);
             if ( rsiRatios[ i ]  !=  -999. )
               rSiRatio10.add(new Year (years[i]), rsiRatios[i]);
             sum10 += seasFactValues[i];
             Count10++;
             break;
           }
           case 11: {
             s11.add(new Year(years[i]), seasFactValues[i]);
             monMean11.add(new Year(years[i]), seasFactValues[i]);
             siRatio11.add(new Year (years[i]), siRatios[i]);
             if ( rsiRatios[ i ]  !=  -999. )
               rSiRatio11.add(new Year (years[i]), rsiRatios[i]);
             sum11 += seasFactValues[i];
             Count11++;
             break;
           }
           case 12: {
             s12.add(new Year(years[i]), seasFactValues[i]);
             monMean12.add(new Year(years[i]), seasFactValues[i]);
             siRatio12.add(new Year (years[i]), siRatios[i]);
             if ( rsiRatios[ i ]  !=  -999. )
               rSiRatio12.add(new Year (years[i]), rsiRatios[i]);
             sum12 += seasFactValues[i];
             Count12++;
             break;
           }
         }
     }

     // update(i, value) replaces the value of the i-th item, so every January point becomes the
     // January mean. For example, factors 0.9, 1.0 and 1.1 give sum 3.0, count 3 and three points
     // at 1.0. A month with no rows has Count 0, so the loop body never runs and nothing is
     // divided by zero.
     for (int i = 0; i < Count1; i++) {
       monMean1.update(i, sum1/Count1);
     }
     for (int i = 0; i < Count2; i++) {
       monMean2.update(i, sum2/Count2);
     }
     for (int i = 0; i < Count3; i++) {
       monMean3.update(i, sum3/Count3);
     }
     for (int i = 0; i < Count4; i++) {
       monMean4.update(i, sum4/Count4);
     }
     for (int i = 0; i < Count5; i++) {
       monMean5.update(i, sum5/Count5);
     }
     for (int i = 0; i < Count6; i++) {
       monMean6.update(i, sum6/Count6);
     }
     for (int i = 0; i < Count7; i++) {
       monMean7.update(i, sum7/Count7);
     }
     for (int i = 0; i < Count8; i++) {
       monMean8.update(i, sum8/Count8);
     }
     for (int i = 0; i < Count9; i++) {
       monMean9.update(i, sum9/Count9);
     }
     for (int i = 0; i < Count10; i++) {
       monMean10.update(i, sum10/Count10);
     }
     for (int i = 0; i < Count11; i++) {
       monMean11.update(i, sum11/Count11);
     }
     for (int i = 0; i < Count12; i++) {
       monMean12.update(i, sum12/Count12);
     }

     // The add order fixes series indexes 0 to 3 as factor, mean, SI ratio and replaced SI ratio.
     // This matches the paint, line, shape and tooltip settings below.
     datasetJan.addSeries(s1);
     datasetJan.addSeries(monMean1);
     datasetJan.addSeries(siRatio1);
     datasetJan.addSeries(rSiRatio1);
     datasetFeb.addSeries(s2);
     datasetFeb.addSeries(monMean2);
     datasetFeb.addSeries(siRatio2);
     datasetFeb.addSeries(rSiRatio2);
     datasetMar.addSeries(s3);
     datasetMar.addSeries(monMean3);
     datasetMar.addSeries(siRatio3);
     datasetMar.addSeries(rSiRatio3);
     datasetApr.addSeries(s4);
     datasetApr.addSeries(monMean4);
     datasetApr.addSeries(siRatio4);
     datasetApr.addSeries(rSiRatio4);
     datasetMay.addSeries(s5);
     datasetMay.addSeries(monMean5);
     datasetMay.addSeries(siRatio5);
     datasetMay.addSeries(rSiRatio5);
     datasetJun.addSeries(s6);
     datasetJun.addSeries(monMean6);
     datasetJun.addSeries(siRatio6);
     datasetJun.addSeries(rSiRatio6);
     datasetJul.addSeries(s7);
     datasetJul.addSeries(monMean7);
     datasetJul.addSeries(siRatio7);
     datasetJul.addSeries(rSiRatio7);
     datasetAug.addSeries(s8);
     datasetAug.addSeries(monMean8);
     datasetAug.addSeries(siRatio8);
     datasetAug.addSeries(rSiRatio8);
     datasetSep.addSeries(s9);
     datasetSep.addSeries(monMean9);
     datasetSep.addSeries(siRatio9);
     datasetSep.addSeries(rSiRatio9);
     datasetOct.addSeries(s10);
     datasetOct.addSeries(monMean10);
     datasetOct.addSeries(siRatio10);
     datasetOct.addSeries(rSiRatio10);
     datasetNov.addSeries(s11);
     datasetNov.addSeries(monMean11);
     datasetNov.addSeries(siRatio11);
     datasetNov.addSeries(rSiRatio11);
     datasetDec.addSeries(s12);
     datasetDec.addSeries(monMean12);
     datasetDec.addSeries(siRatio12);
     datasetDec.addSeries(rSiRatio12);


     JFreeChart chart = null;
     NumberAxis rangeAxis1;
     XYLineAndShapeRenderer renderer;

     // The combined plot shares this axis with every subplot, so all months use one vertical
     // scale. Zero is not forced into the range, so the axis spans only the values present.
     rangeAxis1 = new NumberAxis("Value");
     rangeAxis1.setAutoRangeIncludesZero(false);

     // {1} is the x value printed with the yyyy pattern and {2} is the y value with up to three
     // decimals. For example, year 1990 and value 0.98765 show as "1990, Seasonal Factor Value:
     // 0.988".
     StandardXYToolTipGenerator sttg1 = new StandardXYToolTipGenerator(
         "{1}, Seasonal Factor Value: {2}",
         new SimpleDateFormat("yyyy"), new DecimalFormat("#,##0.###"));
     StandardXYToolTipGenerator sttg2extra = new StandardXYToolTipGenerator(
         "Monthly Mean: {2}",
         new SimpleDateFormat("yyyy"), new DecimalFormat("#,##0.###"));
     StandardXYToolTipGenerator sttgsi = new StandardXYToolTipGenerator(
         "{1}, SI Ratio Value: {2}",
         new SimpleDateFormat("yyyy"), new DecimalFormat("#,##0.###"));
     StandardXYToolTipGenerator sttgsi2 = new StandardXYToolTipGenerator(
         "{1}, Replaced SI Ratio Value: {2}",
         new SimpleDateFormat("yyyy"), new DecimalFormat("#,##0.###"));

     // One renderer serves all twelve subplots, which is why every collection must add its series
     // in the same order.
     renderer = new XYLineAndShapeRenderer();
     renderer.setSeriesPaint(0, Color.blue);
     renderer.setSeriesPaint(1, Color.pink);
     renderer.setSeriesPaint(2, Color.gray);
     renderer.setSeriesPaint(3, Color.cyan);

     // Factor and mean are drawn as lines without markers; the two SI series are drawn as markers
     // without lines.
     renderer.setSeriesLinesVisible(0, true);
     renderer.setSeriesLinesVisible(1, true);
     renderer.setSeriesLinesVisible(2, false);
     renderer.setSeriesLinesVisible(3, false);

     renderer.setSeriesShapesVisible(0, false);
     renderer.setSeriesShapesVisible(1, false);
     renderer.setSeriesShapesVisible(2, true);
     renderer.setSeriesShapesVisible(3, true);

     renderer.setSeriesToolTipGenerator(0, sttg1);
     renderer.setSeriesToolTipGenerator(1, sttg2extra);
     renderer.setSeriesToolTipGenerator(2, sttgsi);
     renderer.setSeriesToolTipGenerator(3, sttgsi2);

     // The -1,-1 origin with width and height 2 centres a small square on each data point.
     Rectangle2D middleDot = new Rectangle2D.Double();
     middleDot.setRect(-1.0, -1.0, 2.0, 2.0);
     renderer.setSeriesShape(2, middleDot);

     Rectangle2D middleDot2 = new Rectangle2D.Double();
     middleDot2.setRect(-1.0, -1.0, 2.0, 2.0);
     renderer.setSeriesShape(3, middleDot2);

     final CombinedRangeXYPlot plot = new CombinedRangeXYPlot(rangeAxis1);
     // A zero gap makes adjacent month panels touch.
     plot.setGap(0.0);

     Date a, b;
     final Calendar calendar = Calendar.getInstance();

     // Calendar month 0 is January. So a is the start of the year before firstYear and b the start
     // of the year after lastYear: with 1990 to 1999 the axis runs from the start of 1989 to the
     // start of 2000, leaving a year of margin on each side. Both dates keep the current time of
     // day, since set does not clear it.
     calendar.set(  firstYear -1 , 0,1 );
     a = calendar.getTime();

     calendar.set(  lastYear + 1 , 0, 1 );
     b = calendar.getTime();


     // Each month has its own date axis with tick labels hidden, so only the month name shows as
     // its label. Every axis uses the same range a to b, so the points of all panels align by
     // year.
     DateAxis domainAxis1 = new DateAxis("Jan");
     domainAxis1.setTickLabelsVisible(false);
     domainAxis1.setRange( a, b );
     XYPlot subPlot = new XYPlot(datasetJan, domainAxis1, null, renderer);
     subPlot.setDomainGridlinesVisible(false);

     // Weight 1 for every subplot gives all months equal width. Subplots are laid out in the order
     // they are added, January first.
     plot.add(subPlot,1);


     DateAxis domainAxis2 = new DateAxis("Feb");
     domainAxis2.setTickLabelsVisible(false);
     domainAxis2.setRange( a, b);
     subPlot = new XYPlot(datasetFeb, domainAxis2, null, renderer);
     subPlot.setDomainGridlinesVisible(false);
     plot.add(subPlot,1);


     DateAxis domainAxis3 = new DateAxis("Mar");
     domainAxis3.setTickLabelsVisible(false);
     domainAxis3.setRange( a, b );
     subPlot = new XYPlot(datasetMar, domainAxis3, null, renderer);
     subPlot.setDomainGridlinesVisible(false);
     plot.add(subPlot,1);


     DateAxis domainAxis4 = new DateAxis("Apr");
     domainAxis4.setTickLabelsVisible(false);
     domainAxis4.setRange( a, b );
     subPlot = new XYPlot(datasetApr, domainAxis4, null, renderer);
     subPlot.setDomainGridlinesVisible(false);
     plot.add(subPlot,1);


     DateAxis domainAxis5 = new DateAxis("May");
     domainAxis5.setTickLabelsVisible(false);
     domainAxis5.setRange( a, b );
     subPlot = new XYPlot(datasetMay, domainAxis5, null, renderer);
     subPlot.setDomainGridlinesVisible(false);
     plot.add(subPlot,1);


     DateAxis domainAxis6 = new DateAxis("Jun");
     domainAxis6.setTickLabelsVisible(false);
     domainAxis6.setRange( a, b );
     subPlot = new XYPlot(datasetJun, domainAxis6, null, renderer);
     subPlot.setDomainGridlinesVisible(false);
     plot.add(subPlot,1);

     DateAxis domainAxis7 = new DateAxis("Jul");
     domainAxis7.setTickLabelsVisible(false);
     domainAxis7.setRange( a, b );
     subPlot = new XYPlot(datasetJul, domainAxis7, null, renderer);
     subPlot.setDomainGridlinesVisible(false);
     plot.add(subPlot,1);


     DateAxis domainAxis8 = new DateAxis("Aug");
     domainAxis8.setTickLabelsVisible(false);
     domainAxis8.setRange( a, b );
     subPlot = new XYPlot(datasetAug, domainAxis8, null, renderer);
     subPlot.setDomainGridlinesVisible(false);
     plot.add(subPlot,1);


     DateAxis domainAxis9 = new DateAxis("Sep");
     domainAxis9.setTickLabelsVisible(false);
     domainAxis9.setRange( a, b );
     subPlot = new XYPlot(datasetSep, domainAxis9, null, renderer);
     subPlot.setDomainGridlinesVisible(false);
     plot.add(subPlot,1);


     DateAxis domainAxis10 = new DateAxis("Oct");
     domainAxis10.setTickLabelsVisible(false);
     domainAxis10.setRange( a, b );
     subPlot = new XYPlot(datasetOct, domainAxis10, null, renderer);
     subPlot.setDomainGridlinesVisible(false);
     plot.add(subPlot,1);


     DateAxis domainAxis11 = new DateAxis("Nov");
     domainAxis11.setTickLabelsVisible(false);
     domainAxis11.setRange( a, b );
     subPlot = new XYPlot(datasetNov, domainAxis11, null, renderer);
     subPlot.setDomainGridlinesVisible(false);
     plot.add(subPlot,1);


     DateAxis domainAxis12 = new DateAxis("Dec");
     domainAxis12.setTickLabelsVisible(false);
     domainAxis12.setRange( a, b );
     subPlot = new XYPlot(datasetDec, domainAxis12, null, renderer);
     subPlot.setDomainGridlinesVisible(false);
     plot.add(subPlot,1);


     // subPlot now refers to the December subplot, so the legend shows its four series once
     // instead of one entry per series of every subplot.
     plot.setFixedLegendItems(subPlot.getLegendItems());


     // The final true asks for a legend, which shows the fixed items set above.
     chart = new JFreeChart("Seasonal Factors and SI Ratios by Month - " +  y_title,
                            JFreeChart.DEFAULT_TITLE_FONT, plot, true);


     // Stored in the field as well as shown as the subtitle under the main title.
     Title = this.firstYear + " to " + this.lastYear;
     chart.addSubtitle(new TextTitle(Title,
         new Font("SansSerif", Font.PLAIN, 12)));

     return chart;

   }

   private JFreeChart createCombinedQuarterlyChart(String y_title) {


     // Follows the same steps as the monthly builder, with four quarter panels; series order,
     // colours and axes are set the same way.
     final TimeSeriesCollection datasetQ1 = new TimeSeriesCollection();
     final TimeSeriesCollection datasetQ2 = new TimeSeriesCollection();
     final TimeSeriesCollection datasetQ3 = new TimeSeriesCollection();
     final TimeSeriesCollection datasetQ4 = new TimeSeriesCollection();

     final TimeSeries s1 = new TimeSeries("Q1", Year.class);
     final TimeSeries s2 = new TimeSeries("Q2", Year.class);
     final TimeSeries s3 = new TimeSeries("Q3", Year.class);
     final TimeSeries s4 = new TimeSeries("Seasonal Factors", Year.class);

     final TimeSeries qMean1 = new TimeSeries("Q1", Year.class);
     final TimeSeries qMean2 = new TimeSeries("Q2", Year.class);
     final TimeSeries qMean3 = new TimeSeries("Q3", Year.class);
     final TimeSeries qMean4 = new TimeSeries("Mean", Year.class);

     final TimeSeries siRatio1 = new TimeSeries("Q1", Year.class);
     final TimeSeries siRatio2 = new TimeSeries("Q2", Year.class);
     final TimeSeries siRatio3 = new TimeSeries("Q3", Year.class);
     final TimeSeries siRatio4 = new TimeSeries("SI Ratio", Year.class);

     final TimeSeries rSiRatio1 = new TimeSeries("Q1", Year.class);
     final TimeSeries rSiRatio2 = new TimeSeries("Q2", Year.class);
     final TimeSeries rSiRatio3 = new TimeSeries("Q3", Year.class);
     final TimeSeries rSiRatio4 = new TimeSeries("Replaced SI Ratio", Year.class);

     double sum1, sum2, sum3, sum4;
     sum1 = sum2 = sum3 = sum4 = 0;

     int Count1, Count2, Count3, Count4;
     Count1 = Count2 = Count3 = Count4 = 0;

     // data are ordered by quarter; a drop in year marks the start of the next quarter
     int q = 1 ;
     // At least one row is needed, since years[0] is read before the loop.
     int  yr =   years[0] ;

     // As in the monthly builder, a fall in year moves q to the next quarter, and stepping i back
     // makes the same row be read again into that quarter.
     for (int i = 0; i < SeriesLength; i++) {
       if (years[i] < yr) {
         yr =   years[i] ;
         q += 1 ;
         i -= 1 ;
         continue ;
       }  else yr =   years[i] ;
       switch (q) {

         case 1: {
           s1.add(new Year(years[i]), seasFactValues[i]);
           qMean1.add(new Year(years[i]), seasFactValues[i]);
           siRatio1.add(new Year (years[i]), siRatios[i]);
           if ( rsiRatios[ i ]  !=  -999. )
             rSiRatio1.add(new Year (years[i]), rsiRatios[i]);
           sum1 += seasFactValues[i];
           Count1+= 1;
           break;
         }
         case 2: {
           s2.add(new Year(years[i]), seasFactValues[i]);
           qMean2.add(new Year(years[i]), seasFactValues[i]);
           siRatio2.add(new Year (years[i]), siRatios[i]);
           if ( rsiRatios[ i ]  !=  -999. )
             rSiRatio2.add(new Year (years[i]), rsiRatios[i]);
           sum2 += seasFactValues[i];
           Count2++;
           break;
         }
         case 3: {
           s3.add(new Year(years[i]), seasFactValues[i]);
           qMean3.add(new Year(years[i]), seasFactValues[i]);
           siRatio3.add(new Year (years[i]), siRatios[i]);
           if ( rsiRatios[ i ]  !=  -999. )
             rSiRatio3.add(new Year (years[i]), rsiRatios[i]);
           sum3 += seasFactValues[i];
           Count3++;
           break;
         }
         case 4: {
           s4.add(new Year(years[i]), seasFactValues[i]);
           qMean4.add(new Year(years[i]), seasFactValues[i]);
           siRatio4.add(new Year (years[i]), siRatios[i]);
           if ( rsiRatios[ i ]  !=  -999. )
             rSiRatio4.add(new Year (years[i]), rsiRatios[i]);
           sum4 += seasFactValues[i];
           Count4++;
           break;
         }
       }

     }
     // Each quarter's points are overwritten with that quarter's mean, giving a flat line. A
     // quarter with no rows has Count 0 and is left untouched.
     for (int i = 0; i < Count1; i++) {
       qMean1.update(i, sum1/Count1);
     }
     for (int i = 0; i < Count2; i++) {
       qMean2.update(i, sum2/Count2);
     }
     for (int i = 0; i < Count3; i++) {
       qMean3.update(i, sum3/Count3);
     }
     for (int i = 0; i < Count4; i++) {
       qMean4.update(i, sum4/Count4);
     }

     datasetQ1.addSeries(s1);
     datasetQ1.addSeries(qMean1);
     datasetQ1.addSeries(siRatio1);
     datasetQ1.addSeries(rSiRatio1);

     datasetQ2.addSeries(s2);
     datasetQ2.addSeries(qMean2);
     datasetQ2.addSeries(siRatio2);
     datasetQ2.addSeries(rSiRatio2);

     datasetQ3.addSeries(s3);
     datasetQ3.addSeries(qMean3);
     datasetQ3.addSeries(siRatio3);
     datasetQ3.addSeries(rSiRatio3);

     datasetQ4.addSeries(s4);
     datasetQ4.addSeries(qMean4);
     datasetQ4.addSeries(siRatio4);
     datasetQ4.addSeries(rSiRatio4);

     JFreeChart chart = null;
     NumberAxis rangeAxis1;
     XYLineAndShapeRenderer renderer;

     rangeAxis1 = new NumberAxis("Value");
     rangeAxis1.setAutoRangeIncludesZero(false);

     StandardXYToolTipGenerator sttg1 = new StandardXYToolTipGenerator(
         "{1}, Seasonal Factor Value: {2}",
         new SimpleDateFormat("yyyy"), new DecimalFormat("#,##0.###"));
     StandardXYToolTipGenerator sttg2extra = new StandardXYToolTipGenerator(
         "Monthly Mean: {2}",
         new SimpleDateFormat("yyyy"), new DecimalFormat("#,##0.###"));
     StandardXYToolTipGenerator sttgsi = new StandardXYToolTipGenerator(
         "{1}, SI Ratio Value: {2}",
         new SimpleDateFormat("yyyy"), new DecimalFormat("#,##0.###"));
     StandardXYToolTipGenerator sttgsi2 = new StandardXYToolTipGenerator(
         "{1}, Replaced SI Ratio Value: {2}",
         new SimpleDateFormat("yyyy"), new DecimalFormat("#,##0.###"));

     renderer = new XYLineAndShapeRenderer();
     renderer.setSeriesPaint(0, Color.blue);
     renderer.setSeriesPaint(1, Color.pink);
     renderer.setSeriesPaint(2, Color.gray);
     renderer.setSeriesPaint(3, Color.cyan);

     renderer.setSeriesLinesVisible(0, true);
     renderer.setSeriesLinesVisible(1, true);
     renderer.setSeriesLinesVisible(2, false);
     renderer.setSeriesLinesVisible(3, false);

     renderer.setSeriesShapesVisible(0, false);
     renderer.setSeriesShapesVisible(1, false);
     renderer.setSeriesShapesVisible(2, true);
     renderer.setSeriesShapesVisible(3, true);

     renderer.setSeriesToolTipGenerator(0, sttg1);
     renderer.setSeriesToolTipGenerator(1, sttg2extra);
     renderer.setSeriesToolTipGenerator(2, sttgsi);
     renderer.setSeriesToolTipGenerator(3, sttgsi2);

     Rectangle2D middleDot = new Rectangle2D.Double();
     middleDot.setRect(-1.0, -1.0, 2.0, 2.0);
     renderer.setSeriesShape(2, middleDot);

     Rectangle2D middleDot2 = new Rectangle2D.Double();
     middleDot2.setRect(-1.0, -1.0, 2.0, 2.0);
     renderer.setSeriesShape(3, middleDot2);

     final CombinedRangeXYPlot plot = new CombinedRangeXYPlot(rangeAxis1);
     plot.setGap(0.0);

     Date a, b;
     final Calendar calendar = Calendar.getInstance();

     calendar.set(  firstYear -1 , 0,1 );
     a = calendar.getTime();

     calendar.set(  lastYear + 1 , 0, 1 );
     b = calendar.getTime();

     DateAxis domainAxis1 = new DateAxis("Q1");
     domainAxis1.setTickLabelsVisible(false);
     domainAxis1.setRange( a, b );
     XYPlot subPlot = new XYPlot(datasetQ1, domainAxis1, null, renderer);
     subPlot.setDomainGridlinesVisible(false);
     plot.add(subPlot,1);

     DateAxis domainAxis2 = new DateAxis("Q2");
     domainAxis2.setTickLabelsVisible(false);
     domainAxis2.setRange( a, b);
     subPlot = new XYPlot(datasetQ2, domainAxis2, null, renderer);
     subPlot.setDomainGridlinesVisible(false);
     plot.add(subPlot,1);

     DateAxis domainAxis3 = new DateAxis("Q3");
     domainAxis3.setTickLabelsVisible(false);
     domainAxis3.setRange( a, b );
     subPlot = new XYPlot(datasetQ3, domainAxis3, null, renderer);
     subPlot.setDomainGridlinesVisible(false);
     plot.add(subPlot,1);

     DateAxis domainAxis4 = new DateAxis("Q4");
     domainAxis4.setTickLabelsVisible(false);
     domainAxis4.setRange( a, b );
     subPlot = new XYPlot(datasetQ4, domainAxis4, null, renderer);
     subPlot.setDomainGridlinesVisible(false);
     plot.add(subPlot,1);

     // subPlot is the Q4 subplot at this point, so the legend uses its four series names.
     plot.setFixedLegendItems(subPlot.getLegendItems());

     chart = new JFreeChart("Seasonal Factors and SI Ratios by Quarter - " +  y_title,
                            JFreeChart.DEFAULT_TITLE_FONT, plot, true);

     Title = this.firstYear + " to " + this.lastYear;
     chart.addSubtitle(new TextTitle(Title,
         new Font("SansSerif", Font.PLAIN, 12)));

     return chart;
   }

   public static void main( String[] args )
   {
     // Expects at least three arguments: args[1] is the title suffix and args[2] the file stem.
     // The frame is always built in quarterly layout.
     final SeasonalFactorsSI fac = new SeasonalFactorsSI("Seasonal Factors by Month", args[1], args[2], true);
     x12graphs.showFrame(fac);

   }
}
