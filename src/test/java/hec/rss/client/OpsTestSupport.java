package hec.rss.client;

import hec.gui.NameDialog;
import hec.rss.model.DiversionElement;
import hec.rss.model.Element;
import hec.rss.model.FunctionFactory;
import hec.rss.model.JunctionElement;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssNode;
import hec.rss.model.RssSystem;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.Enumeration;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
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

	/** Runs the action on the next window of the type and the test that shows. */
	public static <W extends Window> void answer(Class<W> type, java.util.function.Predicate<W> test, Consumer<W> action) {
		Timer timer = new Timer(50, null);
		timer.addActionListener(e -> {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing() && test.test(type.cast(w))) {
					timer.stop();
					action.accept(type.cast(w));
					return;
				}
			}
		});
		timer.start();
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
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
				((AbstractButton) child).doClick();
				return;
			}
			if (child instanceof Container) {
				AbstractButton button = find((Container) child, AbstractButton.class, text);
				if (button != null) {
					button.doClick();
					return;
				}
			}
		}
		throw new AssertionError("no button " + text);
	}

	public static <T> T find(Container c, Class<T> type) {
		return find(c, type, null);
	}

	/** The first component of the type (with the text, for a button) in the container. */
	public static <T> T find(Container c, Class<T> type, String text) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText()))) {
				return type.cast(child);
			}
			if (child instanceof Container) {
				T found = find((Container) child, type, text);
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
