/*
 * Records the callbacks a task sends through ProgressListener, so that afterwards the caller can
 * ask whether any errors or warnings were reported and read their texts. Each progress call that
 * carries text or a value appends a ProgressMessage in arrival order. start, switchToDeterminate
 * and the progress overloads that take a number replace the counters with new AtomicInteger
 * objects rather than updating them. The other callbacks do nothing, and close only calls finish,
 * so the log can serve as a try-with-resources listener.
 */
package hec.rss.wq.model;

import hec.ui.ProgressListener;
import hec.ui.ProgressListener.MessageType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

public final class ProgressMessageLog implements ProgressListener, AutoCloseable {

	/**
	 * Every message is kept; progress(int) adds an entry with null text and type, which never
	 * counts as an error or warning.
	 */
	private List<ProgressMessage> messages = new ArrayList<ProgressMessage>();
	private AtomicInteger total = null;
	private AtomicInteger current = null;

	public ProgressMessageLog() {

	}

	@Override
	public void start() {
		// Only current is reset to 0; total keeps any earlier value.
		current = new AtomicInteger(0);
	}

	@Override
	public void start(int total) {
		this.total = new AtomicInteger(total);
		current = new AtomicInteger(0);

	}

	@Override
	public void switchToIndeterminate() {

	}

	@Override
	public void setStayOnTop(boolean onTop) {

	}

	@Override
	public void switchToDeterminate(int min) {
		// The counter restarts at min; for example, switchToDeterminate(10) leaves current at 10.
		current = new AtomicInteger(min);
	}

	@Override
	public void progress(int newProgress) {
		current = new AtomicInteger(newProgress);

		messages.add(new ProgressMessage(null, null, newProgress));
	}

	@Override
	public void progress(String messageText) {
		// With a null type, this message is text only and is never counted as an error or warning.
		ProgressMessage message = new ProgressMessage(messageText, null);

		messages.add(message);
	}

	@Override
	public void progress(String messageText, MessageType type) {
		ProgressMessage message = new ProgressMessage(messageText, type);

		messages.add(message);
	}

	@Override
	public void progress(String messageText, int newProgress) {
		ProgressMessage message = new ProgressMessage(messageText, null, newProgress);

		messages.add(message);
		current = new AtomicInteger(newProgress);
	}

	@Override
	public void progress(String messageText, MessageType type, int newProgress) {
		ProgressMessage message = new ProgressMessage(messageText, type, newProgress);

		messages.add(message);
		current = new AtomicInteger(newProgress);
	}

	@Override
	public void incrementProgress(int increment) {
		// The counter is created at 0 when start was never called, so incrementProgress(5) before
		// start leaves current at 5.
		if (current == null) {
			current = new AtomicInteger();
		}

		current.addAndGet(increment);
	}

	@Override
	public void finish() {

	}

	@Override
	public void close() throws Exception {
		finish();
	}

	/**
	 * Determines if any error messages were recorded.
	 * @return True, if at least one error message was recorded; otherwise false.
	 */
	public boolean hasErrors() {
		// The constant goes first in equals, so messages with a null type return false instead of
		// throwing.
		return messages.stream()
				.anyMatch(m -> MessageType.ERROR.equals(m.getType()));
	}

	/**
	 * Gets the listing of all recorded error messages.
	 * @return List of error messages; otherwise, empty list.
	 */
	public List<String> errorMessages() {
		// The texts come back in arrival order in a new list, which is empty when no error was
		// recorded.
		return messages.stream()
				.filter(m -> MessageType.ERROR.equals(m.getType()))
				.map(m -> m.getText())
				.collect(Collectors.toList());
	}

	/**
	 * Determines if any warning messages were recorded.
	 * @return True, if at least one warning message was recorded; otherwise false.
	 */
	public boolean hasWarnings() {
		return messages.stream()
				.anyMatch(m -> MessageType.WARNING.equals(m.getType()));
	}

	/**
	 * Gets the listing of all recorded warning messages.
	 * @return List of warning messages; otherwise, empty list.
	 */
	public List<String> warningMessages() {
		return messages.stream()
				.filter(m -> MessageType.WARNING.equals(m.getType()))
				.map(m -> m.getText())
				.collect(Collectors.toList());
	}
}
