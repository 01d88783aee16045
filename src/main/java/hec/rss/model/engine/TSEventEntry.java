/*
 * One listener of a series: the function to tell and the lag at which it uses the series. A change
 * at step i of the series queues the function at step i + lag (AbstractFunction.inputChanged). A
 * function listening to a storage function linked through routing reaches
 * (RSEngineTS.propagateToLinks) is told later by the rounded peak lag of each reach crossed.
 */
package hec.rss.model.engine;

import java.util.ArrayList;
import java.util.List;

public final class TSEventEntry {
	public RSFunction function;
	private int lag;
	private List<ReachRoutingTS> reaches;

	public TSEventEntry(RSFunction function, int lag) {
		this.function = function;
		this.lag = lag;
	}

	public TSEventEntry(RSFunction function, int lag, List<ReachRoutingTS> reaches) {
		this.function = function;
		this.lag = lag;
		this.reaches = reaches == null ? null : new ArrayList<ReachRoutingTS>(reaches);
	}

	public void valueChanged(int index, RSFunction source) {
		int delay = lag;
		if (reaches != null) {
			for (ReachRoutingTS reach : reaches) {
				delay += (int) Math.round(reach.getPeakValue(index));
			}
		}
		function.inputChanged(index, delay);
	}

	public int getLag() {
		return lag;
	}

	@Override
	public String toString() {
		return function + "(" + lag + ")";
	}
}
