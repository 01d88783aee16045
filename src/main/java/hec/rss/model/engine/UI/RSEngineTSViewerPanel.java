/*
 * Series viewer of an engine run: one column per engine series, one row per step; the player
 * replays the recorded value changes, each cell showing the series' value at that point of the
 * run (blank before its first change), the latest change in red.
 */
package hec.rss.model.engine.UI;

import hec.rss.model.engine.HistoryEntry;
import hec.rss.model.engine.RSEngineTS;

import java.awt.Color;
import java.awt.Graphics;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RSEngineTSViewerPanel extends HistoryGridPanel {
	private RSEngineTSViewerFrame frame;

	public RSEngineTSViewerPanel() {
		setBackground(Color.WHITE);
	}

	public void setViewerFrame(RSEngineTSViewerFrame frame) {
		this.frame = frame;
	}

	@Override
	int getHistoryCount() {
		return engine == null ? 0 : engine.getHistory().size();
	}

	@Override
	int getColumnCount() {
		return engine == null ? 0 : engine.getTimeSeriesList().size();
	}

	public int getTSCount() {
		return getColumnCount();
	}

	public int getTSOffset() {
		return columnOffset;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (engine == null) {
			return;
		}
		List<RSEngineTS> series = engine.getTimeSeriesList();
		int steps = getNumSteps();
		Map<RSEngineTS, Double[]> shown = new HashMap<RSEngineTS, Double[]>();
		List<HistoryEntry> history = engine.getHistory();
		HistoryEntry current = null;
		// Replays the first position entries in order, so a later change at the same step
		// overwrites an earlier one; current ends as entry position - 1, the one drawn red
		// (position 3 replays entries 0, 1 and 2 and marks entry 2).
		for (int i = 0; i < position && i < history.size(); i++) {
			current = history.get(i);
			// Each series gets one slot per step, left null until a change reaches it, so
			// untouched cells print blank; Math.max keeps the array non-empty when the engine has
			// no steps.
			Double[] values = shown.computeIfAbsent(current.getTimeSeries(), k -> new Double[Math.max(steps, 1)]);
			// A change at a step outside the engine's range is skipped rather than stored.
			if (current.getIndex() >= 0 && current.getIndex() < values.length) {
				values[current.getIndex()] = current.getValue();
			}
		}
		// Columns start at columnOffset and stop once a column's left edge passes the panel width:
		// with width 400 the fifth visible column starts at 40 + 4 * 80 = 360 and is drawn, the
		// sixth at 440 is not.
		for (int c = columnOffset; c < series.size(); c++) {
			int x = LABEL_WIDTH + (c - columnOffset) * CELL_WIDTH;
			if (x > getWidth()) {
				break;
			}
			RSEngineTS ts = series.get(c);
			g.setColor(Color.BLACK);
			g.drawString(ts.getName(), x + 2, HEADER_HEIGHT - 4);
			// Null for a series that no replayed entry has changed yet.
			Double[] values = shown.get(ts);
			for (int s = stepOffset; s < steps; s++) {
				int y = HEADER_HEIGHT + (s - stepOffset) * CELL_HEIGHT;
				if (y > getHeight()) {
					break;
				}
				// Step numbers go in the label strip only while drawing the first visible column,
				// so each row is labelled once.
				if (c == columnOffset) {
					g.setColor(Color.BLACK);
					g.drawString(Integer.toString(s), 2, y + CELL_HEIGHT - 3);
				}
				// The red fill is painted before the value and the border, so both stay visible
				// over it.
				if (current != null && current.getTimeSeries() == ts && current.getIndex() == s) {
					g.setColor(Color.RED);
					g.fillRect(x, y, CELL_WIDTH, CELL_HEIGHT);
				}
				if (values != null && values[s] != null) {
					g.setColor(Color.BLACK);
					g.drawString(String.format("%.2f", values[s]), x + 2, y + CELL_HEIGHT - 3);
				}
				g.setColor(Color.GRAY);
				g.drawRect(x, y, CELL_WIDTH, CELL_HEIGHT);
			}
		}
	}
}
