/* Stand-in for the maker's class rma.swing.ButtonCmdPanel (not obtainable): a row of dialog command
 * buttons. Own code, written from the callers: the constructor's int is a bit mask of buttons
 * (2 Apply, 4 Cancel, 8 OK, 16 Select, 32 Open, 64 Delete, 256 Close, 512 Rename, 1024 Copy) and a
 * click reaches every ButtonCmdPanelListener as an ActionEvent whose id is the button's flag. */
package rma.swing;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;

public class ButtonCmdPanel extends JPanel
{
	private static final int APPLY = 2;
	private static final int CANCEL = 4;
	private static final int OK = 8;
	private static final int CLOSE = 256;
	/** Flags in the order their buttons appear, with their labels. */
	private static final int[] ORDER = { OK, 32, 16, 512, 1024, 64, APPLY, CANCEL, CLOSE };
	private static final String[] LABELS = { "OK", "Open", "Select", "Rename", "Copy", "Delete", "Apply", "Cancel",
		"Close" };

	private final Map<Integer, JButton> _buttons = new LinkedHashMap<>();
	private final List<ButtonCmdPanelListener> _listeners = new ArrayList<>();
	private boolean _applyAlwaysOn;

	/** OK and Cancel. */
	public ButtonCmdPanel()
	{
		this(OK | CANCEL);
	}

	public ButtonCmdPanel(int buttons)
	{
		super(new GridBagLayout());
		// Column 0 takes the spare width, so the buttons sit on the right and a caller may put its
		// own component at the left (gridx 0).
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(Box.createHorizontalGlue(), gbc);
		int x = 1;
		for (int i = 0; i < ORDER.length; i++)
		{
			int flag = ORDER[i];
			if ((buttons & flag) == 0)
			{
				continue;
			}
			JButton button = new JButton(LABELS[i]);
			button.addActionListener(e -> fireCommand(flag, e));
			// Cancel and Close work even while a field refuses to give up the focus.
			button.setVerifyInputWhenFocusTarget(flag != CANCEL && flag != CLOSE);
			_buttons.put(flag, button);
			gbc = new GridBagConstraints();
			gbc.gridx = x++;
			gbc.gridy = 0;
			gbc.anchor = GridBagConstraints.EAST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(0, 5, 0, 0);
			add(button, gbc);
		}
	}

	public void addCmdPanelListener(ButtonCmdPanelListener listener)
	{
		if (listener != null && !_listeners.contains(listener))
		{
			_listeners.add(listener);
		}
	}

	public void removeCmdPanelListener(ButtonCmdPanelListener listener)
	{
		_listeners.remove(listener);
	}

	/** The button of the flag, or null when the panel has none. */
	public JButton getButton(int flag)
	{
		return _buttons.get(flag);
	}

	/** Clicks the button of the flag (when the panel has it and it is enabled). */
	public void doButtonClick(int flag)
	{
		JButton button = _buttons.get(flag);
		if (button != null && button.isEnabled())
		{
			button.doClick();
		}
	}

	public void setButtonEnable(int flag, boolean enable)
	{
		JButton button = _buttons.get(flag);
		if (button == null)
		{
			return;
		}
		if (flag == APPLY && _applyAlwaysOn)
		{
			enable = true;
		}
		button.setEnabled(enable);
	}

	/** With on, the Apply button stays enabled whatever setButtonEnable is asked. */
	public void setApplyAlwaysOn(boolean on)
	{
		_applyAlwaysOn = on;
		JButton apply = _buttons.get(APPLY);
		if (on && apply != null)
		{
			apply.setEnabled(true);
		}
	}

	private void fireCommand(int flag, ActionEvent source)
	{
		ActionEvent event = new ActionEvent(source.getSource(), flag, source.getActionCommand(),
				source.getWhen(), source.getModifiers());
		// A copy, so a listener may remove itself (or close the dialog) while being called.
		for (ButtonCmdPanelListener listener : new ArrayList<>(_listeners))
		{
			listener.buttonCmdActionPerformed(event);
		}
	}
}
