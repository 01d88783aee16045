/*
 * Checks the map in the client frame: zooming to an element brings it into view and selects it,
 * the pointer tool keeps its mouse listeners when another tool is chosen and then the pointer
 * again, and Map Window Properties reports the size of the drawing viewport. Each test starts a
 * client on a basin in a new temporary directory and works the map on the event thread. The
 * after-each hook disposes the client.
 */
package hec.rss.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.map.LocalPt;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.WorldPt;
import hec.rss.model.ReachElement;
import hec.rss.model.RssNode;
import hec.rss.model.RssSystem;

import hec.rss.map.ResSimPointerMouseAdapter;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Path;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ElementViewZoomerTest {

	@TempDir
	Path dir;

	@AfterEach
	void close() throws Exception {
		ClientTestSupport.dispose();
	}

	/** Zoom the map to an element and select it: a reach out of view comes into view, selected. */
	@Test
	void reachOutOfViewIsBroughtIntoViewAndSelected() throws Exception {
		RssFrame frame = ClientTestSupport.start(dir.resolve("Basin"));
		ClientTestSupport.onEdt(() -> {
			// A separate system, not the frame's, drawn through its own glyph on the frame's map.
			RssSystem system = new RssSystem();
			ReachElement reach = new ReachElement(system, system.nextElementIndex());
			system.addElement(reach);
			RssNode up = system.newNode();
			// Both nodes sit at y = -5000 with x = 5000 and 5100 in world units, so with the
			// origin at (0, 0) the reach lies outside the view, as the assert before zooming
			// checks.
			up.setLocation(new WorldPt(5000, -5000));
			RssNode node = system.newNode();
			node.setLocation(new WorldPt(5100, -5000));
			reach.connect(up, node);
			MapPanel map = frame.getMapPanel();
			MapScale scale = map.scale();
			map.setOrigin(new WorldPt(0, 0), false);
			RssSystemGlyph glyph = new RssSystemGlyph(map, system);
			// wp2lp turns a world point into local pixels, the units of the view rectangle.
			assertFalse(scale.getViewRect().contains(scale.wp2lp(node.getLocation())));

			ElementViewZoomer.zoomToElement(reach, glyph);

			assertTrue(scale.getViewRect().contains(scale.wp2lp(node.getLocation())));
			// selected: drawn with the selection colour along its sides
			BufferedImage image = new BufferedImage(scale.getViewRect().width, scale.getViewRect().height,
					BufferedImage.TYPE_INT_RGB);
			glyph.draw(image.createGraphics(), scale);
			LocalPt a = scale.wp2lp(up.getLocation());
			LocalPt b = scale.wp2lp(node.getLocation());
			// Samples the reach's midpoint, 4 pixels above the line, where a selected reach is
			// drawn in the selection colour.
			assertEquals(RssSystemGlyph.SELECTION_COLOR.getRGB(), image.getRGB((a.x + b.x) / 2, a.y - 4));
		});
	}

	/** The pointer tool keeps its adapter, which holds the views saved with Save Zoom Settings, when the zoom tool was chosen between. */
	@Test
	void pointerToolKeepsItsSavedViewsAcrossToolChanges() throws Exception {
		RssFrame frame = ClientTestSupport.start(dir.resolve("Basin"));
		ClientTestSupport.onEdt(() -> {
			frame.setCurrentMode(frame.getNetworkMode());
			MapPanel map = frame.getMapPanel();
			// Snapshot of the viewport's listeners while the pointer tool is active.
			java.util.List<java.awt.event.MouseListener> pointer = java.util.List.of(map.viewport().getMouseListeners());
			((javax.swing.AbstractButton) map.getMapTools().getComponent(1)).doClick();
			((javax.swing.AbstractButton) map.getMapTools().getComponent(0)).doClick();
			// List equality compares element by element, so the same listeners must be back in the
			// same order.
			assertEquals(pointer, java.util.List.of(map.viewport().getMouseListeners()));
		});
	}

	/** The map's Map Window Properties… tells the size of the drawing area (not of the panel with its layer list). */
	@Test
	void mapWindowPropertiesTellTheDrawingAreasSize() throws Exception {
		RssFrame frame = ClientTestSupport.start(dir.resolve("Basin"));
		String[] shown = new String[1];
		ClientTestSupport.onEdt(() -> {
			MapPanel map = frame.getMapPanel();
			// The menu item only carries the action command the adapter responds to.
			JMenuItem item = new JMenuItem();
			item.setActionCommand("windowProperties");
			// Answers only dialogs holding an option pane: records its message and hides it so the
			// call returns.
			OpsTestSupport.answer(JDialog.class, d -> OpsTestSupport.find(d, JOptionPane.class) != null, d -> {
				shown[0] = OpsTestSupport.find(d, JOptionPane.class).getMessage().toString();
				d.setVisible(false);
			});
			new ResSimPointerMouseAdapter(map, map.viewport()).actionPerformed(new ActionEvent(item, 0, "windowProperties"));
			assertTrue(shown[0].startsWith("Map window: " + map.viewport().getWidth() + " x " + map.viewport().getHeight() + " pixels"), shown[0]);
			// The viewport is narrower than the whole map panel, so the message above can't be
			// giving the panel's width.
			assertTrue(map.viewport().getWidth() < map.getWidth());
		});
	}
}
