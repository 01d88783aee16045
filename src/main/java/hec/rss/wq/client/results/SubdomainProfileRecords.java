/*
 * Reads one subdomain's results from a water quality HDF5 output file and serves them as profile
 * plot records, one record per output time step. The constructor opens the file once to collect
 * the subdomain's dataset names, their Units attributes, the time offsets, the date stamps and the
 * invalid data flag, and it builds the sorted timeSteps list. Profile data is loaded lazily:
 * loadParameter reopens the file for a single parameter and fills values and xValues. It caches by
 * parameter name, so getYData and getParameterBounds reread only when the parameter changes. HDF5
 * failures surface as IOException, or as RuntimeException from the plot accessors.
 */
package hec.rss.wq.client.results;

import hec.gfx2d.profilePlot.ProfileDataRecords;
import hec.heclib.util.HecTime;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import ncsa.hdf.hdf5lib.H5;
import ncsa.hdf.hdf5lib.HDF5Constants;
import ncsa.hdf.hdf5lib.exceptions.HDF5Exception;
import ncsa.hdf.hdf5lib.exceptions.HDF5LibraryException;
import ncsa.hdf.hdf5lib.structs.H5G_info_t;

import rma.util.RMAConst;

/**
 * Extends ProfileDataRecords to read data from HDF5 structure of subdomains in water quality output files
 */
public final class SubdomainProfileRecords extends ProfileDataRecords {
    private final File hdfFile;
    private final String subdomainName;
    /**
     * Dataset names that survive the constructor's filter; index i here matches index i in units
     * and parameterNames.
     */
    private String[] variableNames;
    private String[] units;
    private String[] parameterNames;
    /**
     * Rows are time steps and columns are cells, with invalid-flag cells replaced by
     * -Float.MAX_VALUE; null until loadParameter has run.
     */
    private double[][] values;
    /**
     * Cell indices 0..n-1 stored as floats, one per row of the subdomain's cell center coordinate
     * dataset.
     */
    private float[] xValues;
    private double[] timeOffsets;
    /**
     * Parameter name without its "(units)" suffix; it is the cache key that lets loadParameter
     * skip rereading.
     */
    private String currentParameter;
    private HecTime startTime, endTime;
    private double invalidDataFlag;
    /**
     * Reformat parsed date stamps into the separate date and time strings passed to the HecTime
     * constructor.
     */
    private DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern("ddMMMyyyy", Locale.ENGLISH), timeFormatter = DateTimeFormatter.ofPattern("HHmm");
    private double minValue, maxValue;

    // Formats for dataset paths in the HDF5 file and for parameter labels
    private static final MessageFormat datasetPathFormat = new MessageFormat("/Results/Subdomains/{0}/{1}"),
            subdomainPathFormat = new MessageFormat("/Results/Subdomains/{0}"),
            labelFormat = new MessageFormat("{0} ({1})");

    /**
     * One HecTime.value() per time offset; getTimeStepPosition binary-searches it, so the offsets
     * must be ascending.
     */
    private List<Integer> timeSteps = new ArrayList<>();

