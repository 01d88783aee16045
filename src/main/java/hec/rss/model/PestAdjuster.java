/*
 * Optional parameter-estimation adjustment of a downstream control rule's releases. Each
 * reservoir pulse routes its releases to the control point through its response coefficients: a
 * release at look-ahead offset j reaches offset j + (startLag - minOffset) + i with share
 * coefficient[i], on top of the flow already predicted from past releases. Offsets whose routed
 * flow misses the target in the direction the limit cares about (above a maximum, below a
 * minimum, either way for a specified limit) are corrected in turn: the miss is spread over the
 * releases reaching that offset in proportion to their shares (the least change that removes it),
 * keeping releases at or above zero. The passes repeat until the misses are below tolerance.
 */
package hec.rss.model;

import hec.model.RunTimeStep;

import rma.util.RMAConst;

public class PestAdjuster {

	static final int MAX_PASSES = 50;
	static final double TOLERANCE = 1.0e-6;

	public PestAdjuster() {
	}

	/**
	 * Adjusts adjustedReleases[r] (double[pulse][offset]) of the active reservoirs toward
	 * targetFlows[offset]; predictedFlows[r] holds each pulse's double[offset] of flow from past
	 * releases and pulseInfos[r] its ResPulseInfo[]. limitType is -1 for a minimum, 1 otherwise
	 * (a maximum); a specified target is corrected both ways when limitType is 0.
	 */
	public void adjust(RunTimeStep step, double[] targetFlows, Object[] predictedFlows, Object[] adjustedReleases,
			int minOffset, Object[] pulseInfos, int limitType, boolean[] activeReservoirs) {
		int nOffsets = targetFlows.length;
		for (int pass = 0; pass < MAX_PASSES; pass++) {
			double largestMiss = 0.0;
			for (int m = 0; m < nOffsets; m++) {
				double target = targetFlows[m];
				if (!RMAConst.isValidValue(target)) {
					continue;
				}
				double routed = routedFlow(m, predictedFlows, adjustedReleases, minOffset, pulseInfos);
				double miss = target - routed;
				if ((limitType > 0 && miss >= 0.0) || (limitType < 0 && miss <= 0.0)) {
					continue;
				}
				if (Math.abs(miss) <= TOLERANCE * Math.max(1.0, Math.abs(target))) {
					continue;
				}
				double sumSquares = 0.0;
				for (int r = 0; r < adjustedReleases.length; r++) {
					if (!isActive(activeReservoirs, r) || pulseInfos[r] == null) {
						continue;
					}
					ResPulseInfo[] infos = (ResPulseInfo[]) pulseInfos[r];
					double[][] releases = (double[][]) adjustedReleases[r];
					for (int p = 0; p < infos.length; p++) {
						double[] coef = infos[p].getCoefficients();
						int shift = infos[p].getStartLag() - minOffset;
						for (int i = 0; i < coef.length; i++) {
							int j = m - shift - i;
							if (j >= 0 && j < releases[p].length) {
								sumSquares += coef[i] * coef[i];
							}
						}
					}
				}
				if (sumSquares <= 0.0) {
					continue;
				}
				largestMiss = Math.max(largestMiss, Math.abs(miss));
				for (int r = 0; r < adjustedReleases.length; r++) {
					if (!isActive(activeReservoirs, r) || pulseInfos[r] == null) {
						continue;
					}
					ResPulseInfo[] infos = (ResPulseInfo[]) pulseInfos[r];
					double[][] releases = (double[][]) adjustedReleases[r];
					for (int p = 0; p < infos.length; p++) {
						double[] coef = infos[p].getCoefficients();
						int shift = infos[p].getStartLag() - minOffset;
						for (int i = 0; i < coef.length; i++) {
							int j = m - shift - i;
							if (j >= 0 && j < releases[p].length) {
								releases[p][j] = Math.max(0.0, releases[p][j] + miss * coef[i] / sumSquares);
							}
						}
					}
				}
			}
			if (largestMiss == 0.0) {
				return;
			}
		}
	}

	private static boolean isActive(boolean[] active, int r) {
		return active == null || (r < active.length && active[r]);
	}

	/**
	 * Flow at the control point at offset m: predicted flows plus routed adjusted releases.
	 */
	static double routedFlow(int m, Object[] predictedFlows, Object[] adjustedReleases, int minOffset, Object[] pulseInfos) {
		double flow = 0.0;
		for (int r = 0; r < adjustedReleases.length; r++) {
			if (pulseInfos[r] == null || adjustedReleases[r] == null) {
				continue;
			}
			ResPulseInfo[] infos = (ResPulseInfo[]) pulseInfos[r];
			double[][] releases = (double[][]) adjustedReleases[r];
			Object[] predicted = predictedFlows == null ? null : (Object[]) predictedFlows[r];
			for (int p = 0; p < infos.length; p++) {
				if (predicted != null && predicted[p] != null && m < ((double[]) predicted[p]).length) {
					double v = ((double[]) predicted[p])[m];
					if (RMAConst.isValidValue(v)) {
						flow += v;
					}
				}
				double[] coef = infos[p].getCoefficients();
				int shift = infos[p].getStartLag() - minOffset;
				for (int i = 0; i < coef.length; i++) {
					int j = m - shift - i;
					if (j >= 0 && j < releases[p].length) {
						flow += coef[i] * releases[p][j];
					}
				}
			}
		}
		return flow;
	}
}
