/*
 * Contour (isocline) view of one constituent of a reservoir subdomain over time and elevation,
 * read from a water quality HDF5 output file, with two linked plots: moving the mouse over the
 * contour draws the vertical profile at the hovered time (depthTempPanel) and the time series at
 * the hovered elevation (tempTimeSeriesPanel), through a ProfilePointOverListener. Observed
 * profiles kept in _obsPDCsForConstituents (by parameter name) are overlaid: a marker line on the
 * contour at each profile's time and a dot on the time series, the selected one highlighted.
 *
 * setData reads the file: the date stamps and elapsed times shared by all subdomains, the
 * constituent matrix (one row per output step, one column per cell), the water surface elevation
 * per step, the cells' centre elevations (third coordinate), the units and the invalid-data flag.
 * The cells are put in ascending order of elevation, the order the linked plots search in.
 *
 * The contour's time axis is in HecTime minutes (as IsoclineTooltipProvider reads it), while the
 * grid interpolation and the hover listener take epoch seconds taken as UTC; the isocline object
 * converts between them. The static readers serve ObservedTimeSeriesResultsDialog as well; they
 * leave the file open.
 */
package hec.rss.wq.client.results;

import com.rma.paint.isoclineg2dplot.IsoclineG2dObject;

import hec.data.Parameter;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.PairedDataSet;
import hec.gfx2d.TimeSeriesDataSet;
import hec.gfx2d.TitleDrawProp;
import hec.gfx2d.Viewport;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;
import hec.rss.model.RssRun;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import ncsa.hdf.hdf5lib.H5;
import ncsa.hdf.hdf5lib.HDF5Constants;
import ncsa.hdf.hdf5lib.exceptions.HDF5LibraryException;

import rma.services.ServiceLookup;

public class ResultsPanel extends JPanel {
    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd, HH:mm";
    private static final String TIME_DATE_STAMP_PATH = "/Results/Subdomains/Time Date Stamp";
    private static final String TIME_PATH = "/Results/Subdomains/Time";
    private static final String WSE_NAME = "Water Surface Elevation";
    private static final int COLOR_COUNT = 11;
    /** Points without a value (no data, dry) are left unpainted. */
    private static final Color NO_DATA_COLOR = new Color(0, 0, 0, 0);
    /** Epoch second (UTC) of HecTime minute 0. */
    private static final long HECTIME_EPOCH_SECONDS = new HecTime(0).getLocalDateTime().toEpochSecond(ZoneOffset.UTC);

    // data of the current view, set by setData and read by the hover listener
    double[] _times;
    double[] _elevations;
    double[][] _zvalues;
    double[] _wse;
    double _invalidDataValue;
    LocalDateTime _startDate;
    LocalDateTime _endDate;
    double minZValue;
    double maxZValue;
    double minDepthElevationBounds;
    double maxDepthElevationBounds;
    double pointOverDepth;
    Double _prevGradientPlotX;
    Double _prevGradientPlotY;
    String waterQualityValueParameter = "";
    String waterQualityValueUnits = "";
    String waterQualityLocationUnits = "";
    int displayUnitsSystem;
    String displayUnitsString = "";
    /** {0} parameter, {1} "Elevation", {2} the hovered elevation, {3} its units. */
    MessageFormat timeSeriesPlotTitleFormat = new MessageFormat("{0} at {1} {2} {3}");

    final G2dPanel contourPanel = new G2dPanel();
    final G2dPanel colorScalePanel = new G2dPanel();
    final G2dPanel depthTempPanel = new G2dPanel();
    final G2dPanel tempTimeSeriesPanel = new G2dPanel();
    PairedDataSet depthTempPDC;
    TimeSeriesDataSet constituentTimeSeries;

    /** Observed profiles by parameter name; the profile's time is in the E part of its pathname. */
    Map<String, List<PairedDataSet>> _obsPDCsForConstituents = new HashMap<>();
    PairedDataSet _selectedObsPDSet;
    /** HecTime minutes of the selected observed profile; null when none is selected. */
    Double _selectedObsTime;
    final JCheckBox _showProfilesCheckBox = new JCheckBox("Show Observed Profiles", true);
    final JCheckBox _showPlotLegendCheckBox = new JCheckBox("Show Plot Legend", true);

    private WaterQualityIsoclineGlyph _isoclineGlyph;
    private final ProfilePointOverListener _pointOverListener = new ProfilePointOverListener(this);

