/*
 * Reads cold water pool inputs from a water quality HDF5 output file: output date stamps,
 * per-reservoir cell elevations, water temperature matrices, water surface elevations and
 * temperature units. Each getter opens the file itself and passes the id to a read helper.
 * readStringDataset, readMatrix and readVector close that id in their finally blocks, so an id
 * serves one read and must not be used after the call. The constructor reads the date stamps once
 * into dates, while every other getter rereads the file on each call.
 */
package hec.rss.wq.client.results;

import hec.heclib.util.HecTime;
import hec.rss.client.RSimSimulationMode;

import java.io.File;
import java.io.IOException;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import ncsa.hdf.hdf5lib.H5;
import ncsa.hdf.hdf5lib.HDF5Constants;
import ncsa.hdf.hdf5lib.exceptions.HDF5Exception;
import ncsa.hdf.hdf5lib.exceptions.HDF5LibraryException;

public class WaterQualityOutputReader implements ColdWaterPoolData {
    private static final Logger LOGGER = Logger.getLogger(WaterQualityOutputReader.class.getName());
    private final File file;
    /**
     * Stays an empty array if the file cannot be opened or the stamp dataset cannot be read,
     * because the constructor catches those exceptions and prints them.
     */
    HecTime [] dates = new HecTime[0];
    public WaterQualityOutputReader(File hdfFile) {
        this.file = hdfFile;
            int file_id;
        try {
            if( (file_id = H5.H5Fopen(this.file.getAbsolutePath(), HDF5Constants.H5F_ACC_RDONLY, HDF5Constants.H5P_DEFAULT)) < 0) {
                throw new IOException("Unable to open Water Quality Output file: " + this.file.getAbsolutePath());
            }
            String [] dateDates = readStringDataset(file_id, "/Results/Subdomains/Time Date Stamp");
            // Stamps use the "yyyy-MM-dd, HH:mm" pattern and are read as UTC wall-clock times, so
            // the HecTime values carry no local zone shift.
            DateTimeFormatter fmt = DateTimeFormatter.ofPattern("yyyy-MM-dd, HH:mm");
            dates = new HecTime[dateDates.length];
            for(int m =0; m<dateDates.length; m++){
                LocalDateTime dt = LocalDateTime.parse(dateDates[m], fmt);
                Instant instant = dt.toInstant(ZoneOffset.UTC);
                dates[m] = HecTime.fromInstant(instant, ZoneId.of("UTC"));
            }

        } catch (IOException | HDF5Exception ex) {
            ex.printStackTrace();
         }
    }
    /**
     * Reads a 1-D dataset of fixed-length strings, using a Fortran string type resized to the
     * stored element size. It trims each entry and drops null or blank ones, so the result can be
     * shorter than the dataset. It always closes file_id.
     */
    public String[] readStringDataset(int file_id, String path) throws IOException, HDF5Exception {
        try {
            long[] dims = new long[1];
            long[] maxDims = new long[1];
            int dataset_id = H5.H5Dopen(file_id, path, HDF5Constants.H5P_DEFAULT);
            int type_id = H5.H5Dget_type(dataset_id);
            int size = H5.H5Tget_size(type_id);

            int fileSpace_id = H5.H5Dget_space(dataset_id);
            H5.H5Sget_simple_extent_dims(fileSpace_id, dims, maxDims);
            int s_type = H5.H5Tcopy(HDF5Constants.H5T_FORTRAN_S1);
            H5.H5Tset_size(s_type, size);

            int mSpace_id = H5.H5Screate_simple(1, dims, maxDims);
            String[] data = new String[(int)dims[0]];
            try {
                H5.H5Dread_string(dataset_id, s_type, mSpace_id, fileSpace_id, HDF5Constants.H5P_DEFAULT, data);
            } finally {
                H5.H5Sclose(mSpace_id);
                H5.H5Sclose(fileSpace_id);
                H5.H5Tclose(s_type);
                H5.H5Dclose(dataset_id);
                H5.H5Tclose(type_id);
            }
            List<String> sList = new ArrayList<>();
            for (String s : data) {
                String sVal;
                if(s != null && !(sVal = s.trim()).isEmpty()) {
                    sList.add(sVal);
                }
            }
            return sList.toArray(new String[0]);
        } finally {
            closeFile(file_id);
        }
    }
    /**
     * Reads a 2-D double dataset in row-major order and returns the values unchanged, with no
     * invalid-flag substitution. Every failure is rewrapped as IOException, and file_id is closed
     * in every case.
     */
    public double[][] readMatrix(int file_id, String path) throws IOException {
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
                H5.H5Dclose(dataset_id);
                if (status < 0) {
                    throw new IOException("Unable to read dataset at path: " + path);
                }
                for (int i = 0; i < data.length; ++i) {
                    for (int j = 0; j < data[i].length; ++j) {
                        // With 3 columns, cell (1, 2) comes from flat index 1*3+2 = 5.
                        double value = dData[i * data[i].length + j];
                        data[i][j] = value;
                    }
                }
                return data;
            }
        }catch (Exception ex) {
            throw new IOException(ex.getMessage(), ex);
        } finally {
            closeFile(file_id);
        }
    }

    /**
     * Reads the first dimension of a dataset as raw doubles and closes file_id whether or not the
     * read succeeds.
     */
    public double[] readVector(int file_id, String path) throws IOException {
        try {
            // retrieve an instance of the dataset PATH and declare the data space instance.
            int dataset_id = H5.H5Dopen(file_id, path, HDF5Constants.H5P_DEFAULT);
            if (dataset_id < 0) {
                throw new IOException("Unable to open dataset at path: " + path);
            }
            int fileSpace_id = H5.H5Dget_space(dataset_id);

            long[] dims = new long[2];
            long[] maxdims = new long[2];
            H5.H5Sget_simple_extent_dims(fileSpace_id, dims, maxdims);
            H5.H5Sclose(fileSpace_id);
            double[] dData = new double[(int) dims[0]];
            try {
                // read data.
                if (H5.H5Dread(dataset_id, HDF5Constants.H5T_NATIVE_DOUBLE, HDF5Constants.H5S_ALL, HDF5Constants.H5S_ALL, HDF5Constants.H5P_DEFAULT, dData) < 0) {
                    throw new IOException("Unable to read dataset at path: " + path);
                }
            } finally {
                H5.H5Dclose(dataset_id);
            }
            return dData;
        } catch (Exception ex) {
            throw new IOException(ex.getMessage(), ex);
        } finally {
            closeFile(file_id);
        }
    }
    @Override
    public HecTime [] getElevationTemperatureDates(){
        return dates;
    }

    /**
     * Returns column 2, the third coordinate, of each cell center row in cell order; any failure
     * is logged and gives an empty array rather than an exception.
     */
    @Override
    public double[] getElevations(String reservoir) {
        try {
            int file_id;
            if( (file_id = H5.H5Fopen(this.file.getAbsolutePath(), HDF5Constants.H5F_ACC_RDONLY, HDF5Constants.H5P_DEFAULT)) < 0) {
                System.out.println("Unable to open Water Quality Output file: " + this.file.getAbsolutePath());
            }
            double[][] elevations = readMatrix(file_id, "/Geometry/Subdomains/" + reservoir + "/Cell Center Coordinate");
            double[] results = new double[elevations.length];
            for(int i=results.length-1; i>=0; i--){
	            // Filling from the last index down gives the same result as a forward loop,
	            // because each slot depends only on its own row.
	            results[i] = elevations[i][2];
            }
            return results;
        } catch (Exception ex) {
            LOGGER.log(Level.WARNING, "Failed to get elevations for reservoir: " + reservoir, ex);
            return new double[0];
        }
    }
    @Override
    public List<String> getReservoirNames() {
        // The location groups under /Results/Subdomains; none when the file cannot be read.
        try {
            return RSimSimulationMode.getWaterQualityLocations(file);
        } catch (IOException ex) {
            LOGGER.log(Level.WARNING, "Failed to list the reservoirs of " + file, ex);
            return new ArrayList<>();
        }
    }

    @Override
    public String getTemperatureUnits(String location) throws IOException {
        int file_id;
        try {
            if( (file_id = H5.H5Fopen(this.file.getAbsolutePath(), HDF5Constants.H5F_ACC_RDONLY, HDF5Constants.H5P_DEFAULT)) < 0) {
                throw new IOException("Unable to open Water Quality Output file: " + this.file.getAbsolutePath());
            }
        } catch (HDF5LibraryException ex) {
            throw new IOException(ex.getMessage());
        }
        // Get units associated with the variable being requested
        int id = -1, aspace = -1, atype = -1;
        String unitsName = "";

        try {
            id = H5.H5Dopen(file_id, "/Results/Subdomains/" + location + "/Water Temperature", HDF5Constants.H5P_DEFAULT);
            try {
                aspace = H5.H5Aopen(id, "Units", HDF5Constants.H5P_DEFAULT);
            } catch (HDF5LibraryException noUnits) {
                // a dataset without units reads as no units, as in ResultsPanel.readUnits
                return unitsName;
            }
            atype = H5.H5Aget_type(aspace);
            // The buffer is exactly the attribute's storage size, and trim removes padding from
            // the decoded text.
            byte[] data = new byte[(int) (H5.H5Aget_storage_size(aspace))];
            H5.H5Aread(aspace, atype, data);
            unitsName = new String(data, "UTF8").trim();
        } catch (HDF5LibraryException  ex) {
            throw new IOException(ex.getMessage(), ex);
        } finally {
            try {
                if (atype >= 0) {
                    H5.H5Tclose(atype);
                }
                if (aspace >= 0) {
                    H5.H5Aclose(aspace);
                }
                if (id >= 0) {
                    H5.H5Dclose(id);
                }
            } catch (HDF5LibraryException ex) {
                LOGGER.log(Level.WARNING, "Failed to close HDF5 handles for location: " + location, ex);
            }
            closeFile(file_id);
        }
        return unitsName;
    }

    @Override
    public double[] getWaterSurfaceElevations(String reservoir) throws IOException {
        String path = "/Results/Subdomains/" + reservoir + "/Water Surface Elevation";

        int file_id;
        try {
            if( (file_id = H5.H5Fopen(this.file.getAbsolutePath(), HDF5Constants.H5F_ACC_RDONLY, HDF5Constants.H5P_DEFAULT)) < 0) {
                throw new IOException("Unable to open Water Quality Output file: " + this.file.getAbsolutePath());
            }
        } catch (HDF5LibraryException ex) {
            throw new IOException(ex.getMessage());
        }
        // readVector closes file_id, so nothing further is done with it here.
        return readVector(file_id, path);
    }

    /**
     * Negative ids are ignored, and close failures are logged rather than thrown so that they
     * cannot hide an exception already on its way out of a finally block.
     */
    private static void closeFile(int file_id) {
        try {
            if (file_id >= 0) {
                H5.H5Fclose(file_id);
            }
        } catch (HDF5LibraryException ex) {
            // log the error, don't throw.
            LOGGER.log(Level.WARNING, "Failed to close HDF5 file with id: " + file_id, ex);
        }
    }


    @Override
    public double[][] getElevationTemperatures(String location) throws IOException {
        int file_id;
        try {
            if( (file_id = H5.H5Fopen(this.file.getAbsolutePath(), HDF5Constants.H5F_ACC_RDONLY, HDF5Constants.H5P_DEFAULT)) < 0) {
                throw new IOException("Unable to open Water Quality Output file: " + this.file.getAbsolutePath());
            }
        } catch (HDF5LibraryException ex) {
            throw new IOException(ex.getMessage());
        }
        // Returns the raw temperature matrix with no invalid-flag substitution; readMatrix closes
        // the file.
        return readMatrix(file_id, "/Results/Subdomains/" + location + "/Water Temperature");
    }
}
