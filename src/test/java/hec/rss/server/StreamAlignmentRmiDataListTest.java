package hec.rss.server;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.clientapp.client.ClientWorkspace;
import hec.clientapp.rmi.csinterface.RmiDataList;
import hec.clientapp.rmi.csinterface.RmiWorkspace;
import hec.model.DataObject;
import hec.model.StreamElement;
import hec.rss.io.AsciiSplitDataStorage;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StreamAlignmentRmiDataListTest {

	private static final String TYPE = StreamElement.class.getName();

	@TempDir
	Path dir;

	private static StreamElement stream(String name, double upstreamStation) {
		StreamElement s = new StreamElement();
		s.setName(name);
		s.setPoints(new double[] {0, 10}, new double[] {0, 5});
		s.setStationing(0, upstreamStation);
		return s;
	}

	/**
	 * Streams left in the old split layout (an index and one file per stream) are moved
	 * into the list's storage when the list is made: the list serves them, the old files are
	 * backed up and deleted, and a later list reads them from the new storage.
	 */
	@Test
	void splitFilesAreMigratedAndServed() throws Exception {
		ClientWorkspace ws = ClientWorkspace.open(dir.toString());
		AsciiSplitDataStorage old = new AsciiSplitDataStorage(new RmiDataList() {
			@Override
			public String getDataListType() {
				return TYPE;
			}

			@Override
			public RmiWorkspace getWorkspace() {
				return ws;
			}
		}, TYPE);
		old.init();
		old.addNewObject(stream("Main", 1200));
		old.addNewObject(stream("Trib", 300));
		assertTrue(old.save());
		assertTrue(Files.exists(dir.resolve("StreamElement_1_Main.dat")));

		Object[] objs = new StreamAlignmentRmiDataList(ws.getDataListContainer(), TYPE).getObjects();
		assertEquals(2, objs.length);
		assertFalse(Files.exists(dir.resolve("StreamElement.dat")));
		assertFalse(Files.exists(dir.resolve("StreamElement_1_Main.dat")));
		assertTrue(Files.exists(dir.resolve("bak").resolve("StreamElement_2_Trib.dat")));

		StreamAlignmentRmiDataList again = new StreamAlignmentRmiDataList(ws.getDataListContainer(), TYPE);
		Object[] read = again.getObjects();
		assertEquals(2, read.length);
		StreamElement trib = (StreamElement) (((DataObject) read[0]).getName().equals("Trib") ? read[0] : read[1]);
		assertEquals(300, trib.getUpstreamStation(), 0);
		assertArrayEquals(new double[] {0, 10}, trib.getXPoints(), 0);

		// storing a stream again replaces it (same class and id)
		trib.setName("Tributary");
		assertTrue(again.getDataStorage().storeObject(trib));
		Object[] stored = new StreamAlignmentRmiDataList(ws.getDataListContainer(), TYPE).getObjects();
		assertEquals(2, stored.length);
		assertTrue(Arrays.stream(stored).anyMatch(o -> "Tributary".equals(((DataObject) o).getName())));
	}
}
