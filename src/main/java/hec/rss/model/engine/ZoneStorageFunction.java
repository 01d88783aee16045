/*
 * Evaluates a zone at the engine's independent value for each step and writes that result and its
 * storage equivalent to the function's two outputs.
 */
package hec.rss.model.engine;

import hec.rss.model.Storage;
import hec.rss.model.StorageZone;

public final class ZoneStorageFunction extends AbstractFunction {
	private StorageZone zone;
	private Storage storage;
	
	public ZoneStorageFunction (ComputeGraph graph, String name, int order, StorageZone zone, Storage storage) {
		super(graph, name, order);
		this.zone = zone;
		this.storage = storage;
	}
	
	@Override
	public final boolean computeAt (int index) {
		// The zone result goes to output 0, and the same result converted by elevationToStorage
		// goes to output 1. Returns true only if both were written. When output 1 is absent,
		// output 0 has still been set.
		double storageMax = zone.getIndpVarValue(engine.createRunTimeStep(index), false);
		RSTSRef tsref;
		if ((tsref = outputs.get(0)) != null) {
			if (tsref.getTimeSeries() != null) {
				tsref.getTimeSeries().setValue(storageMax, index, this);
			} else {
				return false;
			};
		} else {
			return false;
		};
		if ((tsref = outputs.get(1)) != null) {
			if (tsref.getTimeSeries() != null) {
				double volume = storage.elevationToStorage(storageMax);
				tsref.getTimeSeries().setValue(volume, index, this);
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
}
