/*
 * The routing graph of one compute, and the matrix systems built from it for a batch of steps.
 *
 * The variables are the series of the graph's nodes, each over the batch: column v * batch + n is
 * variable v at the run step plus n. The routing system has one row per step of the batch for
 * every edge's equation and every typed node's control, in the order they were met; it is square
 * when every series is defined by one of them. The regulated variables are the setting series of
 * the outlet controls (AdjustableFlowEquation): their values are the constants of those controls'
 * rows, so the routing responds to them through the embedding (routing row by regulated variable,
 * 1 where a control's row takes the variable) and the rate matrix (identity). The objective system
 * holds the rows of the objective equations (rules, guide curves, flow splits) over the routing
 * variables, with their weights on its diagonal; the regulation control system the rows of the
 * outlet constraints over the regulated variables.
 */
package hec.rss.model.rs4engine;

import hec.model.RunTimeStep;

import java.util.ArrayList;
import java.util.List;

final class GraphRouting {

	private final List<ElementBoundedList<?>> edges = new ArrayList<>();
	private final List<RankedItem> objEqns = new ArrayList<>();
	private final List<InputEquation> regCntrlEqns = new ArrayList<>();
	private final List<RowBuilder> rteEqns = new ArrayList<>();
	private final RSVarList vars = new RSVarList();
	private final RSVarList objVars = new RSVarList();
	private List<AdjustableFlowEquation> controls;
	private int batch = 1;

	void add(ElementBoundedList<?> edge) {
		edges.add(edge);
	}

	List<RankedItem> getObjEqnList() {
		return objEqns;
	}

	List<InputEquation> getRegEqnCntrlList() {
		collect();
		return regCntrlEqns;
	}

	/** sizes every equation to the batch */
	void setBatchSize(int size) {
		collect();
		batch = size;
		for (RowBuilder eq : rteEqns) {
			eq.resize(size);
		}
		for (RowBuilder eq : objEqns) {
			eq.resize(size);
		}
		for (RowBuilder eq : regCntrlEqns) {
			eq.resize(size);
		}
	}

	/**
	 * Gathers, once, the equations of the edges and the controls of the typed nodes, with the
	 * series of every node as the variables.
	 */
	private void collect() {
		if (controls != null) {
			return;
		}
		controls = new ArrayList<>();
		for (ElementBoundedList<?> edge : edges) {
			rteEqns.add(edge.getElement());
			for (int i = 0; i < edge.getInNodeCount(); i++) {
				addNode(edge.getInNode(i));
			}
			for (int i = 0; i < edge.getOutNodeCount(); i++) {
				addNode(edge.getOutNode(i));
			}
		}
	}

	private void addNode(GraphNode node) {
		if (!vars.contains(node.getItem())) {
			vars.add(node.getItem());
		}
		if (node instanceof TypedGraphNode && !rteEqns.contains(((TypedGraphNode<?>) node).getElement())) {
			TimeSeriesInputEquation control = ((TypedGraphNode<?>) node).getElement();
			rteEqns.add(control);
			if (control instanceof AdjustableFlowEquation) {
				controls.add((AdjustableFlowEquation) control);
				objVars.add(control.getSeries());
				regCntrlEqns.addAll(((AdjustableFlowEquation) control).getConstraints());
			}
		}
	}

	private static int rowCount(List<? extends RowBuilder> eqns) {
		int rows = 0;
		for (RowBuilder eq : eqns) {
			rows += eq.getRowCount();
		}
		return rows;
	}

	// ------------------------------------------------------------------ routing system

	RoutingAssembler buildRteSystem(int size, RunTimeStep step) {
		setBatchSize(size);
		RoutingAssembler sys = new RoutingAssembler(rowCount(rteEqns), vars.size() * batch);
		for (RowBuilder eq : rteEqns) {
			eq.addRows(vars, step);
		}
		sys.addForwardEntries(rteEqns);
		return sys;
	}

	void updateRteSystem(RoutingAssembler sys, RunTimeStep step) {
		for (RowBuilder eq : rteEqns) {
			eq.updateRows(step);
		}
		sys.addBackwardEntries(rteEqns);
	}

	double[] getRteVarVals(int size, RunTimeStep step) {
		return values(vars, size, step);
	}

