/* Stand-in for the maker's class hec.gui.SelectorPanelEditor (not obtainable): an editor dialog with
 * a SelectorPanel of the objects to edit on top, the panels (AbstractEditorPanel) of the chosen
 * object below, and command buttons at the bottom. Own code, written from the callers:
 * - choosing an object (a NamedType) in the selector calls fillForm with it; if the form was
 *   modified, the user is first asked whether to save it into the object left;
 * - fillForm(obj) shows obj's description and fills every panel; saveForm(obj) saves every panel
 *   into obj (false as soon as one refuses); saveForm() saves into the chosen object;
 * - a panel's change marks the editor modified; closing (window, Cancel or Close) asks whether to
 *   save a modified form;
 * - the buttons are those of getButtonCmdPanelButtons() (ButtonCmdPanel flags; OK, Apply and
 *   Cancel by default) and handleButtonCmdActionPerformed gets their clicks;
 * - addPanel shows one panel alone, and two or more (or any, after setAlwaysUseTabs(true)) as the
 *   tabs of getTabbedPane(), in the centre of _panelContainer (a BorderLayout panel);
 *   getBottomPanel() is a GridBagLayout panel left of the buttons. */
package hec.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

import hec.lang.NamedType;
import rma.services.ServiceLookup;
import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTabbedPane;

public abstract class SelectorPanelEditor extends RmaJDialog
{
	private static final int APPLY = 2;
	private static final int CANCEL = 4;
	private static final int OK = 8;
	private static final int CLOSE = 256;

	/** The selector of the objects to edit. */
	protected SelectorPanel selectorPanel;
	/** Holds the panels (alone or as tabs) in its centre. */
	protected JPanel _panelContainer;
	private final List<AbstractEditorPanel> _panels = new ArrayList<>();
	private RmaJTabbedPane _tabbedPane;
	private boolean _alwaysUseTabs;
	private JPanel _bottomPanel;

	public SelectorPanelEditor(Frame owner, boolean modal)
	{
		super(owner, modal);
		buildControls();
	}

	public SelectorPanelEditor(Dialog owner, boolean modal)
	{
		super(owner, modal);
		buildControls();
	}

