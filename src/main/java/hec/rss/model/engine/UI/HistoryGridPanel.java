/*
 * Shared part of the two engine viewers: a grid of columns (functions or series) by rows (steps)
 * scrolled by a column and a step offset, and a player over the engine's recorded history that
 * shows the first position entries (play advances one entry per timer tick until the last).
 */
package hec.rss.model.engine.UI;

import hec.rss.model.engine.ResSimEngine;

import java.awt.Dimension;

import javax.swing.Timer;

import rma.swing.RmaJPanel;

abstract class HistoryGridPanel extends RmaJPanel {
	static final int LABEL_WIDTH = 40;
	static final int HEADER_HEIGHT = 20;
	static final int CELL_WIDTH = 80;
	static final int CELL_HEIGHT = 16;

	ResSimEngine engine;
	int position;
	int columnOffset;
	int stepOffset;
	private Timer timer = new Timer(100, e -> {
		if (position < getHistoryCount()) {
			next();
		} else {
			pause();
		}
	});

	void setEngine(ResSimEngine engine) {
		this.engine = engine;
		position = 0;
		repaint();
	}

	/** number of recorded history entries */
	abstract int getHistoryCount();

	/** number of grid columns */
	abstract int getColumnCount();

	public int getNumSteps() {
		return engine == null ? 0 : engine.getStepCount();
	}

	public int getStepOffset() {
		return stepOffset;
	}

	void setStepOffset(int offset) {
		stepOffset = Math.max(0, offset);
		repaint();
	}

	void setColumnOffset(int offset) {
		columnOffset = Math.max(0, offset);
		repaint();
	}

	/**
	 * view gets the panel size, grid the size of one cell, draw the number of columns and steps
	 * that fit.
	 */
	public void getDrawDimensions(Dimension view, Dimension grid, Dimension draw) {
		view.setSize(getWidth(), getHeight());
		grid.setSize(CELL_WIDTH, CELL_HEIGHT);
		draw.setSize(Math.max(1, (getWidth() - LABEL_WIDTH) / CELL_WIDTH), Math.max(1, (getHeight() - HEADER_HEIGHT) / CELL_HEIGHT));
	}

	public void play() {
		timer.start();
	}

	public void pause() {
		timer.stop();
	}

	public void next() {
		show(position + 1);
	}

	public void prev() {
		show(position - 1);
	}

	public void last() {
		show(getHistoryCount());
	}

	public void reset() {
		pause();
		show(0);
	}

	private void show(int pos) {
		position = Math.max(0, Math.min(pos, getHistoryCount()));
		repaint();
	}
}