	void setRteVarVals(double[] vals, int size, RunTimeStep step, int repeat) {
		setValues(vars, vals, size, step, repeat);
	}

	/** the equations that keep a state (the pools) follow the solved steps */
	void updateSystemState(RunTimeStep step, int size) {
		for (RowBuilder eq : rteEqns) {
			if (eq instanceof StatefulEquation) {
				((StatefulEquation) eq).updateState(step, size);
			}
		}
	}

	/** values[v * size + n] = variable v at the step plus n */
	private static double[] values(RSVarList list, int size, RunTimeStep step) {
		double[] vals = new double[list.size() * size];
		for (int v = 0; v < list.size(); v++) {
			for (int n = 0; n < size; n++) {
				vals[v * size + n] = list.get(v).getValue(step.getStep() + n);
			}
		}
		return vals;
	}

	/** writes the values of a batch of size steps repeat times, batch after batch, from the step */
	private static void setValues(RSVarList list, double[] vals, int size, RunTimeStep step, int repeat) {
		for (int v = 0; v < list.size(); v++) {
			NamedValues var = list.get(v);
			for (int r = 0; r < repeat; r++) {
				for (int n = 0; n < size; n++) {
					int at = step.getStep() + r * size + n;
					if (at < var.size()) {
						var.setValue(at, vals[v * size + n]);
					}
				}
			}
		}
	}

	// ------------------------------------------------------------------ objective system

	SquareMatrix buildObjSystem(int size, RunTimeStep step) {
		return buildSystem(objEqns, vars, step);
	}

	void updateObjSystem(SquareMatrix sys, int size, RunTimeStep step) {
		updateSystem(sys, objEqns, step);
	}

	/** the routing rows (one per row of the routing system) by the regulated variables */
	double[] buildObjEmbedding(int size) {
		int rows = rowCount(rteEqns);
		int cols = objVars.size() * batch;
		double[] embedding = new double[rows * cols];
		for (int j = 0; j < controls.size(); j++) {
			int first = 0;
			for (RowBuilder eq : rteEqns) {
				if (eq == controls.get(j)) {
					break;
				}
				first += eq.getRowCount();
			}
			for (int n = 0; n < batch; n++) {
				embedding[(first + n) * cols + LinearRow.flatIndex(j, n, batch)] = 1.0;
			}
		}
		return embedding;
	}

	double[] buildObjRateMat(int size) {
		double[] rate = new double[objVars.size() * batch * objVars.size() * batch];
		updateObjRateMat(size, rate);
		return rate;
	}

	/** the regulated variables act one to one */
	void updateObjRateMat(int size, double[] rate) {
		int len = objVars.size() * batch;
		for (int i = 0; i < len; i++) {
			for (int j = 0; j < len; j++) {
				rate[i * len + j] = i == j ? 1.0 : 0.0;
			}
		}
	}

	double[] getObjVarVals(int size, RunTimeStep step) {
		return values(objVars, size, step);
	}

	void setObjVarVals(double[] vals, int size, RunTimeStep step, int repeat) {
		setValues(objVars, vals, size, step, repeat);
	}

	// ------------------------------------------------------------------ regulation control system

	SquareMatrix buildRegCntrlSystem(int size, RunTimeStep step) {
		return buildSystem(regCntrlEqns, objVars, step);
	}

	void updateRegCntrlSystem(SquareMatrix sys, int size, RunTimeStep step) {
		updateSystem(sys, regCntrlEqns, step);
	}

	/** the rows of the equations over the variables, with their weights on the diagonal */
	private SquareMatrix buildSystem(List<? extends RegulatedEquation> eqns, RSVarList columns, RunTimeStep step) {
		SquareMatrix sys = new SquareMatrix(rowCount(eqns), columns.size() * batch);
		for (RegulatedEquation eq : eqns) {
			eq.addRows(columns, step);
			eq.updateValues(step);
		}
		sys.addForwardEntries(eqns);
		sys.addBackwardEntries(eqns);
		return sys;
	}

	private static void updateSystem(SquareMatrix sys, List<? extends RegulatedEquation> eqns, RunTimeStep step) {
		for (RegulatedEquation eq : eqns) {
			eq.updateRows(step);
		}
		sys.addBackwardEntries(eqns);
	}
}
