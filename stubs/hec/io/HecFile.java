/*
 * Stand-in for the maker's class hec.io.HecFile (not obtainable). Own code: a java.io.File that
 * opens itself for reading and writing text.
 */
package hec.io;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class HecFile extends File {

	private static final long serialVersionUID = 1L;

	public HecFile(String path) {
		super(path);
	}

	public HecFile(FilePath path) {
		super(path.getPath());
	}

	/** Opens the file for reading text. */
	public BufferedReader getBufferedReader() throws FileNotFoundException {
		return new BufferedReader(new FileReader(this));
	}

	/** Opens the file for writing text, creating it and its directory; null when that fails. */
	public BufferedWriter getBufferedWriter() {
		try {
			File parent = getAbsoluteFile().getParentFile();
			if (parent != null) {
				parent.mkdirs();
			}
			return new BufferedWriter(new FileWriter(this));
		} catch (IOException e) {
			return null;
		}
	}

	/** Writes are direct to the local file, so there is nothing left to flush. */
	public void save() {
	}
}
