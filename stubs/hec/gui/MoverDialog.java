/* Stand-in for the maker's class hec.gui.MoverDialog (not obtainable): a MoverPanel in a dialog with
 * OK and Cancel. Own code, written from the callers: after setVisible(true) returns (the dialog is
 * modal when asked), isCanceled() tells whether OK was pressed and the getters give the lists; on
 * Cancel (or closing the window) the lists are put back as setData gave them. */
package hec.gui;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ListCellRenderer;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJDialog;

public class MoverDialog extends RmaJDialog
{
	private static final int CANCEL = 4;
	private static final int OK = 8;

	private final MoverPanel _moverPanel = new MoverPanel();
	private List<Object> _givenAvailable = new ArrayList<>();
	private List<Object> _givenSelected = new ArrayList<>();
	private boolean _canceled = true;

	public MoverDialog(Frame owner, boolean modal, String title)
	{
		super(owner, title, modal);
		buildControls();
	}

	public MoverDialog(Dialog owner, boolean modal, String title)
	{
		super(owner, title, modal);
		buildControls();
	}

	private void buildControls()
	{
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		_moverPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		getContentPane().add(_moverPanel, BorderLayout.CENTER);
		ButtonCmdPanel buttons = new ButtonCmdPanel(OK | CANCEL);
		buttons.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
		buttons.addCmdPanelListener(this::buttonPressed);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				close(true);
			}
		});
		registerEscapeKey(true);
		setSize(550, 400);
	}

	private void buttonPressed(ActionEvent e)
	{
		close(e.getID() != OK);
	}

	private void close(boolean canceled)
	{
		_canceled = canceled;
		if (canceled)
		{
			_moverPanel.setData(_givenAvailable, _givenSelected);
		}
		setVisible(false);
	}

	@Override
	public void setVisible(boolean visible)
	{
		if (visible && !isVisible())
		{
			_canceled = true;
		}
		super.setVisible(visible);
	}

	/** True unless the dialog was last closed with OK. */
	public boolean isCanceled()
	{
		return _canceled;
	}

	/** Fills the lists (see MoverPanel.setData); the lists are copied. */
	public void setData(List<?> available, List<?> selected)
	{
		_givenAvailable = available == null ? new ArrayList<>() : new ArrayList<>(available);
		_givenSelected = selected == null ? new ArrayList<>() : new ArrayList<>(selected);
		_moverPanel.setData(_givenAvailable, _givenSelected);
	}

	@Override
	public void clearForm()
	{
		_givenAvailable = new ArrayList<>();
		_givenSelected = new ArrayList<>();
		_moverPanel.clearForm();
	}

	public Object[] getAvailableObjects()
	{
		return _moverPanel.getAvailableObjects();
	}

	public Object[] getSelectedObjects()
	{
		return _moverPanel.getSelectedObjects();
	}

	@SuppressWarnings("rawtypes")
	public Vector getSelectedObjectsVector()
	{
		return _moverPanel.getSelectedObjectsVector();
	}

	public void setAvailableCellRenderer(ListCellRenderer<?> renderer)
	{
		_moverPanel.setAvailableCellRenderer(renderer);
	}

	public void setSelectedCellRenderer(ListCellRenderer<?> renderer)
	{
		_moverPanel.setSelectedCellRenderer(renderer);
	}

	public void setAvailableListLabel(String label)
	{
		_moverPanel.setAvailableListLabel(label);
	}

	public void setSelectedListLabel(String label)
	{
		_moverPanel.setSelectedListLabel(label);
	}

	public void setDescVisible(boolean visible)
	{
		_moverPanel.setDescVisible(visible);
	}

	/** See MoverPanel: a ListSelectionModel mode; other values leave the lists as they are. */
	public void setSelectionType(int type)
	{
		_moverPanel.setSelectionType(type);
	}
}