    public SubdomainProfileRecords(File hdfFile, String subdomain) throws IOException {
        this.hdfFile = hdfFile;
        subdomainName = subdomain;
        super._name = subdomain;

        // -1 means H5Fopen has not succeeded, so the finally block closes the file only when it
        // was really opened.
        int file_id = -1;

        try {
            file_id = H5.H5Fopen(this.hdfFile.getAbsolutePath(), HDF5Constants.H5F_ACC_RDONLY, HDF5Constants.H5P_DEFAULT);
            // Get the list of datasets for this subdomain so we can create the parameter names
            String path = subdomainPathFormat.format(new String[] {subdomainName});
            int group_id = H5.H5Gopen(file_id, path, HDF5Constants.H5P_DEFAULT);
            H5G_info_t groupInfo = H5.H5Gget_info(group_id);
            // Both arrays are sized by the group's link count so that H5Gget_obj_info_all can fill
            // one name per link, ordered by the name index.
            String[] linkNames = new String[(int)groupInfo.nlinks];
            long[] fileNums = new long[(int)groupInfo.nlinks];
            H5.H5Gget_obj_info_all(file_id, path, linkNames, new int[(int)groupInfo.nlinks], new int[(int)groupInfo.nlinks], fileNums, HDF5Constants.H5_INDEX_NAME);
            H5.H5Gclose(group_id);

            List<String> sList = new ArrayList<>();
            for (int i = 0; i < linkNames.length; ++i) {
                String nameStr = linkNames[i].toLowerCase();
                // Links whose lowercase name contains "water surface elevation" or "face" are
                // dropped, so they get no units and no parameter label.
                if (!nameStr.contains("water surface elevation") && !nameStr.contains("face")) {
                    sList.add(linkNames[i]);
                }
            }
            this.variableNames = new String[sList.size()];
            sList.toArray(this.variableNames);

            // Get units from attributes and fill parameter names
            this.units =  readUnits(file_id, subdomainName, sList);

            // Builds labels such as "Dissolved Oxygen (mg/L)" from a name and its unit;
            // loadParameter later strips everything from "(" onward to recover the dataset name.
            int index = 0;
            this.parameterNames = new String[variableNames.length];

            for (String s : variableNames) {
                parameterNames[index] = labelFormat.format(new String[] { variableNames[index], units[index] });
                ++index;
            }

            long[] dims1 = new long[1];
            long[] maxDims1 = new long[1];

            String dateTimeFormat = "yyyy-MM-dd, HH:mm";

            DateTimeFormatter fmt = DateTimeFormatter.ofPattern(dateTimeFormat);

            int dataset_id = H5.H5Dopen(file_id, "/Results/Subdomains/Time Date Stamp", HDF5Constants.H5P_DEFAULT);
            int type_id = H5.H5Dget_type(dataset_id);
            int size = H5.H5Tget_size(type_id);


            int fileSpace_id = H5.H5Dget_space(dataset_id);
            H5.H5Sget_simple_extent_dims(fileSpace_id, dims1, maxDims1);
            
            // Read the invalid data flag value
            invalidDataFlag = -9999;
            int group = H5.H5Gopen(file_id, "/Results", HDF5Constants.H5P_DEFAULT);
            int attr = H5.H5Aopen(group, "Invalid data flag", HDF5Constants.H5P_DEFAULT);
            int type = H5.H5Aget_type(attr);
            double[] dsValue = new double[1];
            try {
                H5.H5Aread(attr, type, dsValue);
            } catch (HDF5Exception ex) {
                throw new IOException(ex.getMessage(), ex);
            }
            invalidDataFlag = dsValue[0];
            H5.H5Tclose(type);
            H5.H5Aclose(attr);
            H5.H5Gclose(group);

            // Read time offset (after the flag, which readVector compares each value with)
            timeOffsets = readVector(file_id, "/Results/Subdomains/Time");

            // The date stamps are fixed-length strings, so the memory type is a Fortran string
            // type resized to the dataset's element size.
            int s_type = H5.H5Tcopy(HDF5Constants.H5T_FORTRAN_S1);
            H5.H5Tset_size(s_type, size);
            try {
                int mSpace_id = H5.H5Screate_simple(1, dims1, maxDims1);
                String[] data = new String[(int)dims1[0]];
                H5.H5Dread_string(dataset_id, s_type, mSpace_id, fileSpace_id, HDF5Constants.H5P_DEFAULT, data);
                H5.H5Sclose(mSpace_id);
                H5.H5Tclose(type_id);

                // Only the first and last stamps are used, parsed as "yyyy-MM-dd, HH:mm" and
                // becoming startTime and endTime.
                LocalDateTime dt = LocalDateTime.parse(data[0], fmt);
                startTime = new HecTime(dateFormatter.format(dt), timeFormatter.format(dt));
                dt = LocalDateTime.parse(data[data.length-1], fmt);
                endTime = new HecTime(dateFormatter.format(dt), timeFormatter.format(dt));
            } catch (HDF5Exception ex) {
                throw new IOException(ex.getMessage(), ex);
            }
            H5.H5Dclose(dataset_id);
            H5.H5Tclose(s_type);
            H5.H5Sclose(fileSpace_id);
            timeSteps = new ArrayList<>();
            // hts is reset to startTime on every pass because addSeconds accumulates; an offset of
            // 0.25 days adds round(21600.0) = 21600 seconds.
            HecTime hts = new HecTime();
            for (int i = 0; i < timeOffsets.length; ++i) {
                hts.set(startTime);
                hts.addSeconds((int)Math.round(timeOffsets[i] * 86400.0));
                timeSteps.add(hts.value());
            }
        } catch (HDF5LibraryException ex) {
            throw new IOException(ex.getMessage(), ex);
        } finally {
            if (file_id != -1) {
                try {
                    H5.H5Fclose(file_id);
                } catch (HDF5LibraryException ex) {
                    throw new IOException(ex.getMessage(), ex);
                }
            }
        }
    }

