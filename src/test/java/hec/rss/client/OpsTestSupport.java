package hec.rss.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.gui.NameDialog;
import hec.io.Identifier;
import hec.rss.model.DiversionElement;
import hec.rss.model.Element;
import hec.rss.model.FunctionFactory;
import hec.rss.model.JunctionElement;
import hec.rss.model.OpSet;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssNode;
import hec.rss.model.RssSystem;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.Timer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeEach;

/** Networks for the operations editors' tests, and answers to the dialogs the editors open. */
public final class OpsTestSupport {

	private OpsTestSupport() {
	}

	/** The base of an operations editor test: the network mode shows a new network "Net" of the reservoirs "Res A" and "Res B", locked. */
	abstract static class TwoReservoirTest extends ClientTestSupport.WindowTest {
		RSimNetworkMode mode;
		RssSystem net;
		ReservoirElement resA;
		ReservoirElement resB;

		@BeforeEach
		void twoReservoirNetwork() throws Exception {
			mode = ClientTestSupport.startOnNewNetwork(dir);
			ClientTestSupport.onEdt(() -> {
				net = mode.currentSystem;
				resA = reservoir(net, "Res A");
				resB = reservoir(net, "Res B");
				net.updateTSProxyList();
			});
		}

		/** Saves the network through the network mode and reads it back from its files. */
		RssSystem saveAndRead() {
			assertTrue(mode.saveNetwork());
			RssSystem read = new RssSystem();
			assertTrue(read.readFile(new Identifier(net.getIdentifier().getPath())));
			return read;
		}

		/** The first operation set of reservoir A, saved with the network and read back. */
		OpSet savedSet() {
			return saveAndRead().findReservoir("Res A").getReservoirOp(false).getOperationSet(0);
		}
	}

	/** Clicks the item of the text in the network mode's Edit menu. */
	static void editMenu(RSimNetworkMode mode, String text) {
		for (int i = 0; i < mode.getEditMenu().getItemCount(); i++) {
			JMenuItem item = mode.getEditMenu().getItem(i);
			if (item != null && text.equals(item.getText())) {
				item.doClick();
				return;
			}
		}
		throw new AssertionError("no item " + text);
	}

	/** Adds a reservoir (0-100 ft holding 0-1000, a dam with one controlled outlet) releasing into a new junction. */
	static ReservoirElement reservoir(RssSystem net, String name) {
		ReservoirElement res = new ReservoirElement(net, net.nextElementIndex());
		res.setName(name);
		net.addElement(res);
		res.buildDefaultElements();
		res.getStorageFunction().setElevationStorageValues(new double[] {0, 100}, new double[] {0, 1000});
		Element outlet = net.newElement(false);
		outlet.setName("Outlet");
		outlet.setFunction(FunctionFactory.createFunction(outlet, "AdjustableFlow"));
		res.getChildElementAt(1).addChildElement(outlet);
		RssNode out = net.newNode();
		res.addNode(out, 0);
		JunctionElement junction = new JunctionElement(net, net.nextElementIndex());
		junction.setName(name + " Below");
		net.addElement(junction);
		junction.setFunction(FunctionFactory.newFunction(junction, "Junction"));
		junction.addNode(out, 1);
		junction.addNode(net.newNode(), 0);
		res.getReservoirOp(true);
		return res;
	}

	/** Adds a diversion taking water from the junction. */
	public static DiversionElement diversion(RssSystem net, String name, Element source) {
		DiversionElement div = new DiversionElement(net, net.nextElementIndex());
		div.setName(name);
		net.addElement(div);
		div.buildDefaultElements();
		div.connect(source, null);
		return div;
	}

	/** Runs the action on the next window of the type that shows (on the event thread). */
	public static <W extends Window> void answer(Class<W> type, Consumer<W> action) {
		answer(type, w -> true, action);
	}

	/** the answers (and dialog closers) still waiting for their window; a test's end stops them */
	static final List<Timer> WAITING = new CopyOnWriteArrayList<>();

	/** Runs the action on the next window of the type and the test that shows. */
	public static <W extends Window> void answer(Class<W> type, Predicate<W> test, Consumer<W> action) {
		Timer timer = new Timer(50, null);
		timer.addActionListener(e -> {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing() && test.test(type.cast(w))) {
					timer.stop();
					WAITING.remove(timer);
					action.accept(type.cast(w));
					return;
				}
			}
		});
		WAITING.add(timer);
		timer.start();
	}

	/** Stops the answers whose window never showed, so that they answer none of a later test's. */
	public static void stopAnswers() {
		WAITING.forEach(Timer::stop);
		WAITING.clear();
	}

	/** The showing window of the type that passes the test. */
	static <W extends Window> W showing(Class<W> type, Predicate<W> test) {
		for (Window w : Window.getWindows()) {
			if (type.isInstance(w) && w.isShowing() && test.test(type.cast(w))) {
				return type.cast(w);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/** Types the name into the next name dialog and presses OK. */
	static void answerName(String name) {
		answer(NameDialog.class, d -> {
			d.setName(name);
			click(d, "OK");
		});
	}

	/** Answers the next option pane: the value chosen (an input) or, with null, OK. */
	static void answerOption(Object input) {
		answer(JDialog.class, d -> find(d, JOptionPane.class) != null, d -> {
			JOptionPane pane = find(d, JOptionPane.class);
			if (input != null) {
				pane.setInputValue(input);
			}
			pane.setValue(JOptionPane.OK_OPTION);
		});
	}

	/** Answers the next option pane of choices with its first choice. */
	static void answerFirstChoice() {
		answer(JDialog.class, d -> find(d, JOptionPane.class) != null, d -> {
			JOptionPane pane = find(d, JOptionPane.class);
			pane.setInputValue(pane.getSelectionValues()[0]);
			pane.setValue(JOptionPane.OK_OPTION);
		});
	}

	/** Presses the button of the text in the container. */
	public static void click(Container c, String text) {
		AbstractButton button = find(c, AbstractButton.class, text);
		if (button == null) {
			throw new AssertionError("no button " + text);
		}
		button.doClick();
	}

	public static <T> T find(Container c, Class<T> type) {
		return find(c, type, t -> true);
	}

	/** The first button of the type and the text in the container. */
	public static <T> T find(Container c, Class<T> type, String text) {
		return find(c, type, t -> text.equals(((AbstractButton) t).getText()));
	}

	/** The first component of the type in the container that passes the test. */
	public static <T> T find(Container c, Class<T> type, Predicate<T> test) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && test.test(type.cast(child))) {
				return type.cast(child);
			}
			if (child instanceof Container) {
				T found = find((Container) child, type, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Selects the node of the tree whose text is the text; returns it. */
	static DefaultMutableTreeNode select(JTree tree, String text) {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
		for (Enumeration<?> e = root.preorderEnumeration(); e.hasMoreElements();) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
			if (node.toString().equals(text)) {
				tree.setSelectionPath(new TreePath(node.getPath()));
				return node;
			}
		}
		throw new AssertionError("no node " + text);
	}
}
