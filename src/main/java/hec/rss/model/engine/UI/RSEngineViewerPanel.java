/*
 * Event viewer of an engine run: one column per function of the engine's graph, one row per step;
 * the player replays the recorded compute events, each cell showing how often its function has
 * run at its step so far, the latest event in red.
 */
package hec.rss.model.engine.UI;

import hec.rss.model.engine.ComputeEvent;
import hec.rss.model.engine.RSFunction;

import java.awt.Color;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RSEngineViewerPanel extends HistoryGridPanel {
	private RSEngineViewerFrame frame;

	public RSEngineViewerPanel() {
		setBackground(Color.WHITE);
	}

	public void setViewerFrame(RSEngineViewerFrame frame) {
		this.frame = frame;
	}

	private List<RSFunction> functions() {
		if (engine == null) {
			return Collections.emptyList();
		}
		return engine.getRootGraph().collectFunctions(new ArrayList<RSFunction>());
	}

	@Override
	int getHistoryCount() {
		return engine == null ? 0 : engine.getPendingEvents().size();
	}

	@Override
	int getColumnCount() {
		return functions().size();
	}

	public int getFuncCount() {
		return getColumnCount();
	}

	public int getFuncOffset() {
		return columnOffset;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (engine == null) {
			return;
		}
		List<RSFunction> functions = functions();
		int steps = getNumSteps();
		// One count per function and step of how many replayed events ran that function there;
		// Math.max keeps a row when the step count is 0.
		int[][] counts = new int[functions.size()][Math.max(steps, 1)];
		List<ComputeEvent> events = engine.getPendingEvents();
		ComputeEvent current = null;
		// Only the first position events count; an event whose function is not among the collected
		// columns or whose step is out of range adds no count but can still become current.
		for (int i = 0; i < position && i < events.size(); i++) {
			current = events.get(i);
			// Columns follow the order collectFunctions returns, which must match between this
			// loop and the drawing loop below since both call functions() anew.
			int col = functions.indexOf(current.getFunction());
			if (col >= 0 && current.getIndex() >= 0 && current.getIndex() < steps) {
				counts[col][current.getIndex()]++;
			}
		}
		for (int c = columnOffset; c < functions.size(); c++) {
			int x = LABEL_WIDTH + (c - columnOffset) * CELL_WIDTH;
			if (x > getWidth()) {
				break;
			}
			g.setColor(Color.BLACK);
			g.drawString(functions.get(c).getName(), x + 2, HEADER_HEIGHT - 4);
			for (int s = stepOffset; s < steps; s++) {
				int y = HEADER_HEIGHT + (s - stepOffset) * CELL_HEIGHT;
				if (y > getHeight()) {
					break;
				}
				if (c == columnOffset) {
					g.setColor(Color.BLACK);
					g.drawString(Integer.toString(s), 2, y + CELL_HEIGHT - 3);
				}
				// The latest event is matched by function identity and step, so only one cell can
				// turn red.
				boolean latest = current != null && current.getFunction() == functions.get(c) && current.getIndex() == s;
				// A cell with no events stays white; otherwise it is filled light gray, or red for
				// the latest event, and shows its count, for example 2 when the function ran twice
				// at that step among the replayed events.
				if (counts[c][s] > 0) {
					g.setColor(latest ? Color.RED : Color.LIGHT_GRAY);
					g.fillRect(x, y, CELL_WIDTH, CELL_HEIGHT);
					g.setColor(Color.BLACK);
					g.drawString(Integer.toString(counts[c][s]), x + 2, y + CELL_HEIGHT - 3);
				}
				g.setColor(Color.GRAY);
				g.drawRect(x, y, CELL_WIDTH, CELL_HEIGHT);
			}
		}
	}
}
