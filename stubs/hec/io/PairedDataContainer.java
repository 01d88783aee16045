/*
 * Stand-in for the maker's class hec.io.PairedDataContainer (not obtainable). Own code: a
 * public-field paired-data record: numberOrdinates x values in xOrdinates, numberCurves curves of
 * y values in yOrdinates[curve][ordinate], optional curve labels, and the x and y parameter,
 * units and type texts.
 */
package hec.io;

public class PairedDataContainer extends DataContainer {

	private static final long serialVersionUID = 1L;

	public double[] xOrdinates;
	public double[][] yOrdinates;
	public int numberOrdinates;
	public int numberCurves;
	public String[] labels;
	public boolean labelsUsed;
	public boolean[] curveVisible;
	/** Plot x against y the other way round. */
	public boolean switchXyAxis;
	public String xparameter;
	public String yparameter;
	public String xunits;
	public String yunits;
	public String xtype;
	public String ytype;
	/** Date text of the record, if any. */
	public String date;

	public PairedDataContainer() {
	}

	public String[] getLabels() {
		return labels;
	}

	public void setLabels(String[] labels) {
		this.labels = labels;
	}

	@Override
	public Object clone() {
		PairedDataContainer copy = (PairedDataContainer) super.clone();
		copy.xOrdinates = xOrdinates == null ? null : xOrdinates.clone();
		if (yOrdinates != null) {
			copy.yOrdinates = new double[yOrdinates.length][];
			for (int i = 0; i < yOrdinates.length; i++) {
				copy.yOrdinates[i] = yOrdinates[i] == null ? null : yOrdinates[i].clone();
			}
		}
		copy.labels = labels == null ? null : labels.clone();
		copy.curveVisible = curveVisible == null ? null : curveVisible.clone();
		return copy;
	}

	@Override
	public String toString() {
		return fullName + " (" + numberCurves + " curves of " + numberOrdinates + " ordinates)";
	}
}
