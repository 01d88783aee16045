/*
 * The output tab of the alternative editor: which computed series a run writes to its DSS output
 * file. Either every series, or only those checked in the table of the network's elements and
 * their computed parameters. Any change to the table marks the editor modified.
 */
package hec.rss.client;

import hec.clientapp.model.TSRecordProxy;
import hec.lang.NamedType;
import hec.rss.model.DssOutputData;
import hec.rss.model.Element;
import hec.rss.model.RssAlt;
import hec.rss.model.RssSystem;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.table.DefaultTableModel;

import rma.swing.RmaJTable;

public class DssOutputPanel extends JPanel implements AlternativePanel
{
	static final int WRITE_COL = 2;

	/** told of every change */
	final AlternativeEditor _parentPanel;
	final JCheckBox _writeAllCheck = new JCheckBox("Write All Computed Time Series");
	final RmaJTable _table = new RmaJTable(this, new String[] {"Element", "Parameter", "Write"}) {
		@Override
		public boolean isCellEditable(int row, int column)
		{
			return column == WRITE_COL && !_writeAllCheck.isSelected();
		}

		@Override
		public Class<?> getColumnClass(int column)
		{
			return column == WRITE_COL ? Boolean.class : Object.class;
		}
	};
	/** the element and parameter id of each row */
	private final List<Object[]> _rows = new ArrayList<>();
	private RssSystem _system;

	DssOutputPanel(AlternativeEditor parent)
	{
		super(new BorderLayout());
		_parentPanel = parent;
		_table.setAddRemoveEnabled(false);
		add(_writeAllCheck, BorderLayout.NORTH);
		add(_table.getScrollPane(), BorderLayout.CENTER);
		_writeAllCheck.addActionListener(e -> {
			_table.repaint();
			_parentPanel.setModified(true);
		});
		// the editor ignores the changes made while it fills its tabs
		_table.getModel().addTableModelListener(new DssOutputTableModelListener(this));
	}

	@Override
	public String getTabname()
	{
		return "Output";
	}

	@Override
	public void setSystem(RssSystem system)
	{
		_system = system;
	}

	@Override
	public void fillPanel(NamedType object)
	{
		if (!(object instanceof RssAlt))
		{
			return;
		}
		RssAlt alt = (RssAlt) object;
		RssSystem system = _system != null ? _system : alt.getSystem();
		DssOutputData data = alt.getWriteDSSOutputDataTable();
		clearPanel();
		_writeAllCheck.setSelected(data.writeAll());
		if (system == null)
		{
			return;
		}
		DefaultTableModel model = (DefaultTableModel) _table.getModel();
		for (Element e : system.getAllElements())
		{
			for (Object o : e.getComputedTSRecordProxies())
			{
				TSRecordProxy proxy = (TSRecordProxy) o;
				_rows.add(new Object[] {e, proxy.getVariableId()});
				model.addRow(new Object[] {e.getName(), proxy.getParamName(),
					data.isSelected(e.getElementType(), e.getIndex(), proxy.getVariableId())});
			}
		}
	}

	@Override
	public boolean savePanel(RssAlt alt)
	{
		if (alt == null)
		{
			return true;
		}
		_table.commitEdit(true);
		DssOutputData data = alt.getWriteDSSOutputDataTable();
		data.setWriteAll(_writeAllCheck.isSelected());
		for (int row = 0; row < _rows.size(); row++)
		{
			Element e = (Element) _rows.get(row)[0];
			data.setWriteRecord(e.getElementType(), e.getIndex(), (Integer) _rows.get(row)[1],
				Boolean.TRUE.equals(_table.getValueAt(row, WRITE_COL)));
		}
		return true;
	}

	@Override
	public void clearPanel()
	{
		_rows.clear();
		((DefaultTableModel) _table.getModel()).setRowCount(0);
		_writeAllCheck.setSelected(true);
	}
}
