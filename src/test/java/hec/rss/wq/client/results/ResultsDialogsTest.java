/*
 * Tests for the results dialogs, which read a water-quality output file that WqOutputFile writes
 * into the temp directory. They cover cell time series, the contour with its linked profile and
 * time series, profile records, cold water pool volume, and the observed variables menu. The local
 * onEdt runs each check on the event thread. It keeps an Exception and an Error apart and rethrows
 * the Error first, so an assertion failure reaches JUnit as it was thrown.
 */
package hec.rss.wq.client.results;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.gfx2d.TimeSeriesDataSet;
import hec.gfx2d.profilePlot.ProfileDataG2dObject;
import hec.heclib.util.HecTime;
import hec.rss.model.RssRun;
import hec.wqengineimpl.observed.WQObsConstituentVariable;
import hec.wqengineimpl.observed.WQObsStation;

import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JMenu;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ResultsDialogsTest {

    @TempDir
    Path dir;

    @AfterEach
    void close() throws Exception {
        EventQueue.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    /**
     * Like Runnable, but a check may throw checked exceptions.
     */
    interface Checks {
        void run() throws Exception;
    }

    private static void onEdt(Checks checks) throws Exception {
        Exception[] failure = new Exception[1];
        Error[] error = new Error[1];
        EventQueue.invokeAndWait(() -> {
            try {
                checks.run();
            } catch (Exception ex) {
                failure[0] = ex;
            } catch (Error err) {
                error[0] = err;
            }
        });
        // The Error is rethrown first, so an assertion failure is reported as a failure and not
        // buried as an exception.
        if (error[0] != null) {
            throw error[0];
        }
        if (failure[0] != null) {
            throw failure[0];
        }
    }

    /** One curve per accepted cell column, the invalid flag left as a gap. */
    @Test
    void timeSeriesDialogPlotsTheAcceptedCellOfTheDefaultConstituent() throws Exception {
        File file = WqOutputFile.write(dir);
        onEdt(() -> {
            TimeSeriesResultsDialog dialog = new TimeSeriesResultsDialog(new JFrame(), "t", false);
            // The filter keeps cell 0 only, so one curve is expected.
            dialog.setData(file, WqOutputFile.LOCATION, new SetFilter<>(Collections.singleton(0)));
            List<?> plotted = dialog.getPlotpanel().getPlotObjects();
            assertEquals(1, plotted.size());
            TimeSeriesDataSet set = (TimeSeriesDataSet) plotted.get(0);
            assertEquals(WqOutputFile.LOCATION + " 0 : Water Temperature", set.getName());
            // Cell 0 is dry at step 1, and that value is plotted as -Float.MAX_VALUE, which leaves
            // a gap between 20 and 22.
            assertArrayEquals(new double[] {20, -Float.MAX_VALUE, 22}, set.getData().values);
            assertEquals("Water Temperature (C)", set.getData().units);
            // Steps are a day apart from 01 Jan 2020, so step 1 falls at midnight on 02 Jan.
            assertEquals(new HecTime("02Jan2020", "0000").value(), set.getData().times[1]);
        });
    }

    /** The contour's cells in elevation order, and the linked profile and time series. */
    @Test
    void contourDialogLinksProfileAndTimeSeriesToTheHoveredPoint() throws Exception {
        File file = WqOutputFile.write(dir);
        onEdt(() -> {
            WaterQualityResultsContourDialog dialog = new WaterQualityResultsContourDialog(new JFrame(), false);
            dialog.setData(file, "System", WqOutputFile.LOCATION, (RssRun) null);
            ResultsPanel panel = dialog._resultsPanel;
            assertEquals("Water Temperature", panel.waterQualityValueParameter);
            // Elevations come out ascending, from bottom to top.
            assertArrayEquals(new double[] {90, 100, 110}, panel._elevations);
            // Step 1 in elevation order: 11 and 16 from the two lower cells, and the top cell dry.
            assertArrayEquals(new double[] {11, 16, WqOutputFile.INVALID}, panel._zvalues[1]);
            // opened at the start time and mid elevation (100)
            assertArrayEquals(new double[] {10, 15, 20}, panel.depthTempPDC._pairedData.xOrdinates);
            assertArrayEquals(new double[] {15, 16, 17}, panel.constituentTimeSeries._timeSeries.values);
            // at 105 the top cell is dry at step 1: a gap there
            new ProfilePointOverListener(panel).pointOver(panel._prevGradientPlotX, 105.0);
            assertArrayEquals(new double[] {17.5, Double.NEGATIVE_INFINITY, 19.5}, panel.constituentTimeSeries._timeSeries.values);
        });
    }

    /** Hovering between two cells of a run with fewer steps than cells. */
    @Test
    void contourHoverOnAFileWithFewerStepsThanCells() throws Exception {
        // Two steps over three cells.
        File file = WqOutputFile.write(dir, new String[] {"2020-01-01, 00:00", "2020-01-02, 00:00"}, new double[] {0, 1},
                new double[][] {{20, 15, 10}, {21, 16, 11}}, new double[] {115, 115});
        onEdt(() -> {
            WaterQualityResultsContourDialog dialog = new WaterQualityResultsContourDialog(new JFrame(), false);
            dialog.setData(file, "System", WqOutputFile.LOCATION, (RssRun) null);
            ResultsPanel panel = dialog._resultsPanel;
            new ProfilePointOverListener(panel).pointOver(panel._prevGradientPlotX, 105.0);
            // At 105 the two steps give (15 + 20) / 2 = 17.5 and (16 + 21) / 2 = 18.5, so the
            // series stops after the file's last step.
            assertArrayEquals(new double[] {17.5, 18.5}, panel.constituentTimeSeries._timeSeries.values);
        });
    }

    /** A plot in a non-English default locale keeps the file's times. */
    @Test
    void timeSeriesDialogTimesUnderANonEnglishLocale() throws Exception {
        File file = WqOutputFile.write(dir);
        Locale locale = Locale.getDefault();
        // A German default locale checks that reading the file's time stamps does not depend on
        // the locale; the old one is restored in finally.
        Locale.setDefault(Locale.GERMANY);
        try {
            onEdt(() -> {
                TimeSeriesResultsDialog dialog = new TimeSeriesResultsDialog(new JFrame(), "t", false);
                dialog.setData(file, WqOutputFile.LOCATION, new SetFilter<>(Collections.singleton(0)));
                TimeSeriesDataSet set = (TimeSeriesDataSet) dialog.getPlotpanel().getPlotObjects().get(0);
                assertEquals(new HecTime("02Jan2020", "0000").value(), set.getData().times[1]);
            });
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** A constituent whose name contains the loaded one, and steps minutes apart. */
    @Test
    void profileRecordsOfTwoConstituentsAtMinuteSteps() throws Exception {
        // 13 / 1440 of a day is 13 minutes, the second step.
        File file = WqOutputFile.write(dir, new String[] {"2020-01-01, 00:00", "2020-01-01, 00:13"}, new double[] {0, 13 / 1440.0},
                new double[][] {{20, 15, 10}, {21, 16, 11}}, new double[] {115, 115}, "Phosphorus", "Total Phosphorus");
        SubdomainProfileRecords records = new SubdomainProfileRecords(file, WqOutputFile.LOCATION);
        // The two values differ, so asking for Phosphorus does not pick up Total Phosphorus, whose
        // name contains it.
        assertEquals(120, records.getYData(0, "Phosphorus (mg/L)")[0]);
        assertEquals(220, records.getYData(0, "Total Phosphorus (mg/L)")[0]);
        assertEquals(new HecTime("01Jan2020", "0013").value(), records.getTime(1).value());
    }

    /** Profile records of a subdomain, one per step, shown by the animated profile dialog. */
    @Test
    void profileRecordsReadTheSubdomainForTheProfileDialog() throws Exception {
        File file = WqOutputFile.write(dir);
        SubdomainProfileRecords records = new SubdomainProfileRecords(file, WqOutputFile.LOCATION);
        assertEquals(Collections.singletonList("Water Temperature (C)"), records.getParameterNames());
        // One record per step, three in this file.
        assertEquals(3, records.getRecordCount());
        // Step 2 values, listed top cell first.
        assertArrayEquals(new float[] {22, 17, 12}, records.getYData(2, "Water Temperature (C)"));
        assertEquals(new HecTime("01Jan2020", "0000").value(), records.getTime(0).value());
        assertEquals(new HecTime("03Jan2020", "0000").value(), records.getTime(2).value());
        onEdt(() -> {
            Vector<Object> profiles = new Vector<>();
            profiles.add(new ProfileDataG2dObject(records, ""));
            // The profile dialog only has to build from these records without error, and is then
            // disposed.
            new ProfilePlotDialog2(null, "Profiles", false, profiles, new Vector<>(), false, true).dispose();
        });
    }

    /** The reservoirs of the file are offered; volume at or below each threshold, dry cells left out. */
    @Test
    void coldWaterPoolVolumeOfTheChosenReservoir() throws Exception {
        File file = WqOutputFile.write(dir);
        onEdt(() -> {
            // storage 0 at elevation 80, 10 more per foot
            ColdWaterPoolVolumeDialog dialog = new ColdWaterPoolVolumeDialog(new JFrame(), file,
                    name -> new double[][] {{80, 120}, {0, 400}});
            // Only the file's reservoir is offered.
            assertEquals(1, dialog._reservoirComboBox.getItemCount());
            // Each threshold gives its own curve, so two are expected.
            dialog._thresholdField.setText("10, 16");
            dialog._reservoirComboBox.setSelectedItem(WqOutputFile.LOCATION);
            List<?> plotted = dialog._plotPanel.getPlotObjects();
            assertEquals(2, plotted.size());
            // With storage 10 × (elevation − 80), at threshold 10 only the bottom cell counts: 150
            // at step 0 (elevation 95), and 0 once that cell rises above 10.
            assertArrayEquals(new double[] {150, 0, 0}, ((TimeSeriesDataSet) plotted.get(0)).getData().values, 1e-9);
            // At threshold 16, step 0 counts cells 10 and 15 for 250 (elevation 105); step 2
            // counts only 12, for 150.
            assertArrayEquals(new double[] {250, 250, 150}, ((TimeSeriesDataSet) plotted.get(1)).getData().values, 1e-9);
        });
    }

    /** One menu item per observed variable of the station, Water Temperature checked first. */
    @Test
    void observedDialogOffersTheStationsVariablesAndChecksWaterTemperature() throws Exception {
        onEdt(() -> {
            WQObsStation station = new WQObsStation();
            station.addVariable(new WQObsConstituentVariable(1, "Dissolved Oxygen"));
            station.addVariable(new WQObsConstituentVariable(2, "Water Temperature"));
            ObservedTimeSeriesResultsDialog dialog = new ObservedTimeSeriesResultsDialog(new JFrame(), "t", false);
            dialog.setData(station, null, null);
            // The variables menu is the last one in the menu bar.
            JMenu menu = dialog.getJMenuBar().getMenu(dialog.getJMenuBar().getMenuCount() - 1);
            assertEquals(2, menu.getItemCount());
            assertFalse(menu.getItem(0).isSelected());
            // Water Temperature is checked even though it was added second.
            assertTrue(menu.getItem(1).isSelected());
        });
    }
}
