/*
 * Shows, for a reservoir chosen in a combo box, the volume of its cold water pool over the run:
 * at each output date, the storage held in the cells whose water temperature is at or below each
 * threshold. The temperatures, cell elevations and water surface elevations come from the run's
 * water quality output file (through a WaterQualityOutputReader), the storage from the reservoir's
 * elevation-storage curve (through a ReservoirElevationStorageProvider). Each cell holds the water
 * from halfway down to the cell below (the bottom of the curve for the lowest cell) to halfway up
 * to the cell above, cut at the water surface; cells above the surface hold nothing. The
 * thresholds are typed as a comma-separated list, in the file's temperature units.
 */
package hec.rss.wq.client.results;

import hec.gfx2d.G2dPanel;
import hec.gfx2d.TimeSeriesDataSet;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import rma.lang.RmaMath;
import rma.swing.RmaJDialog;
import rma.util.RMAIO;

public class ColdWaterPoolVolumeDialog extends RmaJDialog {

    /**
     * Gives a reservoir's elevation-storage curve: row 0 the elevations (ascending), row 1 the
     * storages.
     */
    public interface ReservoirElevationStorageProvider {
        double[][] getElevationStorage(String reservoirName);
    }

    private final ColdWaterPoolData _data;
    private final ReservoirElevationStorageProvider _storageProvider;
    JComboBox<String> _reservoirComboBox;
    final JTextField _thresholdField = new JTextField("10, 12, 14", 15);
    private final JLabel _unitsLabel = new JLabel();
    final G2dPanel _plotPanel = new G2dPanel();

    public ColdWaterPoolVolumeDialog(Frame parent, File waterQualityOutputFile, ReservoirElevationStorageProvider storageProvider) {
        super(parent, "Cold Water Pool Volume", false);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        _data = new WaterQualityOutputReader(waterQualityOutputFile);
        _storageProvider = storageProvider;
        _reservoirComboBox = new JComboBox<>(_data.getReservoirNames().toArray(new String[0]));
        _reservoirComboBox.setSelectedIndex(-1);
        JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
        top.add(new JLabel("Reservoir:"));
        top.add(_reservoirComboBox);
        top.add(new JLabel("Temperature thresholds"));
        top.add(_unitsLabel);
        top.add(_thresholdField);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(top, BorderLayout.NORTH);
        getContentPane().add(_plotPanel, BorderLayout.CENTER);
        ReservoirSelectionListener listener = new ReservoirSelectionListener(this);
        _reservoirComboBox.addActionListener(listener);
        _thresholdField.addActionListener(listener);
        setSize(900, 600);
    }

    /**
     * Plots the cold water pool volume of the reservoir for every threshold typed.
     */
    final void fillForm(String reservoir) throws IOException {
        double[] thresholds = parseThresholds(_thresholdField.getText());
        String units = _data.getTemperatureUnits(reservoir);
        _unitsLabel.setText(units.isEmpty() ? "" : "(" + units + ")");
        HecTime[] dates = _data.getElevationTemperatureDates();
        double[] elevations = _data.getElevations(reservoir);
        double[][] temperatures = _data.getElevationTemperatures(reservoir);
        double[] wse = _data.getWaterSurfaceElevations(reservoir);
        double[][] curve = _storageProvider.getElevationStorage(reservoir);
        if (elevations.length == 0 || curve == null || curve[0] == null || curve[0].length == 0) {
            throw new IOException("No cell elevations or elevation-storage curve for reservoir " + reservoir);
        }
        int count = Math.min(dates.length, Math.min(temperatures.length, wse.length));
        int[] times = new int[count];
        for (int t = 0; t < count; t++) {
            times[t] = dates[t].value();
        }
        Vector<TimeSeriesDataSet> dataSets = new Vector<>();
        for (double threshold : thresholds) {
            double[] volumes = new double[count];
            for (int t = 0; t < count; t++) {
                volumes[t] = coldWaterVolume(elevations, temperatures[t], wse[t], threshold, curve);
            }
            TimeSeriesContainer tsc = new TimeSeriesContainer();
            tsc.times = times;
            tsc.values = volumes;
            tsc.numberValues = count;
            tsc.units = "Volume";
            TimeSeriesDataSet dataSet = new TimeSeriesDataSet(tsc);
            dataSet.setName(reservoir + " volume at or below " + RMAIO.setPrecision2(threshold, 1) + " " + units);
            dataSets.add(dataSet);
        }
        _plotPanel.setVisible(false);
        _plotPanel.buildComponents(dataSets);
        _plotPanel.setVisible(true);
    }

    /**
     * The storage held, at one date, by the cells at or below the threshold temperature.
     */
    static double coldWaterVolume(double[] elevations, double[] temperatures, double wse, double threshold, double[][] curve) {
        Integer[] order = new Integer[elevations.length];
        for (int i = 0; i < order.length; i++) {
            order[i] = i;
        }
        Arrays.sort(order, (a, b) -> Double.compare(elevations[a], elevations[b]));
        double volume = 0;
        for (int k = 0; k < order.length; k++) {
            int cell = order[k];
            if (cell >= temperatures.length || elevations[cell] > wse || temperatures[cell] > threshold) {
                continue;
            }
            double bottom = k == 0 ? curve[0][0] : (elevations[order[k - 1]] + elevations[cell]) / 2;
            double top = k == order.length - 1 ? wse : Math.min(wse, (elevations[cell] + elevations[order[k + 1]]) / 2);
            if (top > bottom) {
                volume += storage(curve, top) - storage(curve, bottom);
            }
        }
        return volume;
    }

    /**
     * The storage at an elevation, linear between the curve's points and held at its ends.
     */
    private static double storage(double[][] curve, double elevation) {
        double[] elev = curve[0];
        double[] stor = curve[1];
        if (elevation <= elev[0]) {
            return stor[0];
        }
        for (int i = 1; i < elev.length; i++) {
            if (elevation <= elev[i]) {
                return RmaMath.linearInterpolate(elev[i - 1], stor[i - 1], elev[i], stor[i], elevation);
            }
        }
        return stor[stor.length - 1];
    }

    private static double[] parseThresholds(String text) throws IOException {
        List<Double> values = new ArrayList<>();
        for (String part : text.split(",")) {
            if (part.trim().isEmpty()) {
                continue;
            }
            try {
                values.add(Double.valueOf(part.trim()));
            } catch (NumberFormatException ex) {
                throw new IOException("Not a temperature threshold: " + part.trim());
            }
        }
        double[] result = new double[values.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = values.get(i);
        }
        return result;
    }
}
