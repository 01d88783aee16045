/*
 * Stand-in for the maker's interface hec.model.MessagePrinter (not obtainable). Own code, written
 * from the callers: something that shows a compute's messages (a run's user interface).
 */
package hec.model;

public interface MessagePrinter {

	void printErrorMessage(String message);

	void printLogMessage(String message);
}
