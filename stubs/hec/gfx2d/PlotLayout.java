/*
 * Stand-in for the maker's class hec.gfx2d.PlotLayout (not obtainable). Own code, written from the
 * callers: the plan of a plot, its viewports from top to bottom (G2dPanel.buildComponents builds
 * it).
 */
package hec.gfx2d;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlotLayout {

	private final List<ViewportLayout> _viewports = new ArrayList<>();

	public PlotLayout() {
	}

	/** Adds a viewport below those added before. */
	public ViewportLayout addViewport() {
		ViewportLayout viewport = new ViewportLayout();
		_viewports.add(viewport);
		return viewport;
	}

	public List<ViewportLayout> getViewports() {
		return Collections.unmodifiableList(_viewports);
	}
}
