/*
 * Table model of reach cell lengths, in one of two forms.
 * - For the cell length editor (new(CellLengthEditorPanel, RssWQGeometry)): one row per reach
 *   sub-domain of the geometry with its minimum and maximum cell length (column 0 the SubDomain,
 *   columns 1 and 2 Doubles, null when not given); only the two length columns are editable.
 * - For the cell-length table dialog (new(ShowTableCellLengthsPanel)): addSubDomain appends the
 *   cells a reach is divided into, one row per cell with its name and length. A reach of length L
 *   (the distance between the stream stations of its upstream and downstream nodes) gets the
 *   fewest equal cells no longer than the maximum length, and fewer if that makes them shorter
 *   than the minimum; the limits are the global ones or the reach's own, as the geometry's
 *   ReachCellLengthDefinition says (RAS cross-section cells are not known here: the global limits
 *   are used). A reach without limits is one cell.
 */
package hec.rss.wq.client.geometry;

import hec.rss.model.ReachElement;
import hec.rss.model.RssNode;
import hec.rss.model.RssSystem;
import hec.rss.plugins.waterquality.model.ReachCellLengthDefinition;
import hec.rss.plugins.waterquality.model.ReachCellLengthDefinitionType;
import hec.rss.plugins.waterquality.model.RssWQGeometry;
import hec.wqenginecore.geometry.SubDomain;
import hec.wqengineimpl.geometry.WQGeoSubDomain;
import hec.wqengineimpl.geometry.WQSubDomainRef;

import java.util.Vector;

import rma.swing.table.AbstractRmaTableModel;
import rma.util.RMAConst;
import rma.util.RMAIO;

public class CellLengthTableModel extends AbstractRmaTableModel
{
	private ShowTableCellLengthsPanel _showPanel;
	private boolean _editable;

	/**
	 * The editor form: one row per reach of the geometry with its stored limits.
	 */
	public CellLengthTableModel(CellLengthEditorPanel panel, RssWQGeometry geometry)
	{
		m_columnNames = panel._headers;
		_editable = true;
		if (geometry == null)
		{
			return;
		}
		ReachCellLengthDefinition definition = geometry.getReachLengthDefinition();
		for (SubDomain reach : geometry.getReaches())
		{
			Vector<Object> row = new Vector<>(3);
			row.add(reach);
			WQSubDomainRef ref = (WQSubDomainRef) reach.getRef();
			row.add(definition != null ? definition.getMinimum(ref) : null);
			row.add(definition != null ? definition.getMaximum(ref) : null);
			getDataVector().add(row);
		}
	}

	/**
	 * The table-dialog form: empty until addSubDomain.
	 */
	public CellLengthTableModel(ShowTableCellLengthsPanel panel)
	{
		m_columnNames = panel._headers;
		_showPanel = panel;
	}

	@Override
	public boolean isCellEditable(int row, int column)
	{
		return _editable && column > 0;
	}

	@Override
	public void setValueAt(Object value, int row, int column)
	{
		if (column == 0)
		{
			return;
		}
		double d = RMAIO.parseDouble(value);
		super.setValueAt(RMAConst.isValidValue(d) && Double.isFinite(d) ? d : null, row, column);
	}

	/**
	 * Appends the rows of the cells of the sub-domain (a reach of the panel's geometry).
	 */
	public void addSubDomain(SubDomain subDomain)
	{
		RssWQGeometry geometry = _showPanel._selectedGeo != null ? _showPanel._selectedGeo.getRssWqGeometry() : null;
		RssSystem network = _showPanel._selectedGeo != null ? _showPanel._selectedGeo.getNetwork() : null;
		ReachElement reach = network != null && subDomain instanceof WQGeoSubDomain
				? _showPanel.getReachElement(network, (WQGeoSubDomain) subDomain) : null;
		RssNode up = reach != null ? reach.getUpstreamNode() : null;
		RssNode down = reach != null ? reach.getDownstreamNode() : null;
		if (geometry == null || up == null || down == null)
		{
			addRow(rowOf(subDomain.getName(), null));
			return;
		}
		double length = Math.abs(up.getStreamStation() - down.getStreamStation());
		ReachCellLengthDefinition definition = geometry.getReachLengthDefinition();
		Double min = null;
		Double max = null;
		if (definition != null)
		{
			if (definition.getType() == ReachCellLengthDefinitionType.SubDomain)
			{
				WQSubDomainRef ref = (WQSubDomainRef) subDomain.getRef();
				min = definition.getMinimum(ref);
				max = definition.getMaximum(ref);
			}
			else
			{
				min = definition.getGlobalMinimum();
				max = definition.getGlobalMaximum();
			}
		}
		int count = cellCount(length, min, max);
		double cellLength = length / count;
		for (int i = 1; i <= count; i++)
		{
			addRow(rowOf(subDomain.getName() + " cell " + i, cellLength));
		}
	}

	/**
	 * The number of equal cells a reach of the length is divided into: the fewest no longer than
	 * max, reduced while they would be shorter than min; at least one.
	 */
	static int cellCount(double length, Double min, Double max)
	{
		int count = 1;
		if (max != null && max > 0 && length > 0)
		{
			count = (int) Math.ceil(length / max);
		}
		if (min != null && min > 0)
		{
			while (count > 1 && length / count < min)
			{
				count--;
			}
		}
		return Math.max(1, count);
	}

	private static Vector<Object> rowOf(String name, Double length)
	{
		Vector<Object> row = new Vector<>(2);
		row.add(name);
		row.add(length);
		return row;
	}
}
