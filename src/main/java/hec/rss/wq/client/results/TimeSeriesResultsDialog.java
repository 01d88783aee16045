/*
 * Reads water quality results for one subdomain from an HDF5 output file and plots them as time
 * series, one curve per accepted cell column. setData lists the datasets under the location's
 * results group and builds a Constituent menu from them. It then selects a default constituent and
 * plots it through plotConstituent. plotConstituent reopens the file on each call and reads
 * several things: the shared time-stamp and elapsed-time datasets, the constituent matrix, the
 * file-wide invalid-data flag and the dataset's Units attribute. From these it builds one
 * TimeSeriesDataSet per cell column that _cells accepts and replaces the plot panel's contents
 * with them.
 */
package hec.rss.wq.client.results;

import hec.gfx2d.G2dPanel;
import hec.gfx2d.TimeSeriesDataSet;
import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;
import hec.io.TimeSeriesContainer;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;

import ncsa.hdf.hdf5lib.H5;
import ncsa.hdf.hdf5lib.HDF5Constants;
import ncsa.hdf.hdf5lib.exceptions.HDF5LibraryException;
import ncsa.hdf.hdf5lib.structs.H5G_info_t;

import static ncsa.hdf.hdf5lib.HDF5Constants.*;

public class TimeSeriesResultsDialog extends AbstractTimeSeriesResultsDialog {

    File _outputFile;
    String _location;
	private LocalDateTime _startDate;
	private LocalDateTime _endDate;
	/**
	 * Filters cell column indices in plotConstituent; a column k is plotted only when
	 * _cells.accept(k) is true, and an accept-all filter is the default.
	 */
	Filter<Integer> _cells = new AcceptAllFilter<>();
	/**
	 * Sorted set of the constituent names currently chosen; setData seeds it with the default
	 * constituent.
	 */
	Set<String> _selectedConstituents = new TreeSet<>();
	
    public TimeSeriesResultsDialog(Frame parent, String title, boolean modal) {
        super(parent, title, modal);
    }

    /**
     * Must be called before plotConstituent, because plotConstituent opens _outputFile, which only
     * this method sets. Any HDF5 library failure here surfaces as an IOException.
     */
    public void setData(File outputFile, String location, 
    	Filter<Integer> cells)
    	throws IOException {
        _outputFile = outputFile;
        _location = location;
        // A null filter is replaced by an accept-all filter, so plotConstituent can call
        // _cells.accept without a null check.
        _cells = cells != null ? cells : new AcceptAllFilter<Integer>();

        int fileId = -1;
        try {
            fileId = H5.H5Fopen(outputFile.getAbsolutePath(), H5F_ACC_RDONLY, H5P_DEFAULT);
            int groupId = H5.H5Gopen(fileId, "/Results/Subdomains/" + location, H5P_DEFAULT);
            H5G_info_t groupInfo = H5.H5Gget_info(groupId);
            H5.H5Gn_members(fileId, "/Results/Subdomains/" + location);
            // The parallel arrays are sized from the group's link count so that
            // H5Gget_obj_info_all can fill one slot per member, in name-index order.
            String names[] = new String[(int)groupInfo.nlinks];
            long[] objref = new long[(int)groupInfo.nlinks];
            int[] linktype = new int[(int)groupInfo.nlinks];
            int[] ltype = new int[(int)groupInfo.nlinks];
            H5.H5Gget_obj_info_all(fileId, "/Results/Subdomains/" + location,
                    names, linktype, ltype, objref, H5_INDEX_NAME);
            H5.H5Gclose(groupId);

            JMenu constituentMenu = new JMenu("Constituent");
            getJMenuBar().add(constituentMenu);

            List<JCheckBoxMenuItem> menuItems = new ArrayList<>();
            List<ConstituentCheckListener> listeners = new ArrayList<>();
            int tempConstitueintIndex = -1;
            for (int i = 0; i < names.length; i++) {
                String name = names[i].toLowerCase();
                // Names are compared in lower case; water surface elevation and face datasets are
                // left out of the menu.
                if (name.contains("water surface elevation") || name.contains("face"))
                	continue;
                // Records the menu position, not the position in names, of the last
                // temperature-like entry, so it stays valid after skipped names.
                if (name.contains("Water Temperature".toLowerCase())) {
                    tempConstitueintIndex = menuItems.size();
                }
                JCheckBoxMenuItem jMenuItem = new JCheckBoxMenuItem(names[i]);
                menuItems.add(jMenuItem);
                constituentMenu.add(jMenuItem);
                // Each item gets its own listener bound to its unlowered dataset name, which is
                // also the name later used to build the dataset path.
                ConstituentCheckListener listener = new ConstituentCheckListener(this, names[i]);
                listeners.add(listener);
                jMenuItem.addActionListener(listener);
            }
            if (!menuItems.isEmpty()){
                // Water temperature is preferred as the initial selection; if no name matches, the
                // first listed constituent is used instead.
                int menuIndex = tempConstitueintIndex >= 0 ? tempConstitueintIndex : 0;
                menuItems.get(menuIndex).setSelected(true);
                _selectedConstituents.add(listeners.get(menuIndex).getConstituentName());
                // This plots directly while the file handle from this method is still open;
                // plotConstituent opens and closes its own handle.
                plotConstituent(_location, Collections.singletonList(listeners.get(menuIndex).getConstituentName()));
            }
        } catch (HDF5LibraryException hle) {
            throw new IOException(hle.getMessage(), hle);
        } finally {
            // The file is closed even when reading or plotting throws; a failure to close is also
            // reported as an IOException.
            try {
                if (fileId != -1) {
                    H5.H5Fclose(fileId);
                }
            } catch (HDF5LibraryException hle) {
                throw new IOException(hle.getMessage(), hle);
            }
        }
    }

