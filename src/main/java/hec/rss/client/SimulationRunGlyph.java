/*
 * Draws a simulation run on the map of the simulation mode: the network of the run's alternative,
 * through an RssSystemGlyph that it holds (and finds for findGlyphOfClass). The run's network is
 * the one the simulation mode read for the run (RSimSimulationMode.getRssRun), looked up at each
 * use, since a compute reads the run again.
 */
package hec.rss.client;

import hec.clientapp.client.ClientApp;
import hec.clientapp.client.ClientMode;
import hec.clientapp.model.SimulationRun;
import hec.map.LocalPt;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.WorldRect;
import hec.rss.model.RssRun;
import hec.rss.model.RssSystem;

import java.awt.Graphics;
import java.util.Collections;
import java.util.List;

public class SimulationRunGlyph extends MapGlyph {

	private RssSystemGlyph _systemGlyph;

	public SimulationRunGlyph(MapPanel mapPanel, SimulationRun run) {
		super(mapPanel, run);
	}

	/** The glyph of the run's network (made again when the run was read again); null while the run has none. */
	private RssSystemGlyph systemGlyph() {
		if (ClientApp.frame() != null) {
			ClientMode mode = ClientApp.frame().getModeByClass(RSimSimulationMode.class);
			RssRun run = mode instanceof RSimSimulationMode ? ((RSimSimulationMode) mode).getRssRun(getName()) : null;
			RssSystem network = run == null ? null : run.getNetwork();
			if (network != null && (_systemGlyph == null || _systemGlyph.getMap() != network)) {
				_systemGlyph = new RssSystemGlyph(_mapPanel, network);
			}
		}
		return _systemGlyph;
	}

	@Override
	public void draw(Graphics g, MapScale scale) {
		RssSystemGlyph glyph = systemGlyph();
		if (glyph != null) {
			glyph.draw(g, scale);
		}
	}

	@Override
	public MapGlyph findGlyphOfClass(String className) {
		MapGlyph found = super.findGlyphOfClass(className);
		RssSystemGlyph glyph = systemGlyph();
		return found == null && glyph != null ? glyph.findGlyphOfClass(className) : found;
	}

	@Override
	public void clearSelection() {
		if (_systemGlyph != null) {
			_systemGlyph.clearSelection();
		}
	}

	@Override
	public WorldRect getExtent() {
		RssSystemGlyph glyph = systemGlyph();
		return glyph == null ? null : glyph.getExtent();
	}

	@Override
	public List<Object> findObjectsAt(LocalPt pt, MapScale scale) {
		RssSystemGlyph glyph = systemGlyph();
		return glyph == null ? Collections.emptyList() : glyph.findObjectsAt(pt, scale);
	}
}
