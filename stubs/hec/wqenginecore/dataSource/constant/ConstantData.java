/*
 * Stand-in for the maker's class hec.wqenginecore.dataSource.constant.ConstantData (not
 * obtainable). Own code, written from the callers: one constant value (NaN until given; empty
 * while undefined).
 */
package hec.wqenginecore.dataSource.constant;

import hec.wqenginecore.dataSource.Data;

import rma.util.RMAConst;

public class ConstantData extends Data {

	private double constantValue = Double.NaN;

	public ConstantData() {
		super("Constant");
	}

	public ConstantData(ConstantData other) {
		super(other);
		constantValue = other.constantValue;
	}

	public double getConstantValue() {
		return constantValue;
	}

	public void setConstantValue(double value) {
		constantValue = value;
	}

	@Override
	public String getType() {
		return "ConstantData";
	}

	@Override
	public boolean isEmpty() {
		return RMAConst.isUndefinedValue(constantValue);
	}
}
