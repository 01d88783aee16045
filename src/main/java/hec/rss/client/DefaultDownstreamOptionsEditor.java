/*
 * The network's default downstream control options, which every downstream control rule follows
 * unless it has options of its own. Reset puts back the built-in values; OK saves into the network.
 */
package hec.rss.client;

import hec.rss.model.DownstreamOptions;
import hec.rss.model.RssSystem;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJDialog;

public class DefaultDownstreamOptionsEditor extends RmaJDialog
{
	boolean _canceled = true;
	final DownstreamOptionsForm _form;
	private final RssSystem _network;

	public DefaultDownstreamOptionsEditor(Window owner, RssSystem network)
	{
		super(owner, "Default Downstream Control Options", true);
		_network = network;
		_form = new DownstreamOptionsForm(new ROCCheckListener(this), new RTWCheckListener(this), new RadioOptionListener(this));
		JButton reset = new JButton("Reset");
		reset.addActionListener(new StaticDefaultsResetListener(this));
		ButtonCmdPanel buttons = new ButtonCmdPanel(8 | 4);
		buttons.addCmdPanelListener(new DownstreamOptionsButtonListener(this));
		JPanel south = new JPanel(new BorderLayout());
		south.add(reset, BorderLayout.WEST);
		south.add(buttons, BorderLayout.CENTER);
		JPanel content = new JPanel(new BorderLayout(5, 5));
		content.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		content.add(_form, BorderLayout.CENTER);
		content.add(south, BorderLayout.SOUTH);
		setContentPane(content);
		_form.fill(network.getDefaultDownstreamOptions());
		pack();
		setLocation();
	}

	void considerROCCheckAction()
	{
		_form.updateFields();
	}

	void considerRTWCheckAction()
	{
		_form.updateFields();
	}

	void radioOptionAction()
	{
		_form.updateFields();
	}

	void resetStaticDefaultsAction()
	{
		_form.fill(new DownstreamOptions());
	}

	/** Writes the defaults into the network and marks it changed. */
	void saveForm()
	{
		DownstreamOptions options = new DownstreamOptions();
		_form.save(options);
		_network.setDefaultDownstreamOptions(options);
		_network.setModified(true);
	}
}
