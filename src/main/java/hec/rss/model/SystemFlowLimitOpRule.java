/*
 * System flow limit ("Flow Limit"): a limit on a system flow that varies with the date through a
 * seasonal record.
 */
package hec.rss.model;

import hec.model.RunTimeStep;
import hec.model.SeasonalRecord;

import rma.util.RMAConst;

public class SystemFlowLimitOpRule extends SystemOpRule {

	private String _ruleType;
	private SeasonalRecord _limitRecord = new SeasonalRecord();

	public SystemFlowLimitOpRule(String ruleType) {
		super();
		_ruleType = ruleType;
	}

	public String getRuleType() {
		return _ruleType;
	}

	public SeasonalRecord getLimitRecord() {
		return _limitRecord;
	}

	public void setLimitRecord(SeasonalRecord record) {
		_limitRecord = record;
	}

	/**
	 * The limit at the step's date; none when the record is empty.
	 */
	@Override
	public OpValue evaluateRule(RunTimeStep step, double value) {
		if (_limitRecord == null || _limitRecord.getDataArray() == null || _limitRecord.getDataArray().length == 0) {
			return null;
		}
		double limit = _limitRecord.interpolate(step.getHecTime());
		if (!RMAConst.isValidValue(limit)) {
			return null;
		}
		OpValue op = new OpValue();
		op.value = limit;
		op.type = getRuleLimitType();
		op.ruleid = getIndex();
		return op;
	}
}
