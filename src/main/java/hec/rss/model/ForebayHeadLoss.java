/*
 * The head lost in the forebay of an outlet: a table of flow to head loss.
 */
package hec.rss.model;

import hec.model.PairedValues;
import hec.rss.model.reports.AltInputReportSettings;

public class ForebayHeadLoss {

	/** flow (x) to head loss (y) */
	protected PairedValues _lossValues = new PairedValues();

	public ForebayHeadLoss() {
	}

	public PairedValues getLossValues() {
		return _lossValues;
	}

	public void setLossValues(double[] flows, double[] losses) {
		_lossValues = new PairedValues();
		_lossValues.setValues(flows, losses);
	}

	/** writes the table */
	public void outputReport(AltInputReportSettings settings, org.jdom.Element parent) {
		if (_lossValues == null || _lossValues.size() == 0) {
			return;
		}
		double[] x = _lossValues.getXValues();
		double[] y = _lossValues.getYValues();
		for (int i = 0; i < x.length; i++) {
			org.jdom.Element row = new org.jdom.Element("Row");
			row.setAttribute("Flow", Double.toString(x[i]));
			row.setAttribute("HeadLoss", Double.toString(y[i]));
			parent.addContent(row);
		}
	}
}
