/* Stand-in for the maker's class hec.clientapp.io.RmiProgessLogFileWriter (not obtainable; the
 * name is spelled so): the log file of a compute's progress messages, kept with the background
 * colour the progress window shows them on. Own code, written from the callers: made on the log
 * file, which it empties; each message written is added to the file as a line. */
package hec.clientapp.io;

import hec.io.HecFile;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class RmiProgessLogFileWriter
{
	private final HecFile _file;
	private final String _backgroundColor;

	public RmiProgessLogFileWriter(HecFile file, String backgroundColor)
	{
		_file = file;
		_backgroundColor = backgroundColor;
		write(null);
	}

	/** Adds the message to the file as a line; null empties the file. */
	public synchronized void write(String message)
	{
		try (Writer writer = new FileWriter(_file, message != null))
		{
			writer.write(message == null ? "" : message.endsWith("\n") ? message : message + "\n");
		}
		catch (IOException e)
		{
			System.out.println("Cannot write the log file " + _file + ": " + e);
		}
	}
}
