/*
 * Stand-in for the maker's class hec.gfx2d.PairedDataSet (not obtainable). Own code, written from
 * the callers: plotted paired data, holding the container it was made from (_pairedData,
 * getData()); x values are its ordinates, y values its first curve. The parameter ids are those
 * of the container's x and y parameter names (hec.data.Parameter; -1 when not known).
 */
package hec.gfx2d;

import hec.data.Parameter;
import hec.io.PairedDataContainer;

import java.util.Arrays;

public class PairedDataSet extends G2dData {

	public PairedDataContainer _pairedData;

	public PairedDataSet(PairedDataContainer pairedData) {
		_pairedData = pairedData;
		if (pairedData != null) {
			xunits = pairedData.xunits;
			yunits = pairedData.yunits;
			setXParameterId(parameterId(pairedData.xparameter));
			setYParameterId(parameterId(pairedData.yparameter));
			setName(pairedData.fullName);
		}
	}

	public PairedDataContainer getData() {
		return _pairedData;
	}

	@Override
	public double[] getXValues() {
		if (_pairedData == null || _pairedData.xOrdinates == null) {
			return null;
		}
		return Arrays.copyOf(_pairedData.xOrdinates, count());
	}

	@Override
	public double[] getYValues() {
		if (_pairedData == null || _pairedData.yOrdinates == null || _pairedData.yOrdinates.length == 0
				|| _pairedData.yOrdinates[0] == null) {
			return null;
		}
		return Arrays.copyOf(_pairedData.yOrdinates[0], count());
	}

	private int count() {
		int count = _pairedData.xOrdinates.length;
		if (_pairedData.yOrdinates != null && _pairedData.yOrdinates.length > 0 && _pairedData.yOrdinates[0] != null) {
			count = Math.min(count, _pairedData.yOrdinates[0].length);
		}
		return _pairedData.numberOrdinates > 0 ? Math.min(count, _pairedData.numberOrdinates) : count;
	}

	private static int parameterId(String name) {
		if (name == null || name.isBlank()) {
			return -1;
		}
		try {
			return new Parameter(name.trim()).getParameterId();
		} catch (IllegalArgumentException e) {
			return -1;
		}
	}
}
