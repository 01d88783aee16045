/*
 * Modified Puls (storage-outflow) routing: the storage of each sub-reach is a function (table) of
 * its outflow, and each step solves (I1+I2)/2 - (O1+O2)/2 = (S2-S1)/dt for O2.
 */
package hec.rss.model;

import hec.model.PairedValues;
import hec.rss.model.reports.AltInputReportSettings;

public class PulsChannelRouting extends SubreachRouting {

	/** outflow (x) to storage in acre-feet (y) */
	protected PairedValues _storageOutflowValues = new PairedValues();
	protected int _numberOfSubreaches = 1;

	public PulsChannelRouting() {
		super();
	}

	public PulsChannelRouting(Element element) {
		super(element);
	}

	public void setStorageOutflowValues(double[] outflows, double[] storages) {
		_storageOutflowValues = new PairedValues();
		_storageOutflowValues.setValues(outflows, storages);
	}

	@Override
	double subreachStep(double i1, double i2, double o1, int minutes) {
		return PulsChannelRoutingWithLosses.pulsStep(_storageOutflowValues, 0.0, i1, i2, o1, minutes * 60);
	}

	@Override
	public int getNumberSubreaches() {
		return _numberOfSubreaches;
	}

	@Override
	public void outputReport(AltInputReportSettings settings, org.jdom.Element parent) {
		parent.setAttribute("NumOfSubReaches", Integer.toString(_numberOfSubreaches));
	}

	@Override
	public synchronized Object clone() {
		PulsChannelRouting copy = (PulsChannelRouting) super.clone();
		copy._storageOutflowValues = _storageOutflowValues == null ? null : _storageOutflowValues.clone();
		return copy;
	}
}
