/* Stand-in for the HDF-Java class ncsa.hdf.hdf5lib.exceptions.HDF5Exception (no registry serves
 * HDF-Java 2.7+): the base of the errors the H5 facade reports. */
package ncsa.hdf.hdf5lib.exceptions;

public class HDF5Exception extends Exception
{
	public HDF5Exception(String message)
	{
		super(message);
	}

	public HDF5Exception(String message, Throwable cause)
	{
		super(message, cause);
	}
}
