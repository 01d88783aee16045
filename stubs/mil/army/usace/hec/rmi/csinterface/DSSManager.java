/* Stand-in for the maker's interface mil.army.usace.hec.rmi.csinterface.DSSManager (not
 * obtainable): reading and writing records of record (DSS) files. Remote by its package name; its
 * implementation in this stand-in (mil.army.usace.hec.rmi.server.DSSFileManager) works in-process
 * through the stand-in record store of hec.heclib.dss. Own code, written from the callers. */
package mil.army.usace.hec.rmi.csinterface;

import hec.heclib.dss.CondensedReference;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;

import java.io.FileNotFoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

public interface DSSManager extends Remote
{
	/**
	 * The time series the identifier names (file, pathname, optional time window), with missing
	 * values at both ends dropped when trim is true; null when the file has no such record.
	 * @throws FileNotFoundException when the record file does not exist
	 */
	TimeSeriesContainer readTS(DSSIdentifier id, boolean trim) throws RemoteException, FileNotFoundException;

	/** Writes the series to its file (fileName) under its pathname (fullName); 0 when written. */
	int write(TimeSeriesContainer tsc) throws RemoteException;

	/** One reference per record of the file (its nominal pathname). */
	List<CondensedReference> getCondensedCatalog(String fileName) throws RemoteException;

	/** Releases the file (before it is copied, moved or deleted). */
	void close(String fileName) throws RemoteException;
}