    /**
     * Reads a 2-D dataset as doubles into a flat buffer, then splits it row by row, replacing any
     * value equal to invalidDataFlag with -Float.MAX_VALUE. Every exception, including its own
     * IOExceptions, is rewrapped as IOException. The caller keeps ownership of file_id.
     */
    public final double[][] readMatrix(int file_id, String path) throws IOException {
        try {
            // retrieve an instance of the dataset PATH and declare the data space instance.
            int dataset_id = H5.H5Dopen(file_id, path, HDF5Constants.H5P_DEFAULT);
            if (dataset_id < 0) {
                throw new IOException("Unable to open dataset at path: " + path);
            } else {
                long[] dims = new long[2];
                long[] maxdims = new long[2];
                // the dimension sizes of the dataset
                int fileSpace_id = H5.H5Dget_space(dataset_id);
                // get the dimension size of each dimension in the dataspace.
                H5.H5Sget_simple_extent_dims(fileSpace_id, dims, maxdims);
                H5.H5Sclose(fileSpace_id);
                double[][] data = new double[(int) dims[0]][(int) dims[1]];
                double[] dData = new double[(int) (dims[0] * dims[1])];
                // read data.
                int status = H5.H5Dread(dataset_id, HDF5Constants.H5T_NATIVE_DOUBLE, HDF5Constants.H5S_ALL, HDF5Constants.H5S_ALL, HDF5Constants.H5P_DEFAULT, dData);
                // The dataset is closed before the status check, so a failed read still releases
                // its handle.
                H5.H5Dclose(dataset_id);
                if (status < 0) {
                    throw new IOException("Unable to read dataset at path: " + path);
                }
                for (int i = 0; i < data.length; ++i) {
                    for (int j = 0; j < data[i].length; ++j) {
                        // Row-major indexing: with 3 columns, cell (1, 2) is flat index 1*3+2 = 5.
                        double value = dData[i * data[i].length + j];
                        data[i][j] = value != invalidDataFlag ? value : -Float.MAX_VALUE;
                    }
                }
                return data;
            }
        } catch (Exception ex) {
            throw new IOException(ex.getMessage(), ex);
        }
    }

    /**
     * Reads only the first dimension of the dataset's extent as doubles and applies the same
     * invalid-flag substitution as readMatrix; file_id stays open.
     */
    public final double[] readVector(int file_id, String path) throws IOException {
        try {
            // retrieve an instance of the dataset PATH and declare the data space instance.
            int dataset_id = H5.H5Dopen(file_id, path, HDF5Constants.H5P_DEFAULT);
            if (dataset_id < 0) {
                throw new IOException("Unable to open dataset at path: " + path);
            }
            int fileSpace_id = H5.H5Dget_space(dataset_id);
            int type_id = H5.H5Dget_type(dataset_id);
            long[] dims = new long[2];
            long[] maxdims = new long[2];

            H5.H5Sget_simple_extent_dims(fileSpace_id, dims, maxdims);
            H5.H5Sclose(fileSpace_id);
            H5.H5Tclose(type_id);
            double[] data = new double[(int) dims[0]];
            // read data.
            if (H5.H5Dread(dataset_id, HDF5Constants.H5T_NATIVE_DOUBLE, HDF5Constants.H5S_ALL, HDF5Constants.H5S_ALL, HDF5Constants.H5P_DEFAULT, data) < 0) {
                throw new IOException("Unable to read dataset at path: " + path);
            }
            H5.H5Dclose(dataset_id);
            for (int i = 0; i < data.length; ++i) {
                if (data[i] == invalidDataFlag) {
                    data[i] = -Float.MAX_VALUE;
                }
            }
            return data;
        } catch (Exception ex) {
            throw new IOException(ex.getMessage(), ex);
        }
    }

