/*
 * Stand-in for the maker's class hec.gfx2d.G2dPanel (not obtainable). Own code, written from the
 * callers: a plot. A title above (getTitlePanel(); not drawn until its properties say so), the
 * viewports stacked in the middle, each with the tics and labels of its left and bottom axes, and
 * a legend of the plotted objects' names.
 *
 * buildComponents(PlotLayout) replaces the contents with the viewports and curves of the plan;
 * buildComponents(List) with one viewport of the given objects; addPlotObject adds an object to
 * the first viewport. Every object is drawn by the glyph it makes (G2dObject.createGlyph), with
 * the given line properties or, without, the next colour of the plot's palette. getPlotObjects()
 * gives back the objects in the order they were added and getLinePropertyObjects() the properties
 * their glyphs now draw with, in the same order. An axis label's "%S" shows the units of the
 * viewport's first curve in capitals ("%s" as they are).
 *
 * Legend positions (moveLegendToPosition) count clockwise from the upper left corner: 0 to 2 put
 * the legend above the plot, 3 on the right, 4 to 6 below (the default, 5), 7 on the left. The
 * time zone and display unit system are kept for the callers; the stand-in draws times as they
 * are and values in their own units, and does not zoom (so zoomToAll only redraws).
 */
package hec.gfx2d;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class G2dPanel extends JPanel {

	public static final int LEGEND_NORTH = 1;
	public static final int LEGEND_EAST = 3;
	public static final int LEGEND_SOUTH = 5;
	public static final int LEGEND_WEST = 7;

	private static final Color[] PALETTE = { Color.BLUE, Color.RED, new Color(0, 150, 0), Color.MAGENTA,
			Color.ORANGE.darker(), Color.CYAN.darker(), Color.BLACK, Color.PINK.darker(), Color.GRAY };

	private final Map<G2dObject, G2dGlyph> _plotted = new LinkedHashMap<>();
	private final List<ViewportPanel> _viewports = new ArrayList<>();
	private final JPanel _plotArea = new JPanel(new GridBagLayout());
	private final G2dLabel _title = new G2dLabel(new TitleDrawProp(), false);
	private final JPanel _legend = new JPanel();
	private final JPanel _top = new JPanel(new BorderLayout());
	private boolean _legendVisible = true;
	private int _legendPosition = LEGEND_SOUTH;
	private TimeZone _timeZone = TimeZone.getDefault();
	private int _displayUnitsSystem;

	public G2dPanel() {
		super(new BorderLayout());
		_plotArea.setOpaque(false);
		_top.setOpaque(false);
		_top.add(_title, BorderLayout.NORTH);
		add(_top, BorderLayout.NORTH);
		add(_plotArea, BorderLayout.CENTER);
		moveLegendToPosition(_legendPosition);
	}

	/** Replaces the contents with the plan's viewports and curves. */
	public void buildComponents(PlotLayout layout) {
		clearPanel();
		for (ViewportLayout plan : layout.getViewports()) {
			ViewportPanel viewport = addViewport(plan.getWeight());
			plan.applyAxes(viewport.viewport);
			for (ViewportLayout.Curve curve : plan.getCurves()) {
				plot(viewport, curve.data, curve.properties);
			}
		}
		contentsChanged();
	}

	/** Replaces the contents with one viewport of these plot objects. */
	public void buildComponents(List<?> data) {
		clearPanel();
		ViewportPanel viewport = addViewport();
		for (Object object : data) {
			if (object instanceof G2dObject) {
				plot(viewport, (G2dObject) object, null);
			}
		}
		contentsChanged();
	}

	/** Removes every viewport and object. */
	public void clearPanel() {
		_plotted.clear();
		_viewports.clear();
		_plotArea.removeAll();
		contentsChanged();
	}

	public void addPlotObject(G2dObject object) {
		addPlotObject(object, null, true);
	}

	/**
	 * Adds an object to the first viewport (made when there is none).
	 * @param redraw whether the plot is laid out and redrawn at once
	 */
	public void addPlotObject(G2dObject object, G2dLineProperties properties, boolean redraw) {
		plot(_viewports.isEmpty() ? addViewport() : _viewports.get(0), object, properties);
		if (redraw) {
			contentsChanged();
		}
	}

	/** The plotted objects, in the order they were added. */
	public Vector getPlotObjects() {
		return new Vector<>(_plotted.keySet());
	}

	/** The line properties of the plotted objects' glyphs, in the order of getPlotObjects(). */
	public Vector getLinePropertyObjects() {
		Vector<G2dLineProperties> properties = new Vector<>();
		for (G2dGlyph glyph : _plotted.values()) {
			properties.add(glyph.getLine().getProperties());
		}
		return properties;
	}

	public Viewport[] getViewports() {
		Viewport[] viewports = new Viewport[_viewports.size()];
		for (int i = 0; i < viewports.length; i++) {
			viewports[i] = _viewports.get(i).viewport;
		}
		return viewports;
	}

	/** An axis (Axis.X1, Y1, Y2, X2) of a viewport. */
	public Axis getViewportAxis(Viewport viewport, int axisIndex) {
		return viewport.getAxis(axisIndex);
	}

	/** The tics of an axis (Axis.X1 or Axis.Y1) of the first viewport; of an empty one when there is none. */
	public AxisTics getAxisTics(int axisIndex) {
		if (_viewports.isEmpty()) {
			return new AxisTics(new Viewport(), axisIndex);
		}
		ViewportPanel first = _viewports.get(0);
		return axisIndex == Axis.X1 || axisIndex == Axis.X2 ? first.xTics : first.yTics;
	}

	public JPanel getLegendPanel() {
		return _legend;
	}

	public boolean isLegendVisible() {
		return _legendVisible;
	}

	public void setLegendVisible(boolean visible) {
		_legendVisible = visible;
		_legend.setVisible(visible && !_plotted.isEmpty());
		revalidate();
	}

	public int getLegendPosition() {
		return _legendPosition;
	}

	/** Moves the legend (positions in the class comment). */
	public void moveLegendToPosition(int position) {
		_legendPosition = position;
		if (_legend.getParent() != null) {
			_legend.getParent().remove(_legend);
		}
		String where = position <= 2 ? BorderLayout.NORTH
				: position == 3 ? BorderLayout.EAST : position <= 6 ? BorderLayout.SOUTH : BorderLayout.WEST;
		if (BorderLayout.NORTH.equals(where)) {
			_top.add(_legend, BorderLayout.CENTER);
		} else {
			add(_legend, where);
		}
		boolean across = BorderLayout.NORTH.equals(where) || BorderLayout.SOUTH.equals(where);
		_legend.setLayout(across ? new FlowLayout(FlowLayout.CENTER, 10, 2) : new BoxLayout(_legend, BoxLayout.Y_AXIS));
		revalidate();
		repaint();
	}

	/** The plot's title. */
	public G2dLabel getTitlePanel() {
		return _title;
	}

	/** Shows all data; as the stand-in does not zoom, it only redraws. */
	public void zoomToAll() {
		repaint();
	}

	public TimeZone getTimeZone() {
		return _timeZone;
	}

	public void setTimeZone(TimeZone timeZone) {
		_timeZone = timeZone;
	}

	public int getDisplayUnitsSystem() {
		return _displayUnitsSystem;
	}

	public void setDisplayUnitsSystem(int unitsSystem) {
		_displayUnitsSystem = unitsSystem;
	}

	private ViewportPanel addViewport() {
		return addViewport(1);
	}

	/** Adds a viewport below the others; its height is its weight's share of the weights. */
	private ViewportPanel addViewport(double weight) {
		ViewportPanel viewport = new ViewportPanel();
		_viewports.add(viewport);
		_plotArea.add(viewport, new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 1, weight,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 6, 0), 0, 0));
		return viewport;
	}

	private void plot(ViewportPanel viewport, G2dObject object, G2dLineProperties properties) {
		if (object == null) {
			return;
		}
		if (properties == null) {
			properties = new G2dLineProperties();
			properties._lineColor = PALETTE[_plotted.size() % PALETTE.length];
		}
		G2dGlyph glyph = object.createGlyph(viewport.viewport, properties);
		viewport.viewport.addGlyph(glyph);
		_plotted.put(object, glyph);
	}

	private void contentsChanged() {
		for (ViewportPanel viewport : _viewports) {
			viewport.updateLabels();
		}
		_legend.removeAll();
		for (Map.Entry<G2dObject, G2dGlyph> plotted : _plotted.entrySet()) {
			_legend.add(new JLabel(plotted.getKey().toString(), new LineIcon(plotted.getValue().getLine()), JLabel.LEFT));
		}
		_legend.setVisible(_legendVisible && !_plotted.isEmpty());
		revalidate();
		repaint();
	}

	/** A viewport with the tics and labels of its left and bottom axes. */
	private final class ViewportPanel extends JPanel {

		final Viewport viewport = new Viewport();
		final AxisTics xTics = new AxisTics(viewport, Axis.X1);
		final AxisTics yTics = new AxisTics(viewport, Axis.Y1);
		final G2dLabel xLabel = new G2dLabel(new G2dLabelDrawProp(), false);
		final G2dLabel yLabel = new G2dLabel(new G2dLabelDrawProp(), true);

		ViewportPanel() {
			super(new BorderLayout());
			setOpaque(false);
			JPanel left = new JPanel(new BorderLayout());
			left.setOpaque(false);
			left.add(yLabel, BorderLayout.WEST);
			left.add(yTics, BorderLayout.CENTER);
			JPanel bottom = new JPanel(new BorderLayout());
			bottom.setOpaque(false);
			bottom.add(xTics, BorderLayout.NORTH);
			bottom.add(xLabel, BorderLayout.SOUTH);
			add(viewport, BorderLayout.CENTER);
			add(left, BorderLayout.WEST);
			add(bottom, BorderLayout.SOUTH);
			setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 10));
		}

		void updateLabels() {
			G2dData first = null;
			for (Object glyph : viewport.getGlyphVector()) {
				if (((G2dGlyph) glyph).getG2dObject() instanceof G2dData) {
					first = (G2dData) ((G2dGlyph) glyph).getG2dObject();
					break;
				}
			}
			String verticalUnits = first != null ? first.getVerticalUnits() : null;
			String horizontalUnits = first == null || first instanceof TimeSeriesDataSet ? null
					: first.isSwapXYValues() ? first.yunits : first.xunits;
			yLabel.setText(label(viewport.getAxis(Axis.Y1), verticalUnits));
			xLabel.setText(label(viewport.getAxis(Axis.X1), horizontalUnits));
		}

		private String label(Axis axis, String units) {
			String label = axis.getLabel() != null ? axis.getLabel() : axis.getName();
			if (label == null) {
				return units;
			}
			String u = units != null ? units : "";
			return label.replace("%S", u.toUpperCase()).replace("%s", u);
		}
	}

	/** A short line in a curve's colour, width and dashes. */
	private static final class LineIcon implements Icon {

		private final G2dLine _line;

		LineIcon(G2dLine line) {
			_line = line;
		}

		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {
			G2dLineProperties p = _line.getProperties();
			Graphics2D g2 = (Graphics2D) g.create();
			g2.setColor(p._lineColor != null ? p._lineColor : Color.BLACK);
			float[] dash = p._lineStylePattern != null && p._lineStylePattern.length > 0 ? p._lineStylePattern : null;
			g2.setStroke(new BasicStroke(Math.max(1f, p._lineWidth), BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10,
					dash, 0));
			g2.drawLine(x, y + getIconHeight() / 2, x + getIconWidth(), y + getIconHeight() / 2);
			g2.dispose();
		}

		@Override
		public int getIconWidth() {
			return 24;
		}

		@Override
		public int getIconHeight() {
			return 10;
		}
	}
}
