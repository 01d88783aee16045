/* Stand-in for the HDF-Java struct ncsa.hdf.hdf5lib.structs.H5G_info_t: what H5.H5Gget_info tells
 * about a group; only the number of links (members) is filled. */
package ncsa.hdf.hdf5lib.structs;

public class H5G_info_t
{
	public long nlinks;
}
