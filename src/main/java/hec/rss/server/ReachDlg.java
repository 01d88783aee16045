/*
 * The reach editor: name and description, the routing per routing time step (the RoutingPanel
 * with the Routing menu of RoutingDialogParent) and the losses. Apply and OK write the form into
 * the reach and mark the network changed (it is saved with the network); Cancel and closing the
 * window drop what was not applied.
 */
package hec.rss.server;

import hec.rss.model.ReachElement;
import hec.rss.server.routing.RoutingDialogParent;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;

import rma.swing.ButtonCmdPanel;

public class ReachDlg extends RoutingDialogParent
{
	private final ReachElement _reach;
	final ElementNameFields _nameFields = new ElementNameFields();
	final LossesPanel _lossesPanel = new LossesPanel();
	final ButtonCmdPanel _buttons = new ButtonCmdPanel(8 | 2 | 4);

	public ReachDlg(Frame parent, ReachElement reach)
	{
		super(parent, false);
		_reach = reach;
		setTitle("Reach Editor - " + reach.getName());
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new ReachDialogWindowListener(this));
		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab("Routing", _routingPanel);
		tabs.addTab("Losses", _lossesPanel);
		getContentPane().add(_nameFields, BorderLayout.NORTH);
		getContentPane().add(tabs, BorderLayout.CENTER);
		getContentPane().add(_buttons, BorderLayout.SOUTH);
		_buttons.addCmdPanelListener(new ReachDialogButtonListener(this));
		_nameFields.fill(reach);
		_routingPanel.setRoutings(reach);
		_lossesPanel.fill(reach);
		addNotify();
		// the Lag and K tables would make it taller than most screens, its buttons out of reach;
		// sized once, as a pack() then a smaller setSize can leave the packed size in place on X11
		Dimension size = getPreferredSize();
		setSize(Math.min(size.width, 900), Math.min(size.height, 650));
		setLocationRelativeTo(parent);
	}

	/** the routing editor of the dialog */
	public RoutingPanel getRoutingPanel()
	{
		return _routingPanel;
	}

	/** Writes the form into the reach; false when the name is not accepted. */
	boolean buttonApplyAction()
	{
		if (!_nameFields.save(_reach, this))
		{
			return false;
		}
		_reach.setTimeStepRoutings(_routingPanel.getRoutings());
		_lossesPanel.save(_reach);
		_reach.getSystem().setModified(true);
		setTitle("Reach Editor - " + _reach.getName());
		return true;
	}

	void buttonOkAction()
	{
		if (buttonApplyAction())
		{
			buttonCancelAction();
		}
	}

	void buttonCancelAction()
	{
		setVisible(false);
		dispose();
	}
}
