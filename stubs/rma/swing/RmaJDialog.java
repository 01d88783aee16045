/* Stand-in for the maker's class rma.swing.RmaJDialog (not obtainable): the base of the program's
 * dialogs. Own code, written from the callers: a modified flag, an editable switch, Esc and Enter
 * bound to the command buttons, placement over the parent, and a check of the input components. */
package rma.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;

import rma.lang.Modifiable;
import rma.services.ServiceLookup;
import rma.services.units.UnitsDisplayService;

public class RmaJDialog extends JDialog implements Modifiable
{
	private static final String ESCAPE = "rmaEscape";
	private static final String ENTER = "rmaEnter";
	// Flags of the ButtonCmdPanel buttons.
	private static final int CANCEL = 4;
	private static final int OK = 8;
	private static final int CLOSE = 256;

	private boolean _modified;

	public RmaJDialog()
	{
		super();
	}

	public RmaJDialog(Frame owner, boolean modal)
	{
		super(owner, modal);
	}

	public RmaJDialog(Frame owner, String title)
	{
		super(owner, title);
	}

	public RmaJDialog(Frame owner, String title, boolean modal)
	{
		super(owner, title, modal);
	}

	public RmaJDialog(Dialog owner, boolean modal)
	{
		super(owner, modal);
	}

	public RmaJDialog(Dialog owner, String title)
	{
		super(owner, title);
	}

	public RmaJDialog(Dialog owner, String title, boolean modal)
	{
		super(owner, title, modal);
	}

	public RmaJDialog(Window owner, boolean modal)
	{
		super(owner, modal ? DEFAULT_MODALITY_TYPE : ModalityType.MODELESS);
	}

	public RmaJDialog(Window owner, String title)
	{
		super(owner, title);
	}

	public RmaJDialog(Window owner, String title, boolean modal)
	{
		super(owner, title, modal ? DEFAULT_MODALITY_TYPE : ModalityType.MODELESS);
	}

	public RmaJDialog(Window owner, String title, ModalityType modalityType)
	{
		super(owner, title, modalityType);
	}

	/** The unit system values are displayed in, from the units display service (1 when there is
	 * none). */
	public static int getUnitSystem()
	{
		UnitsDisplayService service = ServiceLookup.getUnitsDisplayService();
		return service != null ? service.getDisplayUnitsSystem() : 1;
	}

	@Override
	public boolean isModified()
	{
		return _modified;
	}

	@Override
	public void setModified(boolean modified)
	{
		_modified = modified;
	}

	/** Empties the form; the subclasses that have one say how. */
	public void clearForm()
	{
	}

	/**
	 * Lets the user change the contents or not: text components become editable or read-only, and
	 * combo boxes, check boxes, radio buttons and tables are enabled or disabled. Plain buttons stay
	 * as they are, so the dialog can still be closed.
	 */
	public void setEditable(boolean editable)
	{
		setEditable(getContentPane(), editable);
	}

	private static void setEditable(Container parent, boolean editable)
	{
		for (Component c : parent.getComponents())
		{
			if (c instanceof JTextComponent)
			{
				((JTextComponent) c).setEditable(editable);
			}
			else if (c instanceof JComboBox || c instanceof JToggleButton || c instanceof JTable)
			{
				c.setEnabled(editable);
			}
			else if (c instanceof Container)
			{
				setEditable((Container) c, editable);
			}
		}
	}

	/** Places the dialog over the middle of its parent (of the screen when it has none). */
	public void setLocation()
	{
		setLocationRelativeTo(getParent());
	}

	/** With true, Esc presses the Cancel (or else Close) button, or closes the dialog. */
	public void registerEscapeKey(boolean register)
	{
		JRootPane root = getRootPane();
		KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		if (!register)
		{
			root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).remove(key);
			return;
		}
		root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(key, ESCAPE);
		root.getActionMap().put(ESCAPE, new AbstractAction()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (!press(CANCEL) && !press(CLOSE))
				{
					dispatchEvent(new WindowEvent(RmaJDialog.this, WindowEvent.WINDOW_CLOSING));
				}
			}
		});
	}

	/** With true, Enter presses the default button, or else the OK (or Close) button. */
	public void registerEnterKey(boolean register)
	{
		JRootPane root = getRootPane();
		KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
		if (!register)
		{
			root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).remove(key);
			return;
		}
		root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(key, ENTER);
		root.getActionMap().put(ENTER, new AbstractAction()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				JButton button = getRootPane().getDefaultButton();
				if (button != null && button.isEnabled())
				{
					button.doClick();
				}
				else if (!press(OK))
				{
					press(CLOSE);
				}
			}
		});
	}

	/** Presses the enabled button of flag on the dialog's command panel; false when there is
	 * none. */
	private boolean press(int flag)
	{
		ButtonCmdPanel panel = findCmdPanel(getContentPane());
		AbstractButton button = panel == null ? null : panel.getButton(flag);
		if (button == null || !button.isShowing() || !button.isEnabled())
		{
			return false;
		}
		button.doClick();
		return true;
	}

	private static ButtonCmdPanel findCmdPanel(Container parent)
	{
		for (Component c : parent.getComponents())
		{
			if (c instanceof ButtonCmdPanel)
			{
				return (ButtonCmdPanel) c;
			}
			if (c instanceof Container)
			{
				ButtonCmdPanel panel = findCmdPanel((Container) c);
				if (panel != null)
				{
					return panel;
				}
			}
		}
		return null;
	}

	/**
	 * Asks every RmaValidComponent in the dialog to validate, and checks the entries of the number,
	 * date and text fields; false (with the focus on the first failing field) when one fails.
	 */
	public boolean validateComponents()
	{
		return validateComponents(getContentPane());
	}

	private static boolean validateComponents(Container parent)
	{
		for (Component c : parent.getComponents())
		{
			if (!c.isVisible())
			{
				continue;
			}
			if (c instanceof RmaValidComponent && !((RmaValidComponent) c).validateComponent())
			{
				return false;
			}
			if (c instanceof RmaJTextField && c.isEnabled() && !((RmaJTextField) c).isInputValid())
			{
				Toolkit.getDefaultToolkit().beep();
				c.requestFocusInWindow();
				return false;
			}
			if (c instanceof Container && !validateComponents((Container) c))
			{
				return false;
			}
		}
		return true;
	}
}
