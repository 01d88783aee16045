/*
 * A panel listing managers (networks, alternatives, simulations...) by name and description, to
 * choose one or more of them for what its mode says: open, select, delete, rename, copy. Typing in
 * the text field selects the first manager whose name starts with the text; the selection puts the
 * chosen name in the field and enables the mode's button. A double click on a chosen row clicks the
 * mode's button (ManagerTableMouseListener). The panel's owner listens to the buttons
 * (addCmdPanelListener) and reads the choice (getSelectedIdentifiers).
 */
package hec.rss.client;

import hec.io.Identifier;

import java.awt.BorderLayout;
import java.awt.TextField;
import java.awt.event.TextEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaJTable;

public class ManagerChooserPanel extends JPanel
{
	public static final int OPEN = 0;
	public static final int SELECT = 1;
	public static final int DELETE = 2;
	public static final int RENAME = 3;
	public static final int OPEN_MULTIPLE = 4;
	public static final int SELECT_MULTIPLE = 5;
	public static final int COPY = 6;
	/** The button of each mode (flags of ButtonCmdPanel: 32 Open, 16 Select, 64 Delete, 512 Rename, 1024 Copy). */
	private static final int[] MODE_BUTTON = { 32, 16, 64, 512, 32, 16, 1024 };
	private static final int CANCEL = 4;

	int _mode;
	RmaJTable _idTable;
	ButtonCmdPanel panelButtons;
	TextField textFieldSelectManager;
	private final List<Identifier> _ids = new ArrayList<>();
	private boolean _updating;

	/**
	 * @param mode OPEN, SELECT, DELETE, RENAME, OPEN_MULTIPLE, SELECT_MULTIPLE or COPY
	 * @param ids the managers to choose from
	 */
	public ManagerChooserPanel(int mode, List<Identifier> ids)
	{
		super(new BorderLayout(5, 5));
		_mode = mode;
		if (ids != null)
		{
			_ids.addAll(ids);
		}
		buildControls();
	}

	private void buildControls()
	{
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		JPanel top = new JPanel(new BorderLayout(5, 0));
		top.add(new JLabel("Name:"), BorderLayout.WEST);
		textFieldSelectManager = new TextField(30);
		textFieldSelectManager.addTextListener(new ManagerTextListener(this));
		top.add(textFieldSelectManager, BorderLayout.CENTER);

		_idTable = new RmaJTable(this, new String[] { "Name", "Description" });
		_idTable.setEditable(false);
		for (Identifier id : _ids)
		{
			Vector<Object> row = new Vector<>();
			row.add(id.getName());
			row.add(id.getDescription() != null ? id.getDescription() : "");
			_idTable.appendRow(row);
		}
		boolean multiple = _mode == DELETE || _mode == OPEN_MULTIPLE || _mode == SELECT_MULTIPLE;
		_idTable.setSelectionMode(multiple ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION
			: ListSelectionModel.SINGLE_SELECTION);
		_idTable.getSelectionModel().addListSelectionListener(new ManagerSelectionListener(this));
		_idTable.addMouseListener(new ManagerTableMouseListener(this));

		panelButtons = new ButtonCmdPanel(modeButton() | CANCEL);
		panelButtons.setButtonEnable(modeButton(), false);

		add(top, BorderLayout.NORTH);
		add(_idTable.getScrollPane(), BorderLayout.CENTER);
		add(panelButtons, BorderLayout.SOUTH);
	}

	/** The flag of the mode's button. */
	public int modeButton()
	{
		return _mode >= 0 && _mode < MODE_BUTTON.length ? MODE_BUTTON[_mode] : 8;
	}

	public void addCmdPanelListener(ButtonCmdPanelListener listener)
	{
		panelButtons.addCmdPanelListener(listener);
	}

	/** The chosen managers, in table order. */
	public List<Identifier> getSelectedIdentifiers()
	{
		List<Identifier> chosen = new ArrayList<>();
		for (int row : _idTable.getSelectedRows())
		{
			chosen.add(_ids.get(row));
		}
		return chosen;
	}

	/** The selection changed: its (first) name goes to the text field, the mode's button follows it. */
	void idTable_ItemStateChanged()
	{
		int row = _idTable.getSelectedRow();
		panelButtons.setButtonEnable(modeButton(), row >= 0);
		if (row >= 0 && !_updating)
		{
			String name = _ids.get(row).getName();
			if (!textFieldSelectManager.getText().equals(name))
			{
				_updating = true;
				textFieldSelectManager.setText(name);
				_updating = false;
			}
		}
	}

	/** The user typed: the first manager whose name starts with the text is chosen (none for no match). */
	void textFieldSelectManager_TextValueChanged(TextEvent event)
	{
		int selected = _idTable.getSelectedRow();
		if (_updating || (selected >= 0 && textFieldSelectManager.getText().equals(_ids.get(selected).getName())))
		{
			return;
		}
		String text = textFieldSelectManager.getText().trim().toLowerCase();
		_updating = true;
		try
		{
			for (int i = 0; i < _ids.size(); i++)
			{
				String name = _ids.get(i).getName();
				if (!text.isEmpty() && name != null && name.toLowerCase().startsWith(text))
				{
					_idTable.setRowSelectionInterval(i, i);
					_idTable.scrollRectToVisible(_idTable.getCellRect(i, 0, true));
					return;
				}
			}
			_idTable.clearSelection();
		}
		finally
		{
			_updating = false;
		}
	}
}
