/*
 * Converts the storage value on its input series into an elevation through the Storage's
 * storage-to-elevation relation and writes it to its output series at the same step.
 */
package hec.rss.model.engine;

import hec.rss.model.Storage;

public final class StorageElevationFunction extends AbstractFunction {

	private Storage storage;

	public StorageElevationFunction( ComputeGraph parent, String name, int steps, Storage storage){
		super( parent,name,steps);
		
		this.storage = storage;
	}
	
	@Override
	public final boolean computeAt( int step){
		RSTSRef in;
		if( (in = inputs.get(0)) == null)
			return false;
		
		double value;
		// An input equal to -Float.MAX_VALUE is treated as having no value, and the step is left
		// uncomputed with false.
		if( in.getTS() == null || (value = in.getTS().valueAt(step)) == -Float.MAX_VALUE)
			return false;

		RSTSRef out = outputs.get(0);
		if( out == null || out.getTS() == null)
			return false;

		double newVal;
		double oldVal = out.getTS().valueAt(step);

		newVal = storage.storageToElevation( value);
		// blend with the previous value once the step has been updated often
		int cnt = out.getTS().getUpdateCount(step);
		if( cnt > 5){
			double frac1, frac2;
			frac1 = 1.0;
			frac2 = 0.0;
			newVal = frac1 * newVal + frac2 * oldVal;
		}
		out.getTS().setValue( newVal, step, this);
		
		return true;
	}
}
