package hec.rss.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.Remote;
import java.rmi.registry.LocateRegistry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RssRMIServerTest {

	@TempDir
	Path dir;

	/** the server program (its own main) in a process of its own with the arguments */
	private Process start(String... args) throws Exception {
		List<String> cmd = new ArrayList<>(Arrays.asList(
			new File(System.getProperty("java.home"), "bin/java").getPath(),
			"-cp", System.getProperty("java.class.path"), RssRMIServer.class.getName()));
		cmd.addAll(Arrays.asList(args));
		return new ProcessBuilder(cmd).redirectErrorStream(true)
			.redirectOutput(dir.resolve("server.log").toFile()).start();
	}

	private static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	private Path script(String text) throws Exception {
		return Files.writeString(dir.resolve("start.py"), text);
	}

	/**
	 * The server starts on the port of its argument and is found through java.rmi on
	 * localhost; its start-up script gets the arguments after it, sees the program's record class,
	 * and with status 0 the server stays up.
	 */
	@Test
	void serverAnswersOnItsPortAndRunsItsScript() throws Exception {
		int port = freePort();
		Path out = dir.resolve("out.txt");
		script("import sys\n"
			+ "from hec.clientapp.model import TSRecordProxy\n"
			+ "from hec.rss.model import RssTSRecordImpl\n"
			+ "with open(sys.argv[1], 'w') as f:\n"
			+ "    f.write(' '.join(sys.argv[2:]) + str(isinstance(TSRecordProxy().getTSRecord(), RssTSRecordImpl)))\n");
		Process p = start("-port", Integer.toString(port), dir.resolve("start.py").toString(), out.toString(), "a", "b");
		try {
			long end = System.currentTimeMillis() + 60000;
			while ((!Files.exists(out) || Files.size(out) == 0) && p.isAlive() && System.currentTimeMillis() < end) {
				Thread.sleep(200);
			}
			assertEquals("a bTrue", Files.readString(out), Files.readString(dir.resolve("server.log")));
			assertTrue(p.isAlive(), Files.readString(dir.resolve("server.log")));
			Remote app = LocateRegistry.getRegistry("localhost", port).lookup("RssServer");
			assertTrue(app != null);
		} finally {
			p.destroy();
			p.waitFor(20, TimeUnit.SECONDS);
		}
		assertTrue(Files.readString(dir.resolve("server.log")).contains("RssServer ran for"));
	}

	/** A script ending with a non-zero status ends the server with that status; a failing one with 1. */
	@Test
	void scriptStatusEndsTheServer() throws Exception {
		script("import sys\nsys.exit(3)\n");
		Process p = start("-port", Integer.toString(freePort()), dir.resolve("start.py").toString());
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		assertEquals(3, p.exitValue());

		script("raise ValueError('no data')\n");
		p = start("-port", Integer.toString(freePort()), dir.resolve("start.py").toString());
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		assertEquals(1, p.exitValue());
	}
}