    @Override
    public final int getType() {
        return super.type;
    }

    /**
     * Only types 1, 2 and 3 are accepted; any other value throws before super.type changes.
     */
    public final void setType(int type) {
        if (type != 2 && type != 1 && type != 3) {
            throw new IllegalArgumentException("Invalid Profile Record Type : " + type);
        }
        super.type = type;
    }
    /**
     * loadParameter reads the data matrix for the given parameter.  If parameter includes units (Constituent (MG/L)), units are
     * ignored.
     * @param param
     * @throws IOException
     */
    public final void loadParameter(String param) throws IOException {
        int file_id = -1;
        // param must contain "(", or substring gets -1 and throws StringIndexOutOfBoundsException;
        // "Dissolved Oxygen (mg/L)" yields "Dissolved Oxygen".
        String name = param.substring(0, param.indexOf("(")).trim();
        if (name.equals(currentParameter)) {
            // We already have the data we need so just return
            return;
        }
        // The cache key is set only after a complete read, so a later call with the same name
        // returns at the check above.
        currentParameter = null;
        try {
            file_id = H5.H5Fopen(this.hdfFile.getAbsolutePath(), HDF5Constants.H5F_ACC_RDONLY, HDF5Constants.H5P_DEFAULT);
            if (file_id < 0) {
                throw new IOException("Unable to open Water Quality Output file: " + this.hdfFile.getAbsolutePath());
            }
            // Only the row count of the coordinate matrix is used: each row becomes one x position
            // equal to its index.
            double[][] orig = readMatrix(file_id, "/Geometry/Subdomains/" + subdomainName + "/Cell Center Coordinate");
            xValues = new float[orig.length];
            double max = Double.NEGATIVE_INFINITY, min = Double.POSITIVE_INFINITY;
            for (int i = 0; i < orig.length; ++i) {
                xValues[i] = i;
                max = Math.max(xValues[i], max);
                min = Math.min(xValues[i], min);
            }
            if (min == Double.POSITIVE_INFINITY) {
                min = 0;
            }
            if (max == Double.NEGATIVE_INFINITY) {
                max = Math.max(min, 0);
            }
            values = readMatrix(file_id, datasetPathFormat.format(new String[] {subdomainName, name}));
            // The bounds scan covers only values that RMAConst.isValidValue accepts; an empty
            // matrix gives bounds of 0 and 0.
            minValue = Double.MAX_VALUE;
            maxValue = -Double.MAX_VALUE;
            if (values != null && values.length != 0) {
                for (int i = 0; i < values.length; ++i) {
                    for (int j = 0; j < values[i].length; ++j) {
                        if (RMAConst.isValidValue(values[i][j])) {
                            minValue = Math.min(minValue, values[i][j]);
                            maxValue = Math.max(maxValue, values[i][j]);
                        }
                    }
                }
            } else {
                maxValue = minValue = 0.0;
            }
            currentParameter = name;
        } catch (HDF5Exception ex) {
            throw new IOException(ex.getMessage(), ex);
        } finally {
            if (file_id != -1) {
                try {
                    H5.H5Fclose(file_id);
                } catch (HDF5LibraryException ex) {
                    throw new IOException(ex.getMessage(), ex);
                }
            }
        }
    }