    public ResultsPanel() {
        super(new BorderLayout());
        colorScalePanel.setPreferredSize(new Dimension(90, 300));
        colorScalePanel.setLegendVisible(false);
        contourPanel.setLegendVisible(false);
        JPanel contour = new JPanel(new BorderLayout());
        contour.add(contourPanel, BorderLayout.CENTER);
        contour.add(colorScalePanel, BorderLayout.EAST);
        JSplitPane linked = new JSplitPane(JSplitPane.VERTICAL_SPLIT, depthTempPanel, tempTimeSeriesPanel);
        linked.setResizeWeight(0.5);
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, contour, linked);
        split.setResizeWeight(0.6);
        add(split, BorderLayout.CENTER);
        JPanel options = new JPanel(new FlowLayout(FlowLayout.LEFT));
        options.add(_showProfilesCheckBox);
        options.add(_showPlotLegendCheckBox);
        add(options, BorderLayout.SOUTH);
        _showProfilesCheckBox.addActionListener(e -> refreshLinkedPlots());
        _showPlotLegendCheckBox.addActionListener(e -> refreshLinkedPlots());
    }

    /**
     * Loads the view (a dataset name of the location's results group) and draws the contour; the
     * linked plots show the point last hovered, or the start time at mid elevation.
     */
    public void setData(File outputFile, String simulationName, RssRun rssRun, String location, String view) throws IOException {
        int fileId = -1;
        try {
            fileId = H5.H5Fopen(outputFile.getAbsolutePath(), HDF5Constants.H5F_ACC_RDONLY, HDF5Constants.H5P_DEFAULT);
            String[] dateTimes = readDateTimes(fileId);
            if (dateTimes.length == 0) {
                throw new IOException("Empty date/time strings dataset in " + outputFile.getAbsolutePath());
            }
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern(DATE_TIME_PATTERN);
            LocalDateTime startDate = LocalDateTime.parse(dateTimes[0], formatter);
            LocalDateTime endDate = LocalDateTime.parse(dateTimes[dateTimes.length - 1], formatter);
            String locationPath = "/Results/Subdomains/" + location + "/";
            double[] times = readSubdomainValues(fileId, TIME_PATH, dateTimes);
            double[][] values = readSubdomainMatrix(fileId, locationPath + view, dateTimes, false);
            double[] wse = readSubdomainValues(fileId, locationPath + WSE_NAME, dateTimes);
            double[][] coordinates = readMatrix(fileId, "/Geometry/Subdomains/" + location + "/Cell Center Coordinate");
            String valueUnits = readUnits(fileId, locationPath + view);
            String locationUnits = readUnits(fileId, locationPath + WSE_NAME);
            double invalid = readInvalidDataFlag(fileId);

            // cells in ascending order of elevation
            List<Double> cellElevations = new ArrayList<>();
            List<Integer> order = new ArrayList<>();
            for (int i = 0; i < coordinates.length; i++) {
                cellElevations.add(coordinates[i][2]);
                order.add(i);
            }
            order.sort(new IndexValueComparator(cellElevations));
            double[] elevations = new double[order.size()];
            double[][] zvalues = new double[values.length][order.size()];
            for (int j = 0; j < order.size(); j++) {
                elevations[j] = cellElevations.get(order.get(j));
                for (int t = 0; t < values.length; t++) {
                    zvalues[t][j] = order.get(j) < values[t].length ? values[t][order.get(j)] : invalid;
                }
            }

            _startDate = startDate;
            _endDate = endDate;
            _times = times;
            _elevations = elevations;
            _zvalues = zvalues;
            _wse = wse;
            _invalidDataValue = invalid;
            waterQualityValueParameter = view;
            waterQualityValueUnits = valueUnits;
            waterQualityLocationUnits = locationUnits;
            displayUnitsSystem = ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem();
            displayUnitsString = Parameter.getUnitsStringForSystem(Parameter.PARAMID_ELEV, displayUnitsSystem);
            _selectedObsPDSet = null;
            _selectedObsTime = null;
            findValueRange();
            buildContour(simulationName, location);
        } catch (HDF5LibraryException ex) {
            throw new IOException(ex.getMessage(), ex);
        } finally {
            if (fileId >= 0) {
                try {
                    H5.H5Fclose(fileId);
                } catch (HDF5LibraryException ex) {
                    throw new IOException(ex.getMessage(), ex);
                }
            }
        }
        if (_elevations.length > 0 && _zvalues.length > 0) {
            double x = _prevGradientPlotX != null ? _prevGradientPlotX : _startDate.toEpochSecond(ZoneOffset.UTC);
            double y = _prevGradientPlotY != null ? _prevGradientPlotY
                    : (_elevations[0] + _elevations[_elevations.length - 1]) / 2;
            _pointOverListener.pointOver(x, y);
        }
    }

    /** minZValue and maxZValue: the range of the valid values of the view. */
    private void findValueRange() {
        double min = Double.POSITIVE_INFINITY;
        double max = Double.NEGATIVE_INFINITY;
        for (double[] row : _zvalues) {
            for (double v : row) {
                if (v != _invalidDataValue && Double.isFinite(v) && v > TimeSeriesContainer.UNDEFINED) {
                    min = Math.min(min, v);
                    max = Math.max(max, v);
                }
            }
        }
        minZValue = min <= max ? min : 0;
        maxZValue = min <= max ? max : 0;
    }

    private void buildContour(String simulationName, String location) {
        BilinearGridInterpolator grid = new BilinearGridInterpolator(_elevations, _startDate, _endDate, _zvalues, _wse);
        grid.setNoDataValue(_invalidDataValue);

        // colours from blue (lowest) to red (highest) at evenly spaced, rounded breakpoints
        NiceAxisScale scale = new NiceAxisScale(this, minZValue, maxZValue, COLOR_COUNT);
        LinearInterpolator breakpointAt = new LinearInterpolator(0, COLOR_COUNT - 1, scale.getNiceMin(), scale.getNiceMax());
        List<Double> breakpoints = new ArrayList<>();
        List<Color> colors = new ArrayList<>();
        for (int i = 0; i < COLOR_COUNT; i++) {
            breakpoints.add(breakpointAt.apply((double) i));
            float hue = (2f / 3f) * (1f - i / (float) (COLOR_COUNT - 1));
            colors.add(Color.getHSBColor(hue, 0.9f, 0.95f));
        }
        RangeColorGradient gradient = new RangeColorGradient(breakpoints, colors, NO_DATA_COLOR, colors.get(0), colors.get(COLOR_COUNT - 1));
        gradient.setUndefinedValue(_invalidDataValue);

        WorkspaceIsoclineObject isocline = new WorkspaceIsoclineObject();
        isocline.setName(waterQualityValueParameter);
        isocline.setFunction((minutes, elevation) -> grid.compute((double) toEpochSeconds(minutes), elevation));
        isocline.setGradient(gradient);
        // elevations from the lowest cell up to the first cell above the highest water surface
        MaxValuePredicate aboveWaterSurface = new MaxValuePredicate(_wse);
        double top = _elevations.length > 0 ? _elevations[_elevations.length - 1] : 0;
        for (double elevation : _elevations) {
            if (aboveWaterSurface.test(elevation)) {
                top = elevation;
                break;
            }
        }
        double bottom = _elevations.length > 0 ? _elevations[0] : 0;
        isocline.setExtent(toHecMinutes(_startDate), toHecMinutes(_endDate), bottom, Math.max(top, bottom + 1));
        isocline.addPointOverListener((minutes, elevation) -> _pointOverListener.pointOver(
                (double) toEpochSeconds(minutes), elevation));

        contourPanel.setVisible(false);
        contourPanel.buildComponents(Collections.emptyList());
        Viewport viewport = contourPanel.getViewports()[0];
        _isoclineGlyph = new WaterQualityIsoclineGlyph(viewport, isocline, viewport.getScale());
        _isoclineGlyph.setToolTipProvider(new IsoclineTooltipProvider(this, contourPanel, isocline,
                waterQualityValueParameter, waterQualityValueUnits));
        _isoclineGlyph.setBounds(bottom, top);
        viewport.addGlyph(_isoclineGlyph);
        applyObservedProfiles();
        TitleDrawProp title = new TitleDrawProp();
        title.setLabel(simulationName + " - " + location + ": " + waterQualityValueParameter + " (" + waterQualityValueUnits + ")");
        title.setDrawTitle(true);
        contourPanel.getTitlePanel().setProperties(title);
        contourPanel.setLegendVisible(false);
        contourPanel.setVisible(true);

        // the colour scale: the value itself along the vertical axis
        IsoclineG2dObject colorScale = new WorkspaceIsoclineObject();
        colorScale.setName(waterQualityValueUnits);
        colorScale.setFunction(new InterpolatingBiFunction(scale.getNiceMin(), scale.getNiceMax(), scale.getNiceMin(), scale.getNiceMax()));
        colorScale.setGradient(gradient);
        colorScale.setExtent(0, 1, scale.getNiceMin(), Math.max(scale.getNiceMax(), scale.getNiceMin() + 1));
        colorScalePanel.buildComponents(Collections.singletonList(colorScale));
        colorScalePanel.setLegendVisible(false);
    }

    /** Marks the observed profile times of the current parameter on the contour. */
    private void applyObservedProfiles() {
        if (_isoclineGlyph == null) {
            return;
        }
        List<Double> profileTimes = new ArrayList<>();
        List<PairedDataSet> profiles = _obsPDCsForConstituents.get(waterQualityValueParameter);
        if (profiles != null) {
            for (PairedDataSet profile : profiles) {
                profileTimes.add(parseProfileTime(new DSSPathname(profile._pairedData.fullName).getEPart()));
            }
        }
        _isoclineGlyph.setObsProfileTimes(profileTimes);
        _isoclineGlyph.setSelectedProfileTime(_selectedObsTime);
        _isoclineGlyph.setShowProfiles(_showProfilesCheckBox.isSelected());
    }

    /** Redraws the contour markers and the linked plots at the last hovered point. */
    private void refreshLinkedPlots() {
        applyObservedProfiles();
        contourPanel.repaint();
        if (_prevGradientPlotX != null && _prevGradientPlotY != null && _zvalues != null) {
            _pointOverListener.pointOver(_prevGradientPlotX, _prevGradientPlotY);
        }
    }

    private static long toEpochSeconds(double hecMinutes) {
        return HECTIME_EPOCH_SECONDS + Math.round(hecMinutes * 60);
    }

    private static double toHecMinutes(LocalDateTime dateTime) {
        return (dateTime.toEpochSecond(ZoneOffset.UTC) - HECTIME_EPOCH_SECONDS) / 60.0;
    }

    /**
     * The time of an observed profile, in HecTime minutes, from the date and time text of its
     * pathname's E part (for example "15JUN2020 1200"); TimeSeriesContainer.UNDEFINED when the
     * text holds no date.
     */
    static double parseProfileTime(String ePart) {
        HecTime time = new HecTime();
        if (ePart == null || time.set(ePart) != 0) {
            return TimeSeriesContainer.UNDEFINED;
        }
        return time.value();
    }

    /** The output date stamps ("yyyy-MM-dd, HH:mm"), one per output step. */
    static String[] readDateTimes(int fileId) throws IOException {
        try {
            int dataset = H5.H5Dopen(fileId, TIME_DATE_STAMP_PATH, HDF5Constants.H5P_DEFAULT);
            try {
                int fileType = H5.H5Dget_type(dataset);
                int size = H5.H5Tget_size(fileType);
                H5.H5Tclose(fileType);
                int space = H5.H5Dget_space(dataset);
                long[] dims = new long[1];
                long[] maxDims = new long[1];
                H5.H5Sget_simple_extent_dims(space, dims, maxDims);
                H5.H5Sclose(space);
                int memType = H5.H5Tcopy(HDF5Constants.H5T_FORTRAN_S1);
                H5.H5Tset_size(memType, size);
                String[] dateTimes = new String[(int) dims[0]];
                H5.H5Dread_string(dataset, memType, HDF5Constants.H5S_ALL, HDF5Constants.H5S_ALL, HDF5Constants.H5P_DEFAULT, dateTimes);
                H5.H5Tclose(memType);
                return dateTimes;
            } finally {
                H5.H5Dclose(dataset);
            }
        } catch (HDF5LibraryException ex) {
            throw new IOException(ex.getMessage(), ex);
        }
    }

    /**
     * One value per output step from the dataset at path (the first column when it has more);
     * the dataset must have as many rows as there are date stamps.
     */
    static double[] readSubdomainValues(int fileId, String path, String[] dateTimes) throws IOException {
        double[][] matrix = readSubdomainMatrix(fileId, path, dateTimes, false);
        double[] values = new double[matrix.length];
        for (int i = 0; i < matrix.length; i++) {
            values[i] = matrix[i].length > 0 ? matrix[i][0] : TimeSeriesContainer.UNDEFINED;
        }
        return values;
    }

    /**
     * The dataset at path as rows of output steps and columns of cells; it must have as many rows
     * as there are date stamps. With replaceInvalid, values equal to the file's invalid data flag
     * are given as TimeSeriesContainer.UNDEFINED.
     */
    static double[][] readSubdomainMatrix(int fileId, String path, String[] dateTimes, boolean replaceInvalid) throws IOException {
        double[][] matrix = readMatrix(fileId, path);
        if (dateTimes != null && matrix.length != dateTimes.length) {
            throw new IOException("Dataset " + path + " has " + matrix.length + " rows for " + dateTimes.length + " output times");
        }
        if (replaceInvalid) {
            double invalid = readInvalidDataFlag(fileId);
            for (double[] row : matrix) {
                for (int j = 0; j < row.length; j++) {
                    if (row[j] == invalid) {
                        row[j] = TimeSeriesContainer.UNDEFINED;
                    }
                }
            }
        }
        return matrix;
    }

    /** A dataset of one or two dimensions as rows and columns (one column for one dimension). */
    private static double[][] readMatrix(int fileId, String path) throws IOException {
        try {
            int dataset = H5.H5Dopen(fileId, path, HDF5Constants.H5P_DEFAULT);
            try {
                int space = H5.H5Dget_space(dataset);
                int rank = H5.H5Sget_simple_extent_ndims(space);
                long[] dims = new long[Math.max(rank, 1)];
                H5.H5Sget_simple_extent_dims(space, dims, new long[dims.length]);
                H5.H5Sclose(space);
                int rows = rank == 0 ? 1 : (int) dims[0];
                int columns = 1;
                for (int d = 1; d < rank; d++) {
                    columns *= (int) dims[d];
                }
                double[] flat = new double[rows * columns];
                H5.H5Dread(dataset, HDF5Constants.H5T_NATIVE_DOUBLE, HDF5Constants.H5S_ALL, HDF5Constants.H5S_ALL,
                        HDF5Constants.H5P_DEFAULT, flat);
                double[][] matrix = new double[rows][columns];
                for (int i = 0; i < rows; i++) {
                    System.arraycopy(flat, i * columns, matrix[i], 0, columns);
                }
                return matrix;
            } finally {
                H5.H5Dclose(dataset);
            }
        } catch (HDF5LibraryException ex) {
            throw new IOException(ex.getMessage(), ex);
        }
    }

    /** The "Invalid data flag" attribute of the /Results group. */
    private static double readInvalidDataFlag(int fileId) throws IOException {
        try {
            int group = H5.H5Gopen(fileId, "/Results", HDF5Constants.H5P_DEFAULT);
            try {
                int attr = H5.H5Aopen(group, "Invalid data flag", HDF5Constants.H5P_DEFAULT);
                double[] flag = new double[1];
                H5.H5Aread(attr, HDF5Constants.H5T_NATIVE_DOUBLE, flag);
                H5.H5Aclose(attr);
                return flag[0];
            } finally {
                H5.H5Gclose(group);
            }
        } catch (HDF5LibraryException ex) {
            throw new IOException(ex.getMessage(), ex);
        }
    }

    /** The trimmed "Units" attribute of the dataset at path; "" when it has none. */
    static String readUnits(int fileId, String path) throws IOException {
        try {
            int dataset = H5.H5Dopen(fileId, path, HDF5Constants.H5P_DEFAULT);
            try {
                int attr;
                try {
                    attr = H5.H5Aopen(dataset, "Units", HDF5Constants.H5P_DEFAULT);
                } catch (HDF5LibraryException noUnits) {
                    return "";
                }
                int type = H5.H5Aget_type(attr);
                byte[] bytes = new byte[(int) H5.H5Aget_storage_size(attr)];
                H5.H5Aread(attr, type, bytes);
                H5.H5Tclose(type);
                H5.H5Aclose(attr);
                return new String(bytes, StandardCharsets.UTF_8).trim();
            } finally {
                H5.H5Dclose(dataset);
            }
        } catch (HDF5LibraryException ex) {
            throw new IOException(ex.getMessage(), ex);
        }
    }
}