	private void buildControls()
	{
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		getContentPane().setLayout(new BorderLayout());
		selectorPanel = new SelectorPanel();
		getContentPane().add(selectorPanel, BorderLayout.NORTH);
		_panelContainer = new JPanel(new BorderLayout());
		_panelContainer.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
		getContentPane().add(_panelContainer, BorderLayout.CENTER);
		_tabbedPane = new RmaJTabbedPane();

		JPanel south = new JPanel(new BorderLayout());
		south.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		_bottomPanel = new JPanel(new java.awt.GridBagLayout());
		south.add(_bottomPanel, BorderLayout.CENTER);
		ButtonCmdPanel buttons = new ButtonCmdPanel(getButtonCmdPanelButtons());
		buttons.addCmdPanelListener(this::handleButtonCmdActionPerformed);
		south.add(buttons, BorderLayout.EAST);
		getContentPane().add(south, BorderLayout.SOUTH);

		selectorPanel.addItemListener(this::selectionChanged);
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				closeDialog();
			}
		});
	}

	private void selectionChanged(ItemEvent e)
	{
		Object item = e.getItem();
		if (e.getStateChange() == ItemEvent.DESELECTED)
		{
			if (isModified() && item instanceof NamedType && isShowing())
			{
				int answer = JOptionPane.showConfirmDialog(this, "Save the changes to " + item + "?", getTitle(),
						JOptionPane.YES_NO_OPTION);
				if (answer == JOptionPane.YES_OPTION)
				{
					saveForm((NamedType) item);
				}
			}
			setModified(false);
		}
		else if (item instanceof NamedType)
		{
			fillForm((NamedType) item);
		}
	}

	/** The buttons at the bottom, as ButtonCmdPanel flags (2 Apply, 4 Cancel, 8 OK, 256 Close). */
	protected int getButtonCmdPanelButtons()
	{
		return OK | APPLY | CANCEL;
	}

	/** OK saves and closes, Apply saves, Cancel and Close close (asking to save a modified form). */
	protected void handleButtonCmdActionPerformed(ActionEvent e)
	{
		switch (e.getID())
		{
			case OK:
				if (saveForm())
				{
					closeDialog();
				}
				break;
			case APPLY:
				saveForm();
				break;
			case CANCEL:
			case CLOSE:
				closeDialog();
				break;
			default:
				break;
		}
	}

	/** Hides the dialog, after asking whether to save a modified form (Cancel keeps it open). */
	public void closeDialog()
	{
		if (isModified())
		{
			int answer = JOptionPane.showConfirmDialog(this, "Save the changes?", getTitle(),
					JOptionPane.YES_NO_CANCEL_OPTION);
			if (answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION)
			{
				return;
			}
			if (answer == JOptionPane.YES_OPTION && !saveForm())
			{
				return;
			}
			setModified(false);
		}
		setVisible(false);
	}

	/** Shows obj: its description in the selector, and every panel filled from it. */
	public void fillForm(NamedType obj)
	{
		String description = obj == null ? null : obj.getDescription();
		selectorPanel.setDescription(description == null ? "" : description);
		for (AbstractEditorPanel panel : _panels)
		{
			panel.fillPanel(obj);
		}
		setModified(false);
	}

	/** Saves the form into the object chosen in the selector (null when none is). */
	public boolean saveForm()
	{
		Object item = selectorPanel.getSelectedItem();
		return saveForm(item instanceof NamedType ? (NamedType) item : null);
	}

	/** Saves every panel into obj; false, with the form still modified, when a panel refuses. */
	public boolean saveForm(NamedType obj)
	{
		for (AbstractEditorPanel panel : _panels)
		{
			if (!panel.savePanel(obj))
			{
				return false;
			}
		}
		setModified(false);
		return true;
	}

	/** Empties the panels and the description. */
	@Override
	public void clearForm()
	{
		clearForm(_panelContainer);
		selectorPanel.setDescription("");
	}

	/** Empties every text component inside root. */
	public void clearForm(Container root)
	{
		for (Component c : root.getComponents())
		{
			if (c instanceof JTextComponent)
			{
				((JTextComponent) c).setText("");
			}
			else if (c instanceof Container)
			{
				clearForm((Container) c);
			}
		}
	}

	@Override
	public boolean isModified()
	{
		if (super.isModified())
		{
			return true;
		}
		for (AbstractEditorPanel panel : _panels)
		{
			if (panel.isModified())
			{
				return true;
			}
		}
		return false;
	}

	/** Sets the editor's flag; clearing it also clears the panels'. */
	@Override
	public void setModified(boolean modified)
	{
		super.setModified(modified);
		if (!modified)
		{
			for (AbstractEditorPanel panel : _panels)
			{
				panel.setModified(false);
			}
		}
	}

	/** Adds a panel: alone, or as a tab when there are more (see the class comment). */
	public void addPanel(AbstractEditorPanel panel)
	{
		_panels.add(panel);
		layoutPanels();
	}

	private void layoutPanels()
	{
		_tabbedPane.removeAll();
		for (AbstractEditorPanel panel : _panels)
		{
			_panelContainer.remove(panel);
		}
		_panelContainer.remove(_tabbedPane);
		if (_alwaysUseTabs || _panels.size() > 1)
		{
			for (AbstractEditorPanel panel : _panels)
			{
				_tabbedPane.addTab(panel.getTabname(), panel);
			}
			_panelContainer.add(_tabbedPane, BorderLayout.CENTER);
		}
		else if (!_panels.isEmpty())
		{
			_panelContainer.add(_panels.get(0), BorderLayout.CENTER);
		}
		_panelContainer.revalidate();
		_panelContainer.repaint();
	}

	/** With true, even a single panel is shown as a tab. */
	public void setAlwaysUseTabs(boolean alwaysUseTabs)
	{
		_alwaysUseTabs = alwaysUseTabs;
		layoutPanels();
	}

	/** The tabbed pane of the panels (shown once two panels, or any with setAlwaysUseTabs, are
	 * added). */
	public RmaJTabbedPane getTabbedPane()
	{
		return _tabbedPane;
	}

	public SelectorPanel getSelectorPanel()
	{
		return selectorPanel;
	}

	/** A GridBagLayout panel at the bottom, left of the buttons, for the subclass's own components. */
	public JPanel getBottomPanel()
	{
		return _bottomPanel;
	}

	/** Gives the selector the items of list. */
	public void setSelectionList(List<?> list)
	{
		selectorPanel.setSelectionList(list);
	}

	/** Makes component and the components in it show values in the current unit system. */
	public void updateUnitSystem(Component component)
	{
		ServiceLookup.getUnitsDisplayService().updateUnitSystem(component);
	}
}
