/* Stand-in for the HDF-Java class ncsa.hdf.hdf5lib.HDF5Constants: the constants the project passes
 * to the H5 facade. The predefined type ids are small numbers that H5.H5Tcopy understands; handles
 * handed out by H5 start far above them. */
package ncsa.hdf.hdf5lib;

public class HDF5Constants
{
	public static final int H5P_DEFAULT = 0;
	public static final int H5S_ALL = 0;
	public static final int H5F_ACC_RDONLY = 0;
	public static final int H5_INDEX_NAME = 0;

	public static final int H5T_C_S1 = 1;
	public static final int H5T_FORTRAN_S1 = 2;
	public static final int H5T_NATIVE_DOUBLE = 3;
	public static final int H5T_NATIVE_INT = 4;

	private HDF5Constants()
	{
	}
}
