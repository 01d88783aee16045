/*
 * Distributes a downstream control rule through the network between its reservoirs and its
 * control point by a linear system solved at each step. The rule function adds the row fixing the
 * control series at the rule's value; every function of the distribution graph adds its balance
 * or fixing rows (getMatrixEqns), asking for the column of each series it uses. A column stands
 * for one series at one step: an INPUT reference is read at step - lag, an OUTPUT reference
 * written at step + lag. Columns only ever asked for as INPUT are known and held at the series'
 * current value. The system is solved in the least-squares sense, and the value found for every
 * other unknown series becomes the rule's limit there (a maximum, a minimum or both, as the rule's
 * limit type says), at the rule's priority.
 */
package hec.rss.model.engine;

import hec.rss.model.OpRule;

import java.util.ArrayList;
import java.util.List;

public class RSMatrixDistFunc extends AbstractFunction implements RSDistributionFunction {
	/** Whether a function reads (INPUT) or determines (OUTPUT) the series of a column. */
	public enum TSUSE {INPUT, OUTPUT}

	private int ruleIndex;
	private RSDistributionFunction.DIRECTION direction = RSDistributionFunction.DIRECTION.UP;
	private DownstreamReleaseFunction ruleFunction;
	private ComputeGraph distributionGraph;

	private List<RSEngineTS> columnTS = new ArrayList<RSEngineTS>();
	private List<Integer> columnOffset = new ArrayList<Integer>();
	private List<Boolean> columnUnknown = new ArrayList<Boolean>();
	private List<MatrixEquation> equations = new ArrayList<MatrixEquation>();

	public RSMatrixDistFunc(ComputeGraph graph, String name, int order, int ruleIndex) {
		super(graph, name, order);
		this.ruleIndex = ruleIndex;
	}

	public int getRuleIndex() {
		return ruleIndex;
	}

	public void setRuleFunction(DownstreamReleaseFunction ruleFunction) {
		this.ruleFunction = ruleFunction;
	}

	public void setDistributionGraph(ComputeGraph graph) {
		this.distributionGraph = graph;
	}

	@Override
	public void setDirection(RSDistributionFunction.DIRECTION direction) {
		this.direction = direction;
	}

	public RSDistributionFunction.DIRECTION getDirection() {
		return direction;
	}

	/** nothing to prepare: the system is built anew at each step */
	@Override
	public void initDistributionMethod() {
	}

	public void addEquation(MatrixEquation equation) {
		equations.add(equation);
	}

	/** the column of the series of the reference at the step it is used at, added when new */
	public int getColumn(RSTSRef ref, TSUSE use) {
		int offset = use == TSUSE.INPUT ? -ref.getLag() : ref.getLag();
		for (int c = 0; c < columnTS.size(); c++) {
			if (columnTS.get(c) == ref.getTS() && columnOffset.get(c) == offset) {
				if (use == TSUSE.OUTPUT) {
					columnUnknown.set(c, Boolean.TRUE);
				}
				return c;
			}
		}
		columnTS.add(ref.getTS());
		columnOffset.add(offset);
		columnUnknown.add(use == TSUSE.OUTPUT);
		return columnTS.size() - 1;
	}

	public int getColumnIndex(RSTSRef ref, TSUSE use) {
		return getColumn(ref, use);
	}

	public int getTSIndex(RSTSRef ref, TSUSE use) {
		return getColumn(ref, use);
	}

	public int getVariableIndex(RSTSRef ref, TSUSE use) {
		return getColumn(ref, use);
	}

	@Override
	public boolean computeAt(int step) {
		if (ruleFunction == null || distributionGraph == null) {
			return false;
		}
		columnTS.clear();
		columnOffset.clear();
		columnUnknown.clear();
		equations.clear();
		int row = 0;
		ruleFunction.getMatrixEqns(this, step, row++);
		for (RSFunction f : distributionGraph.getFunctions(null)) {
			if (f != ruleFunction && f != this) {
				f.getMatrixEqns(this, step, row++);
			}
		}
		int n = columnTS.size();
		if (n == 0) {
			return true;
		}
		for (int c = 0; c < n; c++) {
			if (!columnUnknown.get(c)) {
				double known = columnTS.get(c).valueAtClamped(step + columnOffset.get(c));
				equations.add(new MatrixEquation(row++, known, new int[] {c}, new double[] {1.0}));
			}
		}
		double[] x = solve(equations, n);
		if (x == null) {
			return false;
		}
		int limitType = ruleFunction.getOpRule() == null ? OpRule.LIMIT_TYPE_SPEC : ruleFunction.getOpRule().getRuleLimitType();
		int priority = ruleFunction.getPriority(step);
		RSEngineTS target = ruleFunction.targetLimits.isEmpty() ? null : ruleFunction.targetLimits.get(0).getTS();
		for (int c = 0; c < n; c++) {
			RSEngineTS ts = columnTS.get(c);
			int at = step + columnOffset.get(c);
			if (!columnUnknown.get(c) || ts == null || ts == target || at < 0 || at >= ts.getLength()) {
				continue;
			}
			RSRuleLimit limit = new RSRuleLimit();
			limit.clear();
			if (limitType == OpRule.LIMIT_TYPE_MIN || limitType == OpRule.LIMIT_TYPE_SPEC) {
				limit.setMin(x[c]);
			}
			if (limitType == OpRule.LIMIT_TYPE_SPEC || limitType == OpRule.LIMIT_TYPE_MAX) {
				limit.setMax(x[c]);
			}
			limit.priority = priority;
			ts.setRuleLimit(limit, at, this, ruleIndex);
		}
		return true;
	}

	/**
	 * Least-squares solution of the rows over n columns (the normal equations, with a very small
	 * ridge so that columns no row fixes come out 0), or null if it cannot be solved.
	 */
	static double[] solve(List<MatrixEquation> rows, int n) {
		double[][] a = new double[n][n + 1];
		for (MatrixEquation eq : rows) {
			for (int i = 0; i < eq.cols.length; i++) {
				int ci = eq.cols[i];
				for (int j = 0; j < eq.cols.length; j++) {
					a[ci][eq.cols[j]] += eq.coefs[i] * eq.coefs[j];
				}
				a[ci][n] += eq.coefs[i] * eq.rhs;
			}
		}
		for (int i = 0; i < n; i++) {
			a[i][i] += 1.0E-10;
		}
		for (int p = 0; p < n; p++) {
			int best = p;
			for (int r = p + 1; r < n; r++) {
				if (Math.abs(a[r][p]) > Math.abs(a[best][p])) {
					best = r;
				}
			}
			double[] t = a[p];
			a[p] = a[best];
			a[best] = t;
			if (Math.abs(a[p][p]) < 1.0E-14) {
				return null;
			}
			for (int r = 0; r < n; r++) {
				if (r != p && a[r][p] != 0.0) {
					double f = a[r][p] / a[p][p];
					for (int c = p; c <= n; c++) {
						a[r][c] -= f * a[p][c];
					}
				}
			}
		}
		double[] x = new double[n];
		for (int i = 0; i < n; i++) {
			x[i] = a[i][n] / a[i][i];
		}
		return x;
	}
}
