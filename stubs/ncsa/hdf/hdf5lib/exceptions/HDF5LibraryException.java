/* Stand-in for the HDF-Java class ncsa.hdf.hdf5lib.exceptions.HDF5LibraryException: thrown by the
 * H5 facade when a file, object or handle cannot be opened, read or found. */
package ncsa.hdf.hdf5lib.exceptions;

public class HDF5LibraryException extends HDF5Exception
{
	public HDF5LibraryException(String message)
	{
		super(message);
	}

	public HDF5LibraryException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
