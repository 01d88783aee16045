/*
 * Holds three independent double arrays with accessors. The no-argument constructor starts all
 * three as empty arrays.
 */
package hec.rss.model.rs4engine;

public final class LinearSystemData {

	private double[] first;
	private double[] second;
	private double[] third;
	
	LinearSystemData(double[] first, double[] second, double[] third) {
		setFirst(first);
		setSecond(second);
		setThird(third);
	}
	
	/**
	 * rows and columns are ignored, and all three arrays start with length zero.
	 */
	private LinearSystemData(int rows, int columns) {
		this(new double[0], new double[0], new double[0]);
	}
	
	LinearSystemData() {
		this(0, 0);
	}
	
	public final double[] getFirst() {
		return first;
	}

	public final void setFirst(double[] first) {
		this.first = first;
	}

	public final double[] getSecond() {
		return second;
	}

	public final void setSecond(double[] second) {
		this.second = second;
	}

	public final double[] getThird() {
		return third;
	}

	public final void setThird(double[] third) {
		this.third = third;
	}

	/**
	 * Throws NullPointerException if first was set to null; getThirdLength behaves the same way
	 * for third.
	 */
	public final int getFirstLength() {
		return getFirst().length;
	}
	
	public final int getThirdLength() {
		return getThird().length;
	}
}
