/*
 * Asks whether to extract the failed members of an ensemble compute into a separate simulation,
 * with a check box to stop showing the question. The choice is remembered in the program's
 * properties whichever button closes the dialog.
 */
package hec.rss.client;

import hec.clientapp.client.ClientApp;
import hec.properties.HECProperties;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJDialog;

public class ExtractFailuresDialog extends RmaJDialog
{
	/** the property that says whether the dialog is shown */
	static final String SHOW_PROPERTY = "showExtractFailuresDialog";

	boolean _canceled = true;
	final JCheckBox _dontShowCheck = new JCheckBox("Do not show this again");

	public ExtractFailuresDialog(Window owner, int failedCount)
	{
		super(owner, "Extract Failures", true);
		JPanel panel = new JPanel(new GridLayout(0, 1));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
		panel.add(new JLabel(failedCount + " ensemble member(s) failed to compute."));
		panel.add(new JLabel("Extract the failed members into a new simulation?"));
		panel.add(_dontShowCheck);
		_dontShowCheck.setSelected(!shouldShow());
		ButtonCmdPanel cmd = new ButtonCmdPanel(AbstractAlternativeEditor.CMD_OK | AbstractAlternativeEditor.CMD_CANCEL);
		cmd.addCmdPanelListener(new ExtractFailuresButtonListener(this));
		getContentPane().add(panel, BorderLayout.CENTER);
		getContentPane().add(cmd, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(owner);
	}

	/** whether the dialog is to be shown (the default until the user turns it off) */
	public static boolean shouldShow()
	{
		HECProperties props = ClientApp.app() == null ? null : ClientApp.app().getProperties();
		String value = props == null ? null : props.getProp(SHOW_PROPERTY);
		return value == null || Boolean.parseBoolean(value);
	}

	/** remembers the "do not show" choice */
	void saveShowExtractDialog()
	{
		HECProperties props = ClientApp.app() == null ? null : ClientApp.app().getProperties();
		if (props != null)
		{
			props.setProp(SHOW_PROPERTY, String.valueOf(!_dontShowCheck.isSelected()));
		}
	}
}
