/*
 * Shows a window of graphs for one X-13ARIMA-SEATS run, built from the run's output files. main
 * passes the title, base file name, directory and graph codes to createAndShowGraphs on the Swing
 * event thread. The constructor reads the .gmt listing (graph code, description, file extension)
 * and then the .udg summary (title, frequency, series label, missing-value code, transform, span,
 * spectral peaks). For each requested code it looks up matching listing entries, builds a graph
 * frame into x12graph and prepares it with setUpX12Frame. showGraphs, cleared when nothing can be
 * shown, decides whether the window opens, and actionPerformed later reshows frames from x12graph
 * by menu command.
 */
package privorio;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class x12graphs extends JFrame implements ActionListener
{
   /**
    * Desktop holding every graph frame; it fills the centre of the content pane and its frames can
    * be moved, iconified and reshown independently.
    */
   JDesktopPane x12g;
   /**
    * Built frames occupy slots 0 to jj-1 in the order their codes were requested; any slots after
    * that stay null.
    */
   JInternalFrame x12graph[];

   /**
    * Loaded from the classpath resource /snow.jpg and used as both the window icon and each frame
    * icon; stays null when the resource cannot be loaded.
    */
   ImageIcon imi;
   
   /**
    * Cleared by the constructor when the .gmt file cannot be read or when no frame gets built, so
    * createAndShowGraphs leaves the window hidden.
    */
   Boolean showGraphs = true;
   
   public static void main(String args[]){
     // Arguments are positional: run title, base file name, directory, then any number of graph
     // codes; fewer than three arguments throws here.
     final String sTitle = args[0];
     final String sFilename = args[1];
     final String sDirectory = args[2];
     
     // With exactly three arguments the array is empty, no frame is built and the window stays
     // hidden.
     String sCodes[] = new String[args.length-3];
     for(int ii = 3; ii<args.length; ii++){
        sCodes[ii-3] =  args[ii];
     }
     
     
     // The frame and its components are built on the Swing event dispatch thread rather than on
     // the main thread.
     javax.swing.SwingUtilities.invokeLater(new Runnable() {
         public void run() {
             createAndShowGraphs(sTitle, sFilename, sDirectory, sCodes);
  	}
     });
   }  
     
   private Boolean ShowGraphs(){
       return this.showGraphs;
   }
   
    public static void createAndShowGraphs(String sTitle, String sFilename, String sDirectory, String sCodes[]) {
        //Set the default look and feel
        JFrame.setDefaultLookAndFeelDecorated(true);
        
        // All file reading and frame building happens inside the constructor, so showGraphs is
        // already final when it returns.
        x12graphs obj = new x12graphs(sTitle, sFilename, sDirectory, sCodes);
        
        if(obj.ShowGraphs()){
            //Display the window.
            obj.setSize(810, 680);
            // Closing the main window ends the whole program, not just this frame.
            obj.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            obj.setVisible(true);
        }
        
    }

    /**
     * Shows one graph frame in a window of its own, as the graph classes' own main methods do;
     * closing the window ends the program.
     */
    public static void showFrame(JInternalFrame graph) {
        JDesktopPane desktop = new JDesktopPane();
        desktop.setBackground(Color.gray);
        graph.pack();
        graph.setVisible(true);
        desktop.add(graph);

        JFrame window = new JFrame(graph.getTitle());
        window.getContentPane().add(desktop, BorderLayout.CENTER);
        // pack runs before getWidth and getHeight, so the outer window is sized from the graph's
        // packed size plus 40 pixels of width and 80 of height.
        window.setSize(graph.getWidth() + 40, graph.getHeight() + 80);
        window.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        window.setVisible(true);
    }

    /**
     * The most lines that any of the files holds, an unreadable file counting 0; the graph classes
     * size their read buffers by it, so a long series fits.
     */
    static int maxLines(String... paths) {
        int most = 0;
        for (String path : paths) {
            try (BufferedReader br = new BufferedReader(new FileReader(path))) {
                // Counting goes through a stream, so a read failure during counting surfaces as
                // UncheckedIOException, caught alongside IOException. Example: files of 120 and
                // 250 lines give 250; if no file can be read the result stays 0.
                most = Math.max(most, (int) br.lines().count());
            } catch (IOException | UncheckedIOException e) {
                // the reader that follows prints the error
            }
        }
        return most;
    }
  
  /**
   * TitleIn is the run title (when empty, the .udg srstit entry supplies it), file the base name,
   * probDrive the directory, and fileArgs the graph codes in display order.
   */
  public x12graphs(String TitleIn, String file, String probDrive, String[] fileArgs )
  {
    super ("X-13ARIMA-SEATS Graphs");

    String gmtFile = "";
    // Each .gmt line fills one slot of these three parallel arrays, so the listing may hold at
    // most 80 lines.
    String[] gmtGraphCode = new String[80];    //up to 80 graphs
    String[] gmtGraphDescription = new String[80];    //up to 80 graphs
    String[] gmtGraphFileExt = new String[80];
    int iNumGraphs = 0;    //the number of graphs to draw

    String line;
    BufferedReader br = null;
    String title = "";

    //open .gmt file to determine graphs to be selected
    
    try
    {
      probDrive = probDrive.trim();
      // A trailing file separator is added so the base file name can be appended directly.
      if(!probDrive.endsWith(File.separator)){
          probDrive+=File.separator;
      }
      // With probDrive "/run" and file "abc" this gives "/run/abc.gmt" ("C:\run\abc.gmt" on
      // Windows); the .udg and data files below reuse the same base name.
      gmtFile = probDrive + file.trim() + ".gmt";
      File istream = new File( gmtFile );
      FileInputStream fis = new FileInputStream( istream );
      BufferedInputStream bis = new BufferedInputStream( fis );
      br = new BufferedReader( new InputStreamReader( bis ) );
      while(( line = br.readLine()) != null){

        // Each line must contain a space and a dot. Example: "ori Original Series abc.a1" gives
        // code "ori", description "Original Series abc.a1" and extension ".a1", taken from the
        // last dot.
        gmtGraphCode[iNumGraphs] = line.substring( 0,line.indexOf( " " ));
        String s = line.substring( line.indexOf( " " )).trim();
        gmtGraphDescription[iNumGraphs] = s;
        gmtGraphFileExt[iNumGraphs] = s.substring(s.lastIndexOf("."));

        iNumGraphs++;
        } //end of while
      } //end of try

    catch ( IOException exception )
    {
      // Without the .gmt listing no code can be matched, so construction stops here and the
      // window is not shown.
      System.out.println( "You have a file read Error\n"+exception.getMessage());
      this.showGraphs = false;
      return;
    }
    finally {
       // The same reader variable is reused for the .udg file below, so it is closed here first.
       if ( br != null ) {
        try {
          br.close();
        }catch(IOException e){
                System.out.println(e.getMessage());      }
      }
    }
    
    //default values for some spectral plots
    boolean bQuarterly = false;

    // Only used to build the title of the original-series spectrum.
    String orig = "Original Series";  //label for original series
    int iFreq = 12;                //frequency of data, 12 by default
    
    boolean bSpCalYear = false;    //default is that it is NOT a calendar year

    title = TitleIn;     //run title to be added to end of frame title

    String sToStart,sToEnd;  //to store component series spans
    sToStart = sToEnd = "";

    String sSpPeaksRSD,sSpPeaksOrig,sSpPeaksSA,sSpPeaksIND,sSpPeaksIRR;
    sSpPeaksRSD=sSpPeaksOrig=sSpPeaksSA=sSpPeaksIND=sSpPeaksIRR="";
    
    // The .udg writes its default as "0.1000000000E+10", which is this same 1.0E9, so that text is
    // skipped and any other value is parsed; text that is not a number leaves this default.
    double dMissingValueCode = 1.0E9;  //x-12 missing value default

    boolean bLogDecTrans = false;      //for whether or not log or logit transform
    
    //open .udg file
    try
    {
      // From here gmtFile holds the .udg path, e.g. "/run/abc.gmt" becomes "/run/abc.udg"; later
      // data paths are formed by swapping only the text after its last dot, keeping directory and
      // base name.
      gmtFile = gmtFile.replace(".gmt", ".udg");
      File istream = new File( gmtFile );
      FileInputStream fis = new FileInputStream( istream );
      BufferedInputStream bis = new BufferedInputStream( fis );
      br = new BufferedReader( new InputStreamReader( bis ) );
      while(( line = br.readLine()) != null)
      {
        // Each line is a key and a value separated by ':'; only the text up to the next colon is
        // read as the value.
        StringTokenizer st = new StringTokenizer(line,":");
        String firstItem = st.nextToken();

        if (firstItem.equals( "srstit" )){
          String resultTitle = st.nextToken().trim();
          // The summary title is used only when no title came from the command line. Example:
          // "X-13ARIMA-SEATS run of abc" drops its 23-character prefix and leaves "abc"; the
          // X-12-ARIMA prefix is 18 characters.
          if( title.equals("") )
          {
            //take off "X-13ARIMA-SEATS run of"
            if(resultTitle.indexOf("X-13ARIMA-SEATS run of")>-1){
                resultTitle = resultTitle.substring(23);
            }
            else if(resultTitle.indexOf("X-12-ARIMA run of")>-1){
                resultTitle = resultTitle.substring(18);
            }
            title = resultTitle;     //run title to be added to end of frame title
          }
        }
        // Values 4 and 1 also set the quarterly and calendar-year flags, 2 and 6 only change
        // iFreq, and any other value keeps the monthly default of 12.
        if (firstItem.equals( "freq" )){
          String sFreq = st.nextToken().trim();
          if(sFreq.equals("4")){
            bQuarterly = true;
            iFreq = 4;
          }
          else if(sFreq.equals("1")){
            bSpCalYear = true;
            iFreq = 1;
          }
          else if(sFreq.equals("2")){
              iFreq = 2;
          }
          else if(sFreq.equals("6")){
              iFreq = 6;
          }
        }
        if (firstItem.equals( "specseries" )){
          String sSpecSer = st.nextToken().trim();
          if(sSpecSer.equals("adjoriginal")){
              orig = "Prior Adjusted Original Series";
          }
          else if(sSpecSer.equals("modoriginal")){
              orig = "Modified Original Series";
          }
          else if(sSpecSer.equals("outlieradjoriginal")){
              orig = "Outlier Adjusted Original Series";
          }
        }

        if(firstItem.equals( "mvval" )){
          String s = st.nextToken().trim();
          if(!s.equals("0.1000000000E+10")){  //check for value other than the default
            try {
              dMissingValueCode = Double.parseDouble(s);

            }
            catch(NumberFormatException ne)
            {}
          }
        }
    
        // Any transform not beginning with "No" or "Auto" counts as log or logit; when the choice
        // was automatic, an aictrans value of "Log(y)" sets the same flag.
        if(firstItem.equals( "transform" )){
          String s = st.nextToken().trim();
          if(!(s.startsWith("No") || s.startsWith("Auto"))){
            //transform specified
            bLogDecTrans = true;
          }
        }
        if(firstItem.equals( "aictrans" )){
          String s = st.nextToken().trim();
          if(s.equals("Log(y)")){
            bLogDecTrans = true;
          }
        }
        // Start and end become "year.period" strings with two-digit periods. Example: "1st,1990 to
        // 12th,2000" gives start period "01" (second character not a digit), start year "1990",
        // end period "12th" reduced to "12", end year "2000", so "1990.01" and "2000.12".
        if(firstItem.equals( "span" )){
          String sSpan = st.nextToken().trim();
          String sPeriodStart = sSpan.substring(0,2);
          if(!Character.isDigit(sPeriodStart.charAt(1))){
              sPeriodStart = "0"+sPeriodStart.substring(0,1);
          }
          int iComma = sSpan.indexOf(",");
          String sYearStart = sSpan.substring(iComma+1, iComma+5);
          String sPeriodEnd = "";
          int iToTo = sSpan.indexOf("to ");
          char[] cPeriodEnd = sSpan.substring(iToTo+3,iToTo+7).toCharArray();
          for(int i = 0; i < 4; i++){
            if(!Character.isDigit(cPeriodEnd[i])){
              cPeriodEnd[i] = ' ';
            }
          }
          sPeriodEnd = new String(cPeriodEnd).trim();
          // A one-digit end period such as "4" is padded to "04" to match the start period's
          // two-digit form.
          if(sPeriodEnd.length() ==1 ){
              sPeriodEnd = "0"+sPeriodEnd;
          }
          String sYearEnd = sSpan.substring(sSpan.lastIndexOf(",")+1);
          sToStart = sYearStart+"."+sPeriodStart;
          sToEnd = sYearEnd+"."+sPeriodEnd;
        }
        // Each branch reads a two-character spectrum number from fixed positions just past its key
        // prefix and one separator character. A value containing '+' that is at least 6 once the
        // '+' is removed appends that number and a comma: "+6.2" on number "03" adds "03,". Values
        // without '+', or unparseable ones, add nothing.
        if(firstItem.startsWith("spc")){
          if (firstItem.startsWith("spcrsd")){
            String sSpNum = firstItem.substring(7,9);
            String sSpPeak = st.nextToken().trim();
            if(!sSpPeak.equals("nopeak")){
              if(sSpPeak.indexOf("+")>-1){
                sSpPeak = sSpPeak.replace("+","").trim();
                try {
                  if(Double.parseDouble(sSpPeak)>=6){
                      sSpPeaksRSD += sSpNum+",";
                  }
                }
                catch(NumberFormatException ne)
                {}
              }
            }
          }
          else if(firstItem.startsWith("spcirr")){
            String sSpNum = firstItem.substring(7,9);
            String sSpPeak = st.nextToken().trim();
            if(!sSpPeak.equals("nopeak")){
              if(sSpPeak.indexOf("+")>-1){
                sSpPeak = sSpPeak.replace("+","").trim();
                try {
                  if(Double.parseDouble(sSpPeak)>=6){
                      sSpPeaksIRR += sSpNum+",";
                  }
                }
                catch(NumberFormatException ne)
                {}
              }
            }
          }
          else if(firstItem.startsWith("spcsa")){
            String sSpNum = firstItem.substring(6,8);
            String sSpPeak = st.nextToken().trim();
            if(!sSpPeak.equals("nopeak")){
              if(sSpPeak.indexOf("+")>-1){
                sSpPeak = sSpPeak.replace("+","").trim();
                try {
                  if(Double.parseDouble(sSpPeak)>=6){
                      sSpPeaksSA += sSpNum+",";
                  }
                }
                catch(NumberFormatException ne)
                {}
              }
            }
          }
          else if(firstItem.startsWith("spcindsa")){
            String sSpNum = firstItem.substring(9,11);
            String sSpPeak = st.nextToken().trim();
            if(!sSpPeak.equals("nopeak")){
              if(sSpPeak.indexOf("+")>-1){
                sSpPeak = sSpPeak.replace("+","").trim();
                try {
                  if(Double.parseDouble(sSpPeak)>=6){
                      sSpPeaksIND += sSpNum+",";
                  }
                }
                catch(NumberFormatException ne)
                {}
              }
            }
          }
          else if(firstItem.startsWith("spcori")){
            String sSpNum = firstItem.substring(7,9);
            String sSpPeak = st.nextToken().trim();
            if(!sSpPeak.equals("nopeak")){
              if(sSpPeak.indexOf("+")>-1){
                sSpPeak = sSpPeak.replace("+","").trim();
                try {
                  if(Double.parseDouble(sSpPeak)>=6){
                      sSpPeaksOrig += sSpNum+",";
                  }
                }
                catch(NumberFormatException ne)
                {}
              }
            }
          }
        } //end of initialization of spectral plots
      } //end of while
    } //end of try


    catch ( IOException exception )
    {
      System.out.println( "You have a file read Error\n"+exception.getMessage());

    }
    finally {
       if ( br != null ) {
        try {
          br.close();
        }catch(IOException e){
                System.out.println(e.getMessage());      }
      }
    }
    
    // The window title combines the run title with the base file name as given on the command
    // line.
    this.setTitle("X-13ARIMA-SEATS Graphs - "+title+" ("+file+")");
    
    try
    {
      // A missing resource makes the icon construction throw, which the catch turns into a null
      // icon instead of stopping construction.
      imi = new ImageIcon(getClass().getResource("/snow.jpg"));

    }
    catch (Exception e){
      imi = null;
    }

    if(imi != null){
      this.setIconImage(imi.getImage());
    }

    JMenuBar menuBar = new JMenuBar();
    JMenu menu;
    JMenuItem menuitem;

    menu = new JMenu("File");
    menu.setMnemonic(KeyEvent.VK_F);
    menuitem = new JMenuItem("Redraw All");
    // The commands "redraw", "exit" and each frame's title are the strings actionPerformed
    // dispatches on.
    menuitem.setActionCommand("redraw");
    menuitem.addActionListener(this);
    menu.add(menuitem);
    menuitem = new JMenuItem("Exit");
    menuitem.setActionCommand("exit");
    menuitem.addActionListener(this);
    menu.add(menuitem);

    // Filled below with one item per frame that was actually built.
    JMenu subMenu = new JMenu("View");
    subMenu.setMnemonic(KeyEvent.VK_V);


    menuBar.add(menu);
    menuBar.add(subMenu);

    x12g = new JDesktopPane();
    x12g.setBackground(Color.gray);
    // jj counts built frames and advances only after a frame is stored and set up, so a code that
    // builds nothing leaves no gap.
    x12graph = new JInternalFrame[fileArgs.length+1];
    int jj = 0;
    for(int ii=0; ii < fileArgs.length; ii++)
    {

      String sCode = fileArgs[ii].trim();

      // Uses the .a1 file when the listing has an ori entry; otherwise falls back to a cmpori
      // entry and its own extension. Any exception from the graph constructor drops the graph
      // silently.
      if(sCode.equals("ori")){
        boolean	bOriGraph	= false;

        for(int i = 0; bOriGraph == false && i < iNumGraphs; i++){
          String graphCode = gmtGraphCode[i];
          if(graphCode.equals("ori")){
            bOriGraph = true;
          }
        }
        if(bOriGraph){
          try {

            String sCorrectEXT = ".a1";
            String inputFile = gmtFile.substring(0,gmtFile.lastIndexOf("."))+sCorrectEXT;
            x12graph[jj] = new OriginalSeries("Original Series",title,inputFile,"noscale",iFreq,dMissingValueCode);
            setUpX12Frame(jj);
            jj++;

          }
          catch(Exception exc){}
        }
        else {
          int i;
          // The loop increments i once more after the match before its test fails, so the matching
          // entry is at i-1. Example: cmpori at index 2 stops the loop with i equal to 3, and the
          // extension is read from slot 2.
          for(i = 0; bOriGraph == false & i < iNumGraphs; i++){
              String graphCode = gmtGraphCode[i];
              if(graphCode.equals("cmpori")){
                    bOriGraph = true;
              }
          }
            if(bOriGraph){
              try {
                    String sCorrectExt = gmtGraphFileExt[i-1];
                    String inputFile = gmtFile.substring(0,gmtFile.lastIndexOf("."))+sCorrectExt;
                    x12graph[jj] = new OriginalSeries("Composite Series",title,inputFile,"noscale",iFreq,dMissingValueCode);
                    setUpX12Frame(jj);
                    jj++;
                  }
              catch(Exception exc){}
            }
        }
      }
      else if(sCode.equals("logori")){
        boolean bOriLogGraph = false;
        for(int ij = 0; bOriLogGraph == false && ij < iNumGraphs; ij++){
          String graphCode = gmtGraphCode[ij];
          if(graphCode.equals("ori")){
            bOriLogGraph = true;
          }
        }
        if(bOriLogGraph){
          try {

            String sCorrectEXT = ".a1";
            String inputFile = gmtFile.substring(0,gmtFile.lastIndexOf("."))+sCorrectEXT;
            OriginalSeries logOS = new OriginalSeries("Logs of the Original Series",title,inputFile,"log",iFreq,dMissingValueCode);

            // The log graph is kept only when the series object reports via ShowLogGraph that it
            // can be shown; otherwise jj does not advance.
            if(logOS.ShowLogGraph()){

              x12graph[jj] = logOS;
              setUpX12Frame(jj);
              jj++;
            }
          }
          catch(Exception exc){}
        }
        else {
          int ik;
          for(ik = 0; bOriLogGraph == false & ik < iNumGraphs; ik++){
              String graphCode = gmtGraphCode[ik];
              if(graphCode.equals("cmpori")){
                    bOriLogGraph = true;
              }
          }
            if(bOriLogGraph){
              try {
                    String sCorrectEXT = gmtGraphFileExt[ik-1];
                    String inputFile = gmtFile.substring(0,gmtFile.lastIndexOf("."))+sCorrectEXT;
                    OriginalSeries logOS = new OriginalSeries("Logs of the Composite Series",title,inputFile,"log",iFreq,dMissingValueCode);

                    if(logOS.ShowLogGraph()){

                      x12graph[jj] = logOS;
                      setUpX12Frame(jj);
                      jj++;
                    }
              }
              catch(Exception exc){}
            }
        }
      }
      else if(sCode.equals("forecast")){

        boolean bFctn = false;
        for(int i = 0; bFctn == false && i < iNumGraphs; i++){
          String graphCode = gmtGraphCode[i];
          if(graphCode.equals("fct")){
            bFctn = true;
          }
        }
        if(bFctn){
          try {
            String forcExt = "";
            // The forecast reads the .cms file only when the listing's first entry is cmpori;
            // otherwise it reads the .a1 file.
            if(gmtGraphCode[0].equals("cmpori")){

              forcExt = ".cms";
            } else {
              forcExt = ".a1";
            }
            String inputFile = gmtFile.substring(0,gmtFile.lastIndexOf("."))+forcExt;
            x12graph[jj] = new ForecastGraph("Forecasts",title,inputFile,iFreq,dMissingValueCode);
            setUpX12Frame(jj);
            jj++;

          }
          catch(Exception exc){System.out.print("@f err");}
        }
      }
      else if(sCode.equals("overlay")){

        int iCount = 0;
        String sFileExt = ""; //ext for seasonally adjusted data input file
        String line3FileExt = "";   //ext for line 3 data input file
        String origFileExt = "";    //ext for original data input file
        String line2Label = "";    //line 2 legend label
        String line3Label = "";    //line 3 legend label
        String origLabel = "";     //original series legend label

        for(int i = 0; i < iNumGraphs; i++){
          String graphCode = gmtGraphCode[i];
          if(graphCode.equals("ori")){
            origLabel = "Original Series";
            origFileExt = gmtGraphFileExt[i];
            iCount++;
          } else {
              if(graphCode.equals("cmpori")){
                origLabel = "Composite Series";
                origFileExt = gmtGraphFileExt[i];
                iCount++;
              } else {
                if(graphCode.equals("sa")||graphCode.equals("seatsa")){
                  line2Label = "Seasonally Adjusted Series";
                  sFileExt = gmtGraphFileExt[i];
                  iCount++;
                } else {
                  if(graphCode.equals("indsa")){
                    line3Label = "Indirect Seasonally Adjusted Series";
                    line3FileExt = gmtGraphFileExt[i];
                    line2Label = "Direct Seasonally Adjusted Series";
                    iCount++;
                  } else {
                    if(graphCode.equals("trn")||graphCode.equals("seattrn")){
                      line3Label = "Trend";
                      line3FileExt = gmtGraphFileExt[i];
                      iCount++;
                    }
                  }
                }
              }
            }
          } //end for loop for checking for all necessary files
        // Needs at least three matching entries. Example: ori, sa and trn give Original Series,
        // Seasonally Adjusted Series and Trend; the count is per entry, so duplicate codes also
        // count.
        if(iCount>=3){
          try{
            // Receives the base path without extension plus the three extensions, and combines
            // them itself.
            x12graph[jj] = new MultipleSeries("Overlay Graph",origLabel,line2Label,line3Label,title,gmtFile.substring(0,gmtFile.lastIndexOf(".")),origFileExt,sFileExt,line3FileExt,false,iFreq,dMissingValueCode);
            setUpX12Frame(jj);
            jj++;
          } catch (Exception exc){}
        }
      }
      else if(sCode.equals("spcori")){
        boolean bOriSpectrum = false;

        for(int i = 0; bOriSpectrum == false && i < iNumGraphs; i++){
          String graphCode = gmtGraphCode[i];
          if(graphCode.equals("spcori")||graphCode.equals("spor")){
            bOriSpectrum = true;
            // gmtFile now names this spectrum's data file; since only the extension changes, later
            // codes still derive their paths from the same base name.
            gmtFile = gmtFile.substring(0,gmtFile.lastIndexOf("."))+gmtGraphFileExt[i];
          }
        }
        if(bOriSpectrum){
          // "none" tells spectrumPlot no peaks were recorded; otherwise it gets the
          // comma-separated list of spectrum numbers collected from the .udg.
          if(sSpPeaksOrig.equals("")){
            sSpPeaksOrig = "none";
          }
          try
          {
            String title3 = "Spectrum of the ";
            if(bLogDecTrans){
              title3 += "Transformed ";
            }
            else {
              title3 += " ";
            }
            title3 += orig;
            x12graph[jj] = new spectrumPlot(title3,title,gmtFile,bQuarterly,sSpPeaksOrig);
            setUpX12Frame(jj);
            jj++;
          } catch (Exception exc){}
        }
      }
      else if(sCode.equals("spcsa")){
        boolean	bSASpectrum	= false;
        int iPos = -1;       //for storing index of Indirect Spectrum File
        // This loop does not stop early, so the last direct entry supplies the extension, and the
        // indirect entry's index is kept separately so one code can yield two spectra.
        for(int i = 0; i < iNumGraphs; i++){
          String graphCode = gmtGraphCode[i];
          if(graphCode.equals("spcsa")||graphCode.equals("spsa")||graphCode.equals("spcssa")){
            bSASpectrum = true;
            gmtFile = gmtFile.substring(0,gmtFile.lastIndexOf("."))+gmtGraphFileExt[i];
          }
          else if(graphCode.equals("indspsa")||graphCode.equals("indspcsa")){
            iPos = i;
          }
        }
        if(bSASpectrum){
          if(sSpPeaksSA.equals("")){
            sSpPeaksSA = "none";
          }
          try
          {
            x12graph[jj] = new spectrumPlot("Spectrum of the Seasonally Adjusted Series",title,gmtFile,bQuarterly,sSpPeaksSA);
            setUpX12Frame(jj);
            jj++;
          } catch (Exception exc){}
        }
        // The indirect spectrum is built even when no direct one was found.
        if(iPos>-1){

          gmtFile = gmtFile.substring(0,gmtFile.lastIndexOf("."))+gmtGraphFileExt[iPos];
          if(sSpPeaksIND.equals("")){
            sSpPeaksIND = "none";
          }
          try
          {
            x12graph[jj] = new spectrumPlot("Spectrum of the Indirect Seasonally Adjusted Series",title,gmtFile,bQuarterly,sSpPeaksIND);
            setUpX12Frame(jj);
            jj++;
          } catch (Exception exc){System.out.println("@err"+exc.getMessage());}
        }
      }
      else if(sCode.equals("spcrsd")){
        boolean bRSDSpectrum = false;
        for(int i = 0; bRSDSpectrum == false && i < iNumGraphs; i++){
          String graphCode = gmtGraphCode[i];
          if(graphCode.equals("spcrsd")||graphCode.equals("sprsd")){
            bRSDSpectrum = true;
            gmtFile = gmtFile.substring(0,gmtFile.lastIndexOf("."))+gmtGraphFileExt[i];
          }
        }
        if(bRSDSpectrum){
          if(sSpPeaksRSD.equals("")){
            sSpPeaksRSD = "none";
          }
          try
          {
            x12graph[jj] = new spectrumPlot("Spectrum of the RegARIMA Residuals",title,gmtFile,bQuarterly,sSpPeaksRSD);
            setUpX12Frame(jj);
            jj++;
          } catch (Exception exc){}
        }
      }
      else if(sCode.equals("spcirr")){
        boolean bIrrSpectrum = false;
        for(int i = 0; bIrrSpectrum == false && i < iNumGraphs; i++){
          String graphCode = gmtGraphCode[i];
          if(graphCode.equals("spcirr")||graphCode.equals("spir")||graphCode.equals("spirr")||graphCode.equals("spcsir")){
            bIrrSpectrum = true;
            gmtFile = gmtFile.substring(0,gmtFile.lastIndexOf("."))+gmtGraphFileExt[i];
          }
        }
        if(bIrrSpectrum){
          if(sSpPeaksIRR.equals("")){
            sSpPeaksIRR = "none";
          }
          try
          {
            x12graph[jj] = new spectrumPlot("Spectrum of the Irregular",title,gmtFile,bQuarterly,sSpPeaksIRR);
            setUpX12Frame(jj);
            jj++;
          } catch (Exception exc){}
        }
      }
      else if(sCode.equals("sf")){
        boolean bSWGraph = false;
        for(int i = 0; bSWGraph == false && i < iNumGraphs; i++){
          String graphCode = gmtGraphCode[i];
          if(graphCode.equals("sf")||graphCode.equals("seatsf")){
            bSWGraph = true;
            String sEXT = gmtGraphFileExt[i]; //output table ext
            gmtFile = gmtFile.substring(0,gmtFile.lastIndexOf("."))+sEXT;
          }
        }
        if(bSWGraph){
          // Quarterly data is labelled by quarter and frequency 12 by month; any other frequency,
          // e.g. 6, gives "Seasonal Factors by Calendar Period".
          String sLabel = "Calendar Period";
          if(bQuarterly){
            sLabel = "Quarter";
          }
          else {
            if(iFreq==12){
              sLabel = "Month";
            }
          }
          sLabel = "Seasonal Factors by "+sLabel;

          try
          {
            int iTRN = 0;
            if(bLogDecTrans==true){    //log or logit transform
              // The graph receives the transform as an int flag, 1 for a log or logit transform
              // and 0 otherwise.
              iTRN = 1;      //transform flag
            }
            x12graph[jj] = new SeasonalFactors(sLabel,title,gmtFile,iFreq,sToStart,sToEnd,iTRN);
            setUpX12Frame(jj);
            jj++;
          } catch (Exception exc){}
        }
      }
      else if(sCode.equals("rsi"))
      {
        int iCount = 0;
        for(int i = 0; i < iNumGraphs; i++){
          String graphCode = gmtGraphCode[i];
          if(graphCode.equals("sf")||graphCode.equals("si")||graphCode.equals("rsi")){
            iCount++;
          }
        }
        // Exactly three entries among sf, si and rsi are needed, with duplicate codes counting
        // towards the total; the graph then finds its files from the base name alone.
        if(iCount==3){
          String baseFile = gmtFile.substring(0,gmtFile.lastIndexOf("."));
          try
          {
            x12graph[jj] = new SeasonalFactorsSI("Seasonal Factors and SI Ratios",title,baseFile,bQuarterly);
            setUpX12Frame(jj);
            jj++;
          } catch (Exception exc){}
        }
      }
      else if(sCode.equals("acf")){
        boolean bdiaACF = false;
        for(int i = 0; i < iNumGraphs; i++){
          String graphCode = gmtGraphCode[i];
          if(graphCode.equals("acf")){
            bdiaACF = true;
            // Setting i to the bound ends the search at the first acf entry.
            i = iNumGraphs;
          }
        }
        if(bdiaACF){
          String baseFile = gmtFile.substring(0,gmtFile.lastIndexOf("."));
          try
          {
            x12graph[jj] = new acfPlot(title,baseFile,bQuarterly);
            setUpX12Frame(jj);
            jj++;
          } catch (Exception exc){}
        }
      }
      else {
        // Unknown codes are reported and skipped; the remaining codes are still processed.
        System.out.println("could not find "+sCode);
      }
    }
    
    // Frames are added from the last built to the first; slots below jj are always filled, since
    // jj advances only after a slot is stored.
    for(int ii = jj-1; ii !=-1; ii--){
      if(x12graph[ii]!=null){
          x12g.add(x12graph[ii]);
      }
    }
    for(int ii=0; ii < jj; ii++){
      if(x12graph[ii]!=null){
          JMenuItem frameNames = new JMenuItem(x12graph[ii].getTitle());
          frameNames.setActionCommand(x12graph[ii].getTitle());
          frameNames.addActionListener(this);
          subMenu.add(frameNames);
      }
    }

    getContentPane().add(x12g, BorderLayout.CENTER);
    setJMenuBar(menuBar);

    // With no frame built, the window is not shown even though the menus and desktop exist.
    if(jj==0){
        this.showGraphs = false;
    }
  }

  /**
   * Must be called after slot ii has been filled. Frames cascade 25 pixels per index, so frame 3
   * sits at (75, 75).
   */
  public void setUpX12Frame(int ii){

    x12graph[ii].pack();
    x12graph[ii].setVisible(true);
    x12graph[ii].setMaximizable(true);
    x12graph[ii].setResizable(true);
    x12graph[ii].setClosable(true);
    x12graph[ii].setIconifiable(true);
    // Closing only hides the frame, so it stays in x12graph and the View menu or Redraw All can
    // bring it back.
    x12graph[ii].setDefaultCloseOperation(JInternalFrame.HIDE_ON_CLOSE);
    x12graph[ii].setLocation(25*ii,25*ii);

    if(imi != null){
      x12graph[ii].setFrameIcon(imi);
    }
  }

  public void actionPerformed(ActionEvent e)
  {
    int iCount = 0;
    String selection = e.getActionCommand();
    if(selection.equals("exit")){
      quit();
    } else if(selection.equals("redraw")){
      // Runs over the whole array including the trailing null slots, whose calls throw inside the
      // try and are passed over; each built frame is reshown, repacked and returned to its cascade
      // position.
      for(int jj = 0; jj < x12graph.length; jj++){
          try{
            x12graph[jj].show();
            x12graph[jj].toFront();
            x12graph[jj].pack();
            x12graph[jj].setLocation(25*jj,25*jj);
          }
          catch(Exception exc){
            }
      } //end for
    } else {    //must be one of the frame names
        // Shows the first frame whose title equals the command, so when a code is requested twice,
        // either View item brings up the earlier frame; a frame is repacked only when it is
        // iconified.
        for(int jj = 0; jj < x12graph.length; jj++){
          if(selection.equals(x12graph[jj].getTitle())){
            try{
              x12graph[jj].show();
              x12graph[jj].toFront();
              if(x12graph[jj].isIcon()){
                x12graph[jj].pack();
              }
            }
            catch(Exception exc){
            }
              return;
          }
        } //end for
    } //end else
  }

  public void quit()
  {
    // Ends the JVM at once, with the same effect as closing the main window.
    System.exit(0);
  }
}
