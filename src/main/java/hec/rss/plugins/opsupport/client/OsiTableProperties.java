/*
 * The looks of the operation-support grid's cells, one per cell state: a normal value, an
 * override entered, a value above the variable's maximum or below its minimum, observed data, a
 * step of the lookback, and a series that is not edited. The colours are those of the grid
 * (OpSupportTablePanel.bgColors and fgColors).
 */
package hec.rss.plugins.opsupport.client;

public class OsiTableProperties {

	public static final int NORMAL = 0;
	public static final int OVERRIDE = 1;
	public static final int ABOVE_MAX = 2;
	public static final int BELOW_MIN = 3;
	public static final int OBSERVED = 4;
	public static final int LOOKBACK = 5;
	public static final int NOT_EDITABLE = 6;

	private final OsiTableProperty[] _properties = {
		new OsiTableProperty(null, OpSupportTablePanel.fgColors[0], false),
		new OsiTableProperty(null, OpSupportTablePanel.fgColors[1], true),
		new OsiTableProperty(null, OpSupportTablePanel.fgColors[5], true),
		new OsiTableProperty(null, OpSupportTablePanel.fgColors[6], true),
		new OsiTableProperty(OpSupportTablePanel.bgColors[3], OpSupportTablePanel.fgColors[4], false),
		new OsiTableProperty(OpSupportTablePanel.bgColors[1], OpSupportTablePanel.fgColors[3], false),
		new OsiTableProperty(OpSupportTablePanel.bgColors[3], OpSupportTablePanel.fgColors[0], false)};

	public OsiTableProperty getProperty(int state) {
		return _properties[state];
	}
}
