/*
 * Stand-in for the maker's interface hec.gfx2d.PopupPlotCreator (not obtainable). Own code,
 * written from the callers: makes the window a plot panel's "Open in New Window" shows; null for
 * none.
 */
package hec.gfx2d;

public interface PopupPlotCreator {

	G2dDialog createPopupPlot(G2dPanel sourcePlot);
}
