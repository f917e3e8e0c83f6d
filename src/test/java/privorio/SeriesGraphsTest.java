/*
 * Checks the frames of the ori, logori, forecast and overlay jobs. Each test writes a run's .udg,
 * .gmt listing and tables, starts the jobs, and reads the time-series datasets back by frame
 * title. The listing decides which files are read and how frames are titled: cmpori switches to
 * the .cms file, and indsa switches the overlay's labels. The tests also cover how reading stops
 * at blank or date-only rows, gaps from the missing-value code, padding with zero, and the
 * five-year window of the forecast frame.
 */
package privorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static privorio.RunFolder.assertYs;
import static privorio.RunFolder.chart;
import static privorio.RunFolder.frame;
import static privorio.RunFolder.plot;
import static privorio.RunFolder.ramp;
import static privorio.RunFolder.rows;
import static privorio.RunFolder.titles;

import java.awt.Color;
import java.io.IOException;
import java.util.Arrays;

import org.jfree.chart.plot.XYPlot;
import org.jfree.data.time.Month;
import org.jfree.data.time.Quarter;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataset;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The ori, logori, forecast and overlay jobs, through the program on runs written here. */
public class SeriesGraphsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private RunFolder run(String udg, String... gmt) throws IOException {
        return RunFolder.of(tmp.newFolder(), udg, gmt);
    }

    /**
     * The cast holds only for frames whose dataset is a TimeSeriesCollection, which lets tests
     * check time periods and null values.
     */
    private static TimeSeriesCollection data(XYPlot plot) {
        return (TimeSeriesCollection) plot.getDataset();
    }

    // ori and logori

    @Test
    public void oriPlotsTheA1ValuesAndLogoriTheirLogs() throws IOException {
        // The third row is March 1990. The log frame holds natural logs of the same values.
        x12graphs g = run("freq: 12", "ori Original Series run.a1").table("a1", rows(1990, 12, 10, 20, 40))
                .start("ori", "logori");

        TimeSeriesCollection ori = data(plot(frame(g, "Original Series")));
        assertYs(ori, 0, 10, 20, 40);
        assertEquals(new Month(3, 1990), ori.getSeries(0).getTimePeriod(2));
        assertYs(plot(frame(g, "Logs of the Original Series")).getDataset(), 0,
                Math.log(10), Math.log(20), Math.log(40));
    }

    @Test
    public void aValueEqualToTheMissingValueCodeBecomesAGap() throws IOException {
        // A value equal to mvval must be stored as null in the series, which the ys helper reads
        // as NaN.
        x12graphs g = run("freq: 12\nmvval: 999", "ori Original Series run.a1")
                .table("a1", rows(1990, 12, 10, 999, 30)).start("ori", "logori");

        assertEquals(null, data(plot(frame(g, "Original Series"))).getSeries(0).getValue(1));
        assertEquals(null, data(plot(frame(g, "Logs of the Original Series"))).getSeries(0).getValue(1));
        assertYs(plot(frame(g, "Original Series")).getDataset(), 0, 10, Double.NaN, 30);
    }

    @Test
    public void quarterlyRunsUseQuartersAndSixPeriodRunsTheFirstMonthOfEachPeriod() throws IOException {
        // Row 2 of the quarterly run is Q2 1990. The six-period rows map to months 1, 3 and 5, so
        // row 3 is May 1990.
        x12graphs quarterly = run("freq: 4", "ori Original Series run.a1")
                .table("a1", rows(1990, 4, 1, 2)).start("ori");
        x12graphs sixPeriods = run("freq: 6", "ori Original Series run.a1")
                .table("a1", rows(1990, 6, 1, 2, 3)).start("ori");

        assertEquals(new Quarter(2, 1990), data(plot(frame(quarterly, "Original Series"))).getSeries(0).getTimePeriod(1));
        assertEquals(new Month(5, 1990), data(plot(frame(sixPeriods, "Original Series"))).getSeries(0).getTimePeriod(2));
    }

    @Test
    public void theLogFrameIsLeftOutWhenAValueIsNegative() throws IOException {
        // The negative value leaves out the log frame, and only the original frame opens.
        x12graphs g = run("freq: 12", "ori Original Series run.a1").table("a1", rows(1990, 12, 10, -5, 30))
                .start("ori", "logori");

        assertEquals(Arrays.asList("Original Series"), titles(g));
    }

    @Test
    public void theCompositeSeriesIsUsedWhenOnlyCmporiIsListed() throws IOException {
        // The listing has no ori entry, only cmpori, so the frames take the Composite Series
        // titles and read run.cms.
        x12graphs g = run("freq: 12", "sa Seasonally Adjusted Series run.d11", "cmpori Composite Series run.cms")
                .table("cms", rows(1990, 12, 5, 6)).start("ori", "logori");

        assertEquals(Arrays.asList("Composite Series", "Logs of the Composite Series"), titles(g));
        assertYs(plot(frame(g, "Composite Series")).getDataset(), 0, 5, 6);
    }

    @Test
    public void aSeriesOfMoreThan700RowsIsReadWhole() throws IOException {
        // The three files run from 1950 to 2009. The forecast frame keeps the last 60 months, from
        // January 2005, so its item 59 is the 720th a1 value, 720. The overlay's trend ramp starts
        // at 3, which makes item 719 equal to 3 + 719 = 722. No .fct file is written.
        x12graphs g = run("freq: 12", "ori Original Series run.a1", "sa Seasonally Adjusted Series run.d11",
                "trn Trend Cycle run.d12", "fct Forecasts run.fct").table("a1", rows(1950, 12, ramp(720, 1, 1)))
                .table("d11", rows(1950, 12, ramp(720, 2, 1))).table("d12", rows(1950, 12, ramp(720, 3, 1)))
                .start("ori", "forecast", "overlay");

        assertEquals(720, plot(frame(g, "Original Series")).getDataset().getItemCount(0));
        TimeSeriesCollection forecast = data(plot(frame(g, "Forecasts")));
        assertEquals(new Month(1, 2005), forecast.getSeries(0).getTimePeriod(0));
        assertEquals(720.0, forecast.getYValue(0, 59), 0);
        assertEquals(722.0, plot(frame(g, "Overlay Graph")).getDataset().getYValue(2, 719), 0);
    }

    @Test
    public void aBlankOrDateOnlyRowEndsTheReadingAndTheRowsBeforeItAreKept() throws IOException {
        // Reading stops at a1's blank line and at d11's date-only second row. That leaves d11 with
        // just 11, which is padded with 0 to a1's two rows. The fct table gives one forecast, 30,
        // before its blank line.
        x12graphs g = run("freq: 12", "ori Original Series run.a1", "sa Seasonally Adjusted Series run.d11",
                "trn Trend Cycle run.d12", "fct Forecasts run.fct").table("a1", "199001 10", "199002 20", "")
                .table("d11", "199001 11", "199002").table("d12", rows(1990, 12, 12, 18))
                .table("fct", "199003 30 25 35", "").start("ori", "forecast", "overlay");

        assertYs(plot(frame(g, "Original Series")).getDataset(), 0, 10, 20);
        XYDataset forecast = plot(frame(g, "Forecasts")).getDataset();
        assertYs(forecast, 0, 10, 20);
        assertYs(forecast, 1, 30);
        XYDataset overlay = plot(frame(g, "Overlay Graph")).getDataset();
        assertYs(overlay, 0, 10, 20);
        assertYs(overlay, 1, 11, 0);
    }

    // forecast

    @Test
    public void forecastKeepsTheLastFiveYearsAndAddsTheForecastsAndBounds() throws IOException {
        // 72 months cover 1990 to 1995, and the last 60 start in January 1991, where the value is
        // 13. Each fct row gives the forecast, lower bound and upper bound as series 1, 2 and 3.
        x12graphs g = run("freq: 12", "ori Original Series run.a1", "fct Forecasts run.fct")
                .table("a1", rows(1990, 12, ramp(72, 1, 1)))
                .table("fct", "199601 73 70 76", "199602 74 69 79").start("forecast");

        TimeSeriesCollection d = data(plot(frame(g, "Forecasts")));
        assertEquals(60, d.getItemCount(0));
        assertEquals(new Month(1, 1991), d.getSeries(0).getTimePeriod(0));
        assertEquals(13.0, d.getYValue(0, 0), 0);
        assertYs(d, 1, 73, 74);
        assertYs(d, 2, 70, 69);
        assertYs(d, 3, 76, 79);
    }

    @Test
    public void forecastWithoutAFctFileStillOpensWithNoForecasts() throws IOException {
        // With no .fct file, series 1 (the forecasts) is empty while the original series is still
        // drawn.
        x12graphs g = run("freq: 12", "ori Original Series run.a1", "fct Forecasts run.fct")
                .table("a1", rows(1990, 12, 1, 2)).start("forecast");

        XYDataset d = plot(frame(g, "Forecasts")).getDataset();
        assertYs(d, 0, 1, 2);
        assertEquals(0, d.getItemCount(1));
    }

    @Test
    public void forecastReadsTheCmsFileWhenTheFirstEntryIsCmpori() throws IOException {
        // An a1 table is also written, but the cms values 7 and 8 must win because cmpori is the
        // first entry.
        x12graphs g = run("freq: 12", "cmpori Composite Series run.cms", "fct Forecasts run.fct")
                .table("a1", rows(1990, 12, 1, 2)).table("cms", rows(1990, 12, 7, 8)).start("forecast");

        assertYs(plot(frame(g, "Forecasts")).getDataset(), 0, 7, 8);
    }

    // overlay

    @Test
    public void overlayDrawsTheOriginalAdjustedAndTrendFiles() throws IOException {
        x12graphs g = run("freq: 12", "ori Original Series run.a1", "sa Seasonally Adjusted Series run.d11",
                "trn Trend Cycle run.d12").table("a1", rows(1990, 12, 10, 20, 30))
                .table("d11", rows(1990, 12, 11, 19, 31)).table("d12", rows(1990, 12, 12, 18, 32)).start("overlay");

        XYPlot plot = plot(frame(g, "Overlay Graph"));
        // The title ends with the run name "T" that RunFolder.start passes.
        assertEquals("Original Series, Seasonally Adjusted Series, and Trend - T", chart(frame(g, "Overlay Graph")).getTitle().getText());
        assertYs(plot.getDataset(), 0, 10, 20, 30);
        assertYs(plot.getDataset(), 1, 11, 19, 31);
        assertYs(plot.getDataset(), 2, 12, 18, 32);
    }

    @Test
    public void aShortAdjustedOrTrendFilePadsWithZero() throws IOException {
        // d11 is one row short and d12 two rows short of a1's three rows, and each missing value
        // comes back as 0.
        x12graphs g = run("freq: 12", "ori Original Series run.a1", "sa Seasonally Adjusted Series run.d11",
                "trn Trend Cycle run.d12").table("a1", rows(1990, 12, 10, 20, 30))
                .table("d11", rows(1990, 12, 11, 19)).table("d12", rows(1990, 12, 12)).start("overlay");

        XYDataset d = plot(frame(g, "Overlay Graph")).getDataset();
        assertYs(d, 1, 11, 19, 0);
        assertYs(d, 2, 12, 0, 0);
    }

    @Test
    public void indsaGivesTheDirectAndIndirectLabelling() throws IOException {
        // With an indsa entry, series 1 and 2 are keyed Direct and Indirect, each with a trailing
        // space. Series 2 reads the .isa file and is drawn in red.
        x12graphs g = run("freq: 12", "ori Original Series run.a1", "sa Seasonally Adjusted Series run.d11",
                "indsa Indirect Seasonally Adjusted Series run.isa").table("a1", rows(1990, 12, 10))
                .table("d11", rows(1990, 12, 11)).table("isa", rows(1990, 12, 12)).start("overlay");

        XYPlot plot = plot(frame(g, "Overlay Graph"));
        TimeSeriesCollection d = data(plot);
        assertEquals("Direct Seasonally Adjusted ", d.getSeriesKey(1));
        assertEquals("Indirect Seasonally Adjusted ", d.getSeriesKey(2));
        assertYs(d, 2, 12);
        assertEquals(Color.red, plot.getRenderer().getSeriesPaint(2));
    }

    @Test
    public void fewerThanThreeMatchingEntriesGiveNoOverlay() throws IOException {
        // The sf entry does not count toward the overlay, so only two usable entries remain and no
        // Overlay Graph frame opens.
        x12graphs g = run("freq: 12", "ori Original Series run.a1", "sa Seasonally Adjusted Series run.d11",
                "sf Seasonal Factors run.d10").table("a1", rows(1990, 12, 10)).table("d11", rows(1990, 12, 11))
                .start("overlay");

        assertFalse(titles(g).contains("Overlay Graph"));
    }
}
