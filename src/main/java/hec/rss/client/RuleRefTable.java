/*
 * The table of a yield analysis' reservoir row (reservoir, operation set, zone, tolerance): its
 * cells show the objects they hold by their names.
 */
package hec.rss.client;

import rma.swing.RmaJTable;

public class RuleRefTable extends RmaJTable
{
	public RuleRefTable(Object owner, String[] headers)
	{
		super(owner, headers);
	}
}
