/*
 * Thread pool of the computes. The pool size comes from the system property
 * "hec.rss.compute.threads" (a number of threads, or "cpu" for one per processor) and is 1 when the
 * property is absent, so a plain compute runs one copy of its run. shutDown interrupts the running
 * tasks and cancels the waiting ones (a canceled compute); the next execute starts a new pool.
 * The pool's threads are daemon threads, so an idle pool does not keep the program running.
 */
package hec.rss.compute;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

public class ResSimExecutorServiceDelegate implements Executor {

	static final String THREADS_PROPERTY = "hec.rss.compute.threads";

	private ExecutorService executor;

	public int getPoolCount() {
		String value = System.getProperty(THREADS_PROPERTY);
		if (value == null || value.trim().isEmpty()) {
			return 1;
		}
		if ("cpu".equalsIgnoreCase(value.trim())) {
			return Runtime.getRuntime().availableProcessors();
		}
		try {
			return Math.max(1, Integer.parseInt(value.trim()));
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	@Override
	public synchronized void execute(Runnable command) {
		if (executor == null || executor.isShutdown()) {
			// Daemon threads: the idle pool kept between computes does not hold the program open.
			ThreadFactory threads = Executors.defaultThreadFactory();
			executor = Executors.newFixedThreadPool(getPoolCount(), r -> {
				Thread t = threads.newThread(r);
				t.setDaemon(true);
				return t;
			});
		}
		executor.execute(command);
	}

	public synchronized void shutDown() {
		if (executor != null) {
			// Tasks that never started are canceled, so whoever waits on their futures is released.
			for (Runnable never : executor.shutdownNow()) {
				if (never instanceof Future) {
					((Future<?>) never).cancel(false);
				}
			}
			executor = null;
		}
	}
}
