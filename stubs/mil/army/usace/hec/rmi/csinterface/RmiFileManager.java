/* Stand-in for the maker's interface mil.army.usace.hec.rmi.csinterface.RmiFileManager (not
 * obtainable): file operations on the machine that holds the workspace. Remote by its package name;
 * in this stand-in the implementation (mil.army.usace.hec.rmi.server.LocalFileManager) works
 * in-process on local files. Own code, written from the callers. */
package mil.army.usace.hec.rmi.csinterface;

import hec.io.Identifier;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

public interface RmiFileManager extends Remote
{
	/**
	 * Opens an existing file: gives the identifier (with its file set) or null when there is no
	 * such file. The first argument is the user or the lock mode ("UNLOCKED").
	 */
	Identifier openFile(String user, Identifier id) throws RemoteException;

	/**
	 * Creates a new, empty file (and its directories): gives the identifier (with its file set) or
	 * null when the file already exists or cannot be created.
	 */
	Identifier newFile(String user, Identifier id) throws RemoteException;

	boolean fileExists(String path) throws RemoteException;

	boolean deleteFile(String path) throws RemoteException;

	/** Copies a file over an existing one or to a new one (creating its directories). */
	boolean copyFile(Identifier from, Identifier to) throws RemoteException;

	/**
	 * The names of the files in a directory that match a file-name pattern ("*" and "?" wildcards;
	 * null, empty, "*" or "*.*" match every file); null when the directory does not exist.
	 */
	String[] list(String directory, String pattern) throws RemoteException;

	/**
	 * Identifiers of the files in a directory whose names match a file-name pattern (as list());
	 * null when the directory does not exist. The first argument is the user.
	 */
	Vector<Identifier> getRemoteFileIDList(String user, String directory, String pattern)
		throws RemoteException;
}
