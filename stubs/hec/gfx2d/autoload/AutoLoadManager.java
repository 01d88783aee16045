/*
 * Stand-in for the maker's class hec.gfx2d.autoload.AutoLoadManager (not obtainable). Own code,
 * written from the callers: the one manager of the plots that follow their data; refreshPlots()
 * redraws the plots of every window on the screen (the stand-in's plots hold their data, so a
 * redraw shows its current values).
 */
package hec.gfx2d.autoload;

import hec.gfx2d.G2dPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;

public final class AutoLoadManager {

	private static final AutoLoadManager DEFAULT = new AutoLoadManager();

	private AutoLoadManager() {
	}

	public static AutoLoadManager getDefault() {
		return DEFAULT;
	}

	public void refreshPlots() {
		EventQueue.invokeLater(() -> {
			for (Window window : Window.getWindows()) {
				if (window.isShowing()) {
					refresh(window);
				}
			}
		});
	}

	private static void refresh(Container container) {
		for (Component child : container.getComponents()) {
			if (child instanceof G2dPanel) {
				child.revalidate();
				child.repaint();
			} else if (child instanceof Container) {
				refresh((Container) child);
			}
		}
	}
}
