/*
 * Pulse data of the reservoirs above one downstream control point, for one run. For a reservoir
 * it finds each distinct outlet path (outlets releasing to the same node share one) that reaches
 * the control point, and routes a unit release along it: the response is the combination
 * (convolution) of the routing coefficients of the reaches passed. Each path gives a ResPulseInfo,
 * keyed in the reservoir's table by the index of the outlet child that releases through it. The
 * routings' coefficients are those of a pulse on the outlet element's pulse flow where it sets
 * one (not the default), else on the routings' default flow.
 */
package hec.rss.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class DownstreamOp {

	/** longest element path walked from an outlet to the control point */
	static final int MAX_PATH = 1000;

	private final RssSystem _system;
	private final RssNode _controlNode;
	private final Map<Integer, Hashtable> _pulseTables = new HashMap<Integer, Hashtable>();

	public DownstreamOp(RssSystem system, RssNode controlNode) {
		_system = system;
		_controlNode = controlNode;
	}

	/**
	 * The pulse table (child index to ResPulseInfo) of the reservoir of the network index, built
	 * on first use; empty when no outlet path reaches the control point.
	 */
	public Hashtable getResPulseTable(int reservoirIndex) {
		Hashtable table = _pulseTables.get(reservoirIndex);
		if (table == null) {
			table = new Hashtable();
			ReservoirElement res = _system == null ? null : _system.findReservoir(reservoirIndex);
			if (res != null) {
				buildPulses(res, table);
			}
			_pulseTables.put(reservoirIndex, table);
		}
		return table;
	}

	private void buildPulses(ReservoirElement res, Hashtable table) {
		List<RssNode> seen = new ArrayList<RssNode>();
		Element storage = res.getStorageElement();
		for (int i = 0; i < res.getChildElementCount(); i++) {
			Element child = res.getChildElementAt(i);
			if (child == null || child == storage) {
				continue;
			}
			RssNode node = child.getDownstreamNode();
			if (node == null) {
				node = res.getDownstreamNode();
			}
			if (node == null || seen.contains(node)) {
				continue;
			}
			seen.add(node);
			double base = child instanceof ReservoirOutletElement
				&& !((ReservoirOutletElement) child).getUseDefaultPulseFlow()
				? ((ReservoirOutletElement) child).getPulseFlow() : Routing.DEFAULT_PULSE_BASE_FLOW;
			double[] response = responseFrom(node, base);
			if (response != null) {
				table.put(i, new ResPulseInfo(i, response));
			}
		}
	}

	/**
	 * Response at the control point to a unit release entering at the node (index = lag in
	 * steps), with the routings' coefficients at the base flow, or null when the path does not
	 * reach the point.
	 */
	double[] responseFrom(RssNode node, double baseFlow) {
		double[] response = {1.0};
		for (int n = 0; n < MAX_PATH && node != null; n++) {
			if (node == _controlNode) {
				return response;
			}
			Element element = node.getDownstreamElement();
			if (element == null) {
				return null;
			}
			Function f = element.getFunction();
			if (f instanceof Routing) {
				double[] coef = ((Routing) f).getCoefArray(baseFlow);
				// the pulse left the routing marked seeded: unseeded again, the run seeds it
				((Routing) f).initializeStandalone();
				if (coef != null && coef.length > 0) {
					response = convolve(response, coef);
				}
			}
			node = element.getDownstreamNode();
		}
		return null;
	}

	/**
	 * Combined response of two responses in series: c[i+j] += a[i] * b[j].
	 */
	static double[] convolve(double[] a, double[] b) {
		double[] c = new double[a.length + b.length - 1];
		for (int i = 0; i < a.length; i++) {
			for (int j = 0; j < b.length; j++) {
				c[i + j] += a[i] * b[j];
			}
		}
		return c;
	}
}
