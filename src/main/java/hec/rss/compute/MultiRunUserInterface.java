/*
 * The user interface the parallel copies of a run share. It passes each run's messages on to the
 * one user interface of the compute (the compute info's uiWrapper, or the object it wraps, when
 * that is a MessagePrinter) and otherwise to standard output; with more than one thread each line
 * names the thread it came from.
 */
package hec.rss.compute;

import hec.model.MessagePrinter;

import mil.army.usace.hec.rmi.server.RemoteWrapper;

public class MultiRunUserInterface implements MessagePrinter {

	private final MessagePrinter target;
	private int threadCount = 1;
	private int taskNumber = 1;

	public MultiRunUserInterface(Object uiWrapper) {
		Object ui = uiWrapper;
		if (ui instanceof RemoteWrapper) {
			ui = ((RemoteWrapper) ui).getRemote();
		}
		target = ui instanceof MessagePrinter ? (MessagePrinter) ui : null;
	}

	public synchronized void setThreadCount(int count) {
		threadCount = count;
	}

	public synchronized void setTaskNumber(int number) {
		taskNumber = number;
	}

	@Override
	public synchronized void printLogMessage(String message) {
		String text = prefix() + message;
		if (target != null) {
			target.printLogMessage(text);
		} else {
			System.out.println(text);
		}
	}

	@Override
	public synchronized void printErrorMessage(String message) {
		String text = prefix() + message;
		if (target != null) {
			target.printErrorMessage(text);
		} else {
			System.out.println(text);
		}
	}

	private String prefix() {
		if (threadCount <= 1) {
			return "";
		}
		return "[" + Thread.currentThread().getName() + " of " + threadCount + " threads, " + taskNumber + " tasks] ";
	}
}
