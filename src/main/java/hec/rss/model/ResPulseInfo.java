/*
 * Response of a downstream control point to a unit release from one outlet path of a reservoir.
 * coefficients[i] is the share of a release made at step t that reaches the point at step
 * t + startLag + i; the shares add up to one. The peak value is the lag of the largest share (as
 * a reach's impulse response peak and the compute's look-ahead take it), which callers split into
 * whole steps and a fraction of a step.
 */
package hec.rss.model;

public class ResPulseInfo {

	/**
	 * Shares below this are treated as no response when the leading and trailing zeros are cut.
	 */
	static final double TOLERANCE = 1.0e-6;

	/**
	 * Index of the reservoir child element (outlet) whose release this pulse describes.
	 */
	public int childIndex;
	private int startLag;
	private double[] coefficients;

	/**
	 * @param childIndex index of the releasing child element of the reservoir
	 * @param response share of a unit release arriving at lag 0, 1, 2 ... steps
	 */
	public ResPulseInfo(int childIndex, double[] response) {
		this.childIndex = childIndex;
		int first = 0;
		int last = response.length - 1;
		while (first < last && Math.abs(response[first]) < TOLERANCE) {
			first++;
		}
		while (last > first && Math.abs(response[last]) < TOLERANCE) {
			last--;
		}
		startLag = first;
		coefficients = new double[Math.max(1, last - first + 1)];
		double sum = 0.0;
		for (int i = 0; i < coefficients.length && first + i < response.length; i++) {
			coefficients[i] = response[first + i];
			sum += coefficients[i];
		}
		if (response.length == 0) {
			coefficients[0] = 1.0;
		} else if (Math.abs(sum) > TOLERANCE) {
			for (int i = 0; i < coefficients.length; i++) {
				coefficients[i] /= sum;
			}
		}
	}

	public int getChildIndex() {
		return childIndex;
	}

	public int getStartLag() {
		return startLag;
	}

	public int getCoefficientCount() {
		return coefficients.length;
	}

	public double[] getCoefficients() {
		return coefficients;
	}

	/**
	 * Lag, from the release, of the largest share; the first one wins a tie.
	 */
	public int getMaxLag() {
		int best = 0;
		for (int i = 1; i < coefficients.length; i++) {
			if (coefficients[i] > coefficients[best]) {
				best = i;
			}
		}
		return startLag + best;
	}

	/**
	 * Peak lag of the response in steps: that of the largest share. Example: start lag 2 with
	 * shares 0.5 and 0.5 gives 2.
	 */
	public double getPeakValue() {
		return getMaxLag();
	}

	public int getLagSteps() {
		return calcWholeSteps(getPeakValue());
	}

	public double getLagFraction() {
		return calcFractionOfStep(getPeakValue());
	}

	/**
	 * Whole steps of a lag: 2.75 gives 2; a negative lag gives 0.
	 */
	public static int calcWholeSteps(double lag) {
		if (!(lag > 0.0)) {
			return 0;
		}
		return (int) Math.floor(lag);
	}

	/**
	 * Fraction of a step left after the whole steps: 2.75 gives 0.75.
	 */
	public static double calcFractionOfStep(double lag) {
		if (!(lag > 0.0)) {
			return 0.0;
		}
		return lag - Math.floor(lag);
	}
}