    /**
     * Returns one trimmed units string per name, in list order, read from each dataset's "Units"
     * attribute. The byte buffer is twice the attribute's storage size. An encoding failure stores
     * "" for that name, while HDF5 errors propagate.
     */
    protected final String[] readUnits(int file_id, String subdomain, List<String> variableNames) throws HDF5LibraryException {
        String[] units = new String[variableNames.size()];
        int i = 0;
        for (String path : variableNames) {
            int id = H5.H5Dopen(file_id, datasetPathFormat.format(new String[] {subdomain, path}), HDF5Constants.H5P_DEFAULT);
            int aspace = H5.H5Aopen(id, "Units", HDF5Constants.H5P_DEFAULT);
            int atype = H5.H5Aget_type(aspace);
            byte[] data = new byte[(int)(H5.H5Aget_storage_size(aspace) * 2)];
            H5.H5Aread(aspace, atype, data);
            H5.H5Tclose(atype);
            H5.H5Aclose(aspace);
            H5.H5Dclose(id);
            try {
                units[i] = new String(data, "UTF8").trim();
            } catch (Exception ex) {
                units[i] = "";
            }
            ++i;
        }
        return units;
    }
    @Override
    public final int getRecordCount() {
        // The count comes from the time offsets, not from the rows of values.
        return timeSteps.size();
    }

    @Override
    public final float[] getXData(int recNum) {
        return xValues;
    }

    @Override
    public final float[] getYData(int recNum) {
        // The bounds check uses the rows of values, so a parameter must already be loaded;
        // otherwise values is null here.
        if (recNum < 0 || recNum >= values.length) {
            throw new RuntimeException("Time Step " + recNum + "is out of bounds");
        }
        float[] yData = new float[xValues.length];
        for (int i = 0; i < yData.length; ++i) {
            yData[i] = (float)values[recNum][i];
        }
        return yData;
    }

    @Override
    public final float[] getYData(int recNum, String parameter) {
        try {
            if (parameter != null && !parameter.isEmpty()) {
                // The check tests the prefix because a label such as "X (u)" starts with the stored
                // stripped name "X"; a null or empty parameter returns an empty array without
                // loading.
                if (currentParameter == null || !parameter.startsWith(currentParameter + " (")) {
                    loadParameter(parameter);
                }
            } else {
                return new float[0];
            }
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
        return getYData(recNum);
    }

    @Override
    public final HecTime getTime(int recNum) {
        HecTime ht = new HecTime(startTime);
        ht.addSeconds((int) Math.round(86400.0 * timeOffsets[recNum]));
        return ht;
    }

    @Override
    public final List getParameterNames() {
        return Arrays.asList(parameterNames);
    }

    @Override
    public final float[] getParameterBounds(String param) {
        try {
            // currentParameter holds the stripped name, so a full label never equals it and
            // loadParameter is called; its own cache check then returns at once if the name is
            // unchanged.
            if (!param.equals(this.currentParameter)) {
                loadParameter(param);
            }
        } catch (IOException ex) {
            throw new RuntimeException(ex.getMessage(), ex);
        }
        return new float[] { (float)minValue, (float)maxValue };
    }

    @Override
    public final int getTimeStepPosition(int value) {
        // Only an exact HecTime value matches; a miss returns -1 instead of binarySearch's
        // negative insertion point.
        int pos = Collections.binarySearch(timeSteps, value);
        if (pos < 0) {
            return -1;
        }
        return pos;
    }

    @Override
    public final int getTimeStepPosition(HecTime t) {
        return getTimeStepPosition(t.value());
    }

    @Override
    public final String getTimeStep() {
        // Constant regardless of the spacing of the time offsets.
        return "1Day";
    }

    @Override
    public final HecTime getStartTime() {
        return startTime;
    }

    @Override
    public final HecTime getEndTime() {
        return endTime;
    }

    public final List<Integer> getTimeList() {
        // A copy, so callers cannot change the list that getTimeStepPosition searches.
        return new ArrayList<>(timeSteps);
    }
}
