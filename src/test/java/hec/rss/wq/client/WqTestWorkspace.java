package hec.rss.wq.client;

import hec.clientapp.client.ClientApp;
import hec.clientapp.client.ClientWorkspace;
import hec.clientapp.client.HecClientFrame;
import hec.clientapp.model.Manager;
import hec.rss.model.JunctionElement;
import hec.rss.model.ReachElement;
import hec.rss.model.RssNode;
import hec.rss.model.RssSystem;
import hec.rss.wq.model.ConstituentSetManager;
import hec.rss.wq.model.ProgressMessageLog;
import hec.rss.wq.model.WqGeometry;
import hec.wqengineimpl.WQConstituent;
import hec.wqengineimpl.WQConstituentSet;
import hec.wqengineimpl.WQLibraryRegistryImpl;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.nio.file.Path;

/**
 * The open workspace of a new application (with a main window), in a directory, with a network
 * and a water-quality geometry built on it, for the editor tests: junction "J0" (with local flow
 * "Local"; node on stream "Main" at station 1100) flows into "Reach 1" (stations 1100 to 1000),
 * which ends at junction "J1".
 */
public final class WqTestWorkspace {

	public final ClientWorkspace workspace;
	public final RssSystem network;
	public final WqGeometry geometry;

	public WqTestWorkspace(Path directory) {
		workspace = application().openWorkspace(directory.toString());
		network = (RssSystem) workspace.newManager("rss", RssSystem.class.getName());
		network.setName("Network");
		RssNode upstream = node("Main", 1100);
		RssNode downstream = node("Main", 1000);
		JunctionElement j0 = new JunctionElement(network, network.nextElementIndex());
		j0.setName("J0");
		network.addElement(j0);
		j0.addNode(network.newNode(), 1);
		j0.addNode(upstream, 0);
		j0.addLocalFlow("Local");
		ReachElement reach = new ReachElement(network, network.nextElementIndex());
		reach.setName("Reach 1");
		network.addElement(reach);
		reach.connect(upstream, downstream);
		JunctionElement j1 = new JunctionElement(network, network.nextElementIndex());
		j1.setName("J1");
		network.addElement(j1);
		j1.addNode(downstream, 1);
		save(network);
		geometry = (WqGeometry) workspace.newManager("rss", WqGeometry.class.getName());
		geometry.setName("Geometry");
		geometry.setNetworkId(network.getIndex());
		geometry.importSystem(network, new ProgressMessageLog());
		save(geometry);
	}

	/** A new application with a main window of its own, as the editors expect. */
	public static ClientApp application() {
		ClientApp app = new ClientApp("rss") {
		};
		try {
			if (EventQueue.isDispatchThread()) {
				app.setFrame(new HecClientFrame("Water quality test"));
			} else {
				EventQueue.invokeAndWait(() -> app.setFrame(new HecClientFrame("Water quality test")));
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return app;
	}

	private RssNode node(String stream, double station) {
		RssNode node = network.newNode();
		node.setStreamName(stream);
		node.setStreamStation(station);
		return node;
	}

	/** A constituent set "Temperature" of water temperature (constituent 1), saved. */
	public ConstituentSetManager temperatureSet() {
		ConstituentSetManager constituents = (ConstituentSetManager) workspace.newManager("rss", ConstituentSetManager.class.getName());
		WQConstituentSet set = new WQConstituentSet("Temperature", "");
		set.getConstituentList().add(new WQConstituent(1, "WaterTemperature", "Water Temperature",
				WQLibraryRegistryImpl.TEMPERATURE, "C", 20.0));
		constituents.setSet(set);
		save(constituents);
		return constituents;
	}

	/** Saves (and so lists) the manager in the workspace under "rss". */
	public void save(Manager manager) {
		if (!workspace.saveManager("rss", manager)) {
			throw new IllegalStateException("cannot save " + manager.getName());
		}
	}

	/** The first component of the class inside the container, or null. */
	public static <T> T find(Container container, Class<T> cls) {
		for (Component c : container.getComponents()) {
			if (cls.isInstance(c)) {
				return cls.cast(c);
			}
			if (c instanceof Container) {
				T found = find((Container) c, cls);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Runs the task on the event thread and rethrows what it throws. */
	public static void onEdt(Runnable task) throws Exception {
		Throwable[] failure = new Throwable[1];
		EventQueue.invokeAndWait(() -> {
			try {
				task.run();
			} catch (Throwable t) {
				failure[0] = t;
			}
		});
		if (failure[0] instanceof Exception) {
			throw (Exception) failure[0];
		}
		if (failure[0] != null) {
			throw new AssertionError(failure[0]);
		}
	}

	/** Closes every window. */
	public static void disposeWindows() throws Exception {
		onEdt(() -> {
			hec.rss.client.OpsTestSupport.stopAnswers();
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
	}
}