    /**
     * @param location the location name
     * @param constituents the constituents to show values for
     */
    final void plotConstituent(String location, Collection<String> constituents) throws IOException {
        // fileId stays -1 until the open succeeds, so the finally block closes only a handle that
        // was actually obtained.
        int fileId = -1;
        // Time stamps are expected as text like year-month-day, comma, hours:minutes; a stamp in
        // any other layout makes parse throw, and the catch below turns that into an IOException.
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd, HH:mm");
        try {
            fileId = H5.H5Fopen(_outputFile.getAbsolutePath(), H5F_ACC_RDONLY, H5P_DEFAULT);
            if (fileId < 0) {
                throw new IOException("Unable to open Water Quality Output file: " + _outputFile.getAbsolutePath());
            }

            Vector dataSets = new Vector<>();
            for (String constituent : constituents) {
                long[] dims = new long[2];
                long[] maxDims = new long[2];
                long[] timeStampDims = new long[1];
                long[] maxTimeStampDims = new long[1];

                // read in the date / time stamp
                int timeStampDataSet = H5.H5Dopen(fileId, "/Results/Subdomains/Time Date Stamp", H5P_DEFAULT);
                int timeStampType = H5.H5Dget_type(timeStampDataSet);
                int typeSize = H5.H5Tget_size(timeStampType);
                int dataSetSpace = H5.H5Dget_space(timeStampDataSet);
                H5.H5Sget_simple_extent_dims(dataSetSpace, timeStampDims, maxTimeStampDims);
                // The stamps are read as fixed-length Fortran strings, with the memory type sized
                // to the stored type, so that each element becomes one Java String.
                int type = H5.H5Tcopy(H5T_FORTRAN_S1);
                H5.H5Tset_size(type, typeSize);
                int Sid1 = H5.H5Screate_simple(1, timeStampDims, maxTimeStampDims);
                String timeStamps[] = new String[(int) timeStampDims[0]];
                H5.H5Dread_string(timeStampDataSet, type, Sid1, dataSetSpace, H5P_DEFAULT, timeStamps);
                H5.H5Sclose(Sid1);
                H5.H5Sclose(dataSetSpace);
                H5.H5Tclose(type);
                H5.H5Tclose(timeStampType);
                H5.H5Dclose(timeStampDataSet);
                // The first stamp anchors every sample time below; these fields are overwritten
                // for each constituent in the loop.
                _startDate = LocalDateTime.parse(timeStamps[0], formatter);
                _endDate = LocalDateTime.parse(timeStamps[timeStamps.length - 1], formatter);

                // get the time datasets
                String absPath = "/Results/Subdomains/Time";
                int dataset = H5.H5Dopen(fileId, absPath, H5P_DEFAULT);
                if (dataset < 0) {
                    throw new IOException("Unable to open dataset at path: " + absPath);
                }

                dataSetSpace = H5.H5Dget_space(dataset);
                type = H5.H5Dget_type(dataset);
                H5.H5Sget_simple_extent_dims(dataSetSpace, timeStampDims, maxTimeStampDims);

                // The Time dataset holds elapsed time in days for each row; it is read as doubles
                // and converted to seconds further down.
                double timeSteps[] = new double[(int) timeStampDims[0]];
                int status = H5.H5Dread(dataset, HDF5Constants.H5T_NATIVE_DOUBLE, HDF5Constants.H5S_ALL,
                        HDF5Constants.H5S_ALL, HDF5Constants.H5P_DEFAULT, timeSteps);
                if (status < 0)
                    throw new IOException("Unable to read dataset at path: " + absPath);

                H5.H5Sclose(dataSetSpace);
                H5.H5Tclose(type);
                H5.H5Dclose(dataset);

                // get the location coordinates
                int nCols = 0;
                absPath = "/Geometry/Subdomains/" + location + "/Cell Center Coordinate";
                dataset = H5.H5Dopen(fileId, absPath, H5P_DEFAULT);
                if (dataset < 0) {
                    throw new IOException("Unable to open dataset at path: " + absPath);
                }
                dataSetSpace = H5.H5Dget_space(dataset);
                H5.H5Sget_simple_extent_dims(dataSetSpace, dims, maxDims);
                int cellCenters[][] = new int[(int) dims[0]][(int) dims[1]];

                status = H5.H5Dread(dataset, HDF5Constants.H5T_NATIVE_INT, HDF5Constants.H5S_ALL,
                        HDF5Constants.H5S_ALL, HDF5Constants.H5P_DEFAULT, cellCenters);
                if (status < 0)
                    throw new IOException("Unable to read dataset at path: " + absPath);

                H5.H5Sclose(dataSetSpace);
                H5.H5Dclose(dataset);

                // get the constituent values
                absPath = "/Results/Subdomains/" + location + "/" + constituent;
                dataset = H5.H5Dopen(fileId, absPath, H5P_DEFAULT);
                if (dataset < 0) {
                    throw new IOException("Unable to open dataset at path: " + absPath);
                }

                dataSetSpace = H5.H5Dget_space(dataset);
                int ndims = H5.H5Sget_simple_extent_ndims(dataSetSpace);
                H5.H5Sget_simple_extent_dims(dataSetSpace, dims, maxDims);
                long nValues = 0;
                // nValues is the product of all dimensions; for example, dims 48 by 5 gives 240
                // doubles to read.
                for (int j = 0; j < ndims; j++) {
                    if (j == 0)
                        nValues = dims[j];
                    else
                        nValues *= dims[j];
                }

                double[] values = new double[(int) nValues];
                int nRows = (int) dims[0];
                // The rows are time steps and the columns are cells; a one-dimensional dataset is
                // treated as a single cell column.
                nCols = ndims == 1 ? 1 : (int) dims[1];

                status = H5.H5Dread(dataset, H5T_NATIVE_DOUBLE, H5S_ALL, H5S_ALL, H5P_DEFAULT, values);
                if (status < 0)
                    throw new IOException("Unable to read dataset at path: " + absPath);

                H5.H5Sclose(dataSetSpace);
                H5.H5Dclose(dataset);

                // Get the invalid data value
                int resultsGroup = H5.H5Gopen(fileId, "/Results", H5P_DEFAULT);
                int attr = H5.H5Aopen(resultsGroup, "Invalid data flag", H5P_DEFAULT);
                int typeId = H5.H5Aget_type(attr);
                double[] invalidFlag = new double[1];
                // read the attribute data
                H5.H5Aread(attr, typeId, invalidFlag);
                H5.H5Tclose(typeId);
                double invalidDataFlag = invalidFlag[0];
                H5.H5Aclose(attr);
                H5.H5Gclose(resultsGroup);

                // The Units string is read from the same dataset path that absPath built above,
                // this time formatted through pathFormat.
                int dataSet = H5.H5Dopen(fileId, pathFormat.format(new String[] { location, constituent }), H5P_DEFAULT);
                int attrId = H5.H5Aopen(dataSet, "Units", H5P_DEFAULT);
                typeId = H5.H5Aget_type(attrId);
                long size = H5.H5Aget_storage_size(attrId);
                byte[] bytes = new byte[(int) size];
                H5.H5Aread(attrId, typeId, bytes);
                H5.H5Tclose(typeId);
                H5.H5Aclose(attrId);
                H5.H5Dclose(dataSet);
                // trim removes every character at or below U+0020, which includes NUL padding left
                // in the fixed-size attribute buffer.
                String units = new String(bytes, "UTF8").trim();

                DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern("ddMMMyyyy", Locale.ENGLISH);
                DateTimeFormatter timeFormatter = DateTimeFormatter.ofPattern("HHmm");
                // HecTime takes separate date and time strings, so the start date is reformatted
                // as day, month abbreviation and year, and the time as four-digit hours and
                // minutes.
                HecTime modelsStart = new HecTime(dateFormatter.format(_startDate), timeFormatter.format(_startDate));
                
                // Each accepted column becomes its own series; rejected columns are skipped
                // without reading anything extra, because all values are already in memory.
                for (int k = 0; k < nCols; ++k) {
                	if (!_cells.accept(k)) {
                		continue;
                	}
                    TimeSeriesContainer tsc = new TimeSeriesContainer();
                    double[] data = new double[nRows];
                    HecTimeArray times = new HecTimeArray(data.length);
                    for (int i = 0; i < nRows; i++) {
                        // Values are stored row-major; with 3 columns, row 2 and column 1 map to
                        // index 2*3+1 = 7.
                        int valueIndex = i * nCols + k;
                        double val = values[valueIndex];
                        // Samples equal to the file's invalid flag are stored as -Float.MAX_VALUE
                        // rather than as the raw flag value.
                        if (val == invalidDataFlag)
                            val = -Float.MAX_VALUE;
                        data[i] = val;
                        HecTime time = new HecTime(modelsStart);
                        // The conversion is days times 86400 seconds, rounded to an int; for
                        // example, 0.25 days gives 21600 seconds added to the start.
                        int elapsedDays = (int) Math.round(timeSteps[i] * 86400);
                        time.addSeconds(elapsedDays);
                        times.set(i, time);
                    }
                    tsc.numberValues = data.length;
                    tsc.values = data;
                    tsc.units = constituent + " (" + units + ")";
                    tsc.setTimes(times);
                    TimeSeriesDataSet tsd = new TimeSeriesDataSet(tsc);
                    // The series name combines the location, the column index and the constituent,
                    // so columns of the same constituent stay distinguishable.
                    tsd.setName(location + " " + k + " : " + constituent);
                    dataSets.add(tsd);
                }
            }
            
            G2dPanel plotPanel = getPlotpanel();
            // The panel is hidden while it is cleared and rebuilt with the new data sets, then
            // shown again and the dialog is laid out and repainted.
            plotPanel.setVisible(false);
            plotPanel.clearPanel();
            plotPanel.buildComponents(dataSets);
            plotPanel.setVisible(true);
            revalidate();
            repaint();
        } catch (Exception e) {
        	// Every failure, including date parsing and HDF5 errors, is printed and rethrown as an
        	// IOException that keeps the cause.
        	e.printStackTrace();
			throw new IOException(e.getMessage(), e);
        } finally {
            try {
                if (fileId >= 0)
                    H5.H5Fclose(fileId);
            } catch (HDF5LibraryException e) {
                // The close failure is reported with the file path and message; the HDF5 exception
                // is not attached as the cause.
                throw new IOException("error closing results file: " + _outputFile.getAbsolutePath() + "\n" + e.getMessage());
            }
        }
    }
    
    /**
     * Standalone entry point that opens a modal dialog on a fixed results file and location and
     * plots only cell column 7.
     */
    public static void main(String[] args) throws IOException {
        TimeSeriesResultsDialog dlg = new TimeSeriesResultsDialog(new JFrame(), "Test Dialog", true);
        SetFilter<Integer> cells = new SetFilter<>(Collections.singleton(7));
        dlg.setData(new File("J:\\temp\\WaterQuality\\TestPlots\\V2260_WQ--0.h5"), "Healdsburg to Dry Creek RR", cells);
        dlg.setLocation(500,500);
        dlg.setSize(1500,750);
        dlg.setVisible(true);
        System.out.println("Done");
    }

    /**
     * Builds the results dataset path from the location as argument 0 and the constituent as
     * argument 1.
     */
    private static final MessageFormat pathFormat = new MessageFormat("/Results/Subdomains/{0}/{1}");
}
