package hec.rss.compute;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.clientapp.model.TSDataSet;
import hec.io.Identifier;
import hec.rss.model.ComputeStatus;
import hec.rss.model.RssAlt;
import hec.rss.model.RssRun;
import hec.rss.model.RssSystem;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

class MultithreadedComputeLauncherTest {

	@AfterEach
	void resetThreads() {
		System.clearProperty(ResSimExecutorServiceDelegate.THREADS_PROPERTY);
		new java.io.File("resimComputeEngineLog.txt").delete();
	}

	private static MultithreadedComputeLauncher launcher(int computeType) {
		RssAlt alt = new RssAlt();
		alt.setSystem(new RssSystem());
		alt.setTSDataSets(new TSDataSet(), null);
		RssRun run = new RssRun();
		run.setName("run");
		run.setComputeType(computeType);
		run.setRunTimeWindow("01Jan2000 0100", "02Jan2000 0100", "01Jan2000 0000", 1, 2);
		run.setAlternative(alt);
		MultithreadedComputeLauncher launcher = new MultithreadedComputeLauncher();
		launcher.setup(new ComputeLauncherBase.ComputeInfo(), null, run);
		return launcher;
	}

	/** The launcher computes its run on the pool's thread and reports success. */
	@Test
	void computesTheRunAndReportsSuccess() throws Exception {
		MultithreadedComputeLauncher launcher = launcher(0);

		assertEquals(0, launcher.compute());
		assertEquals(ComputeStatus.SUCCESSFUL, launcher.getRun().getLastComputeStatus());
	}

	/** An ensemble compute runs one copy even when the pool has more threads. */
	@Test
	void ensembleComputeRunsOnOneThread() throws Exception {
		System.setProperty(ResSimExecutorServiceDelegate.THREADS_PROPERTY, "2");
		MultithreadedComputeLauncher launcher = launcher(3);

		assertEquals(0, launcher.compute());
	}

	/** A canceled network ends the compute canceled, and the launcher passes the code on. */
	@Test
	void canceledComputeEndsCanceled() throws Exception {
		MultithreadedComputeLauncher launcher = launcher(0);
		launcher.getAlternative().getSystem().setComputeCanceled(true);

		assertEquals(3, launcher.compute());
		assertEquals(ComputeStatus.CANCELED, launcher.getRun().getLastComputeStatus());
	}

	/** a launcher of the run, written beside its alternative (the file's text) in the directory */
	private static MultithreadedComputeLauncher launcher(Path dir, String alt) throws Exception {
		Identifier altId = new Identifier(Files.writeString(dir.resolve("a.alt"), alt).toString());
		RssRun run = new RssRun();
		run.setName("run");
		run.setAltPath(altId.getPath());
		run.setRunTimeWindow("01Jan2000 0100", "02Jan2000 0100", "01Jan2000 0000", 1, 2);
		Identifier runId = new Identifier(dir.resolve("r.run").toString());
		assertTrue(run.writeFile(runId));
		MultithreadedComputeLauncher launcher = new MultithreadedComputeLauncher();
		launcher.setup(new ComputeLauncherBase.ComputeInfo(), null, ComputeLauncherBase.readRun(null, null, runId));
		return launcher;
	}

	/**
	 * A run whose alternative's network file can't be read, or whose alternative names no network
	 * (nor input data set), fails with a message, computing nothing, on one thread or more.
	 */
	@Test
	void runWithoutAReadableNetworkFails(@TempDir Path dir) throws Exception {
		for (String threads : new String[] {"1", "2"}) {
			System.setProperty(ResSimExecutorServiceDelegate.THREADS_PROPERTY, threads);
			for (String alt : new String[] {"Name=A\nNetwork=" + dir.resolve("missing.rss") + "\nInputTS=" + dir.resolve("in.ts") + "\n",
					"Name=NoNet\n"}) {
				MultithreadedComputeLauncher launcher = launcher(dir, alt);

				assertEquals(1, launcher.compute());
				assertEquals(ComputeStatus.FAILED, launcher.getRun().getLastComputeStatus());
				assertTrue(launcher.getRun().getRunMessages().stream().anyMatch(m -> m.getType() == RssRun.MsgType.ERROR
						&& m.getText().contains("has no alternative or network to compute")));
			}
		}
	}

	/** A run of a network without an input data set computes on more threads too. */
	@Test
	void runWithoutAnInputDataSetComputesOnMoreThreads(@TempDir Path dir) throws Exception {
		System.setProperty(ResSimExecutorServiceDelegate.THREADS_PROPERTY, "2");
		RssSystem network = new RssSystem();
		Identifier networkId = new Identifier(dir.resolve("n.net").toString());
		assertTrue(network.writeFile(networkId));

		assertEquals(0, launcher(dir, "Name=A\nNetwork=" + networkId.getPath() + "\n").compute());
	}

	@Test
	void poolSizeComesFromTheSetting() {
		ResSimExecutorServiceDelegate pool = new ResSimExecutorServiceDelegate();
		assertEquals(1, pool.getPoolCount());
		System.setProperty(ResSimExecutorServiceDelegate.THREADS_PROPERTY, "cpu");
		assertEquals(Runtime.getRuntime().availableProcessors(), pool.getPoolCount());
	}
}
