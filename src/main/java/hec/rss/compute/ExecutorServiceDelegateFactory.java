/*
 * Hands out the one thread pool the computes share.
 */
package hec.rss.compute;

public final class ExecutorServiceDelegateFactory {

	private static final ResSimExecutorServiceDelegate DELEGATE = new ResSimExecutorServiceDelegate();

	private ExecutorServiceDelegateFactory() {
	}

	public static ResSimExecutorServiceDelegate getExecutorServiceDelegate() {
		return DELEGATE;
	}
}
