/* Stand-in for the maker's interface hec.ui.ProgressListener (not obtainable): receives the
 * progress of a long task, as counts and as messages of a kind. Own code, written from the one
 * implementor of the project. */
package hec.ui;

public interface ProgressListener
{
	/** The kind of a progress message. */
	enum MessageType
	{
		ERROR,
		WARNING
	}

	/** The task starts, its length not known. */
	void start();

	/** The task starts with total steps. */
	void start(int total);

	void switchToIndeterminate();

	/** Counting starts again from min. */
	void switchToDeterminate(int min);

	void setStayOnTop(boolean onTop);

	void progress(int newProgress);

	void progress(String message);

	void progress(String message, MessageType type);

	void progress(String message, int newProgress);

	void progress(String message, MessageType type, int newProgress);

	void incrementProgress(int increment);

	void finish();
}
