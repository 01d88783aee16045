/*
 * The reservoir-system operations of the open network: a reservoir system groups reservoirs whose
 * storage is balanced together; the dialog chooses the system, makes and deletes systems, picks
 * their member reservoirs, and edits the system's operation sets and zones (JResSysSysOpsPanel).
 * Edits go into the network, which is marked changed; closing the window keeps them.
 */
package hec.rss.client;

import hec.gui.MoverDialog;
import hec.rss.model.ReservoirElement;
import hec.rss.model.ReservoirSysOp;
import hec.rss.model.RssSystem;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;

public class ReservoirSystemJDialog extends RmaJDialog
{
	/**
	 * The network whose list of reservoir systems this dialog edits in place; changed() marks it
	 * modified.
	 */
	private final RssSystem _system;
	final RmaJComboBox<ReservoirSysOp> _systemCombo = new RmaJComboBox<>();
	final JResSysSysOpsPanel _sysOpsPanel = new JResSysSysOpsPanel();

	public ReservoirSystemJDialog(Frame owner, RssSystem system)
	{
		super(owner, "Reservoir System Operations", false);
		_system = system;
		JPanel top = new JPanel();
		top.add(new JLabel("Reservoir System:"));
		top.add(_systemCombo);
		JButton add = new JButton("New...");
		add.addActionListener(e -> newSystem());
		JButton members = new JButton("Reservoirs...");
		members.addActionListener(e -> editMembers());
		JButton delete = new JButton("Delete");
		delete.addActionListener(e -> deleteSystem());
		top.add(add);
		top.add(members);
		top.add(delete);
		ButtonCmdPanel buttons = new ButtonCmdPanel(256);
		// Any command of the button panel saves the shown system and hides the dialog.
		buttons.addCmdPanelListener(e -> ReservoirSystemJDialog_WindowClosing());
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.add(top, BorderLayout.NORTH);
		panel.add(_sysOpsPanel, BorderLayout.CENTER);
		panel.add(buttons, BorderLayout.SOUTH);
		setContentPane(panel);
		addWindowListener(new ReservoirSystemDialogWindowListener(this));
		// The close box does nothing by itself; closing is left to the window listener added just
		// above.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		_systemCombo.addActionListener(e -> _sysOpsPanel.setReservoirSysOp((ReservoirSysOp) _systemCombo.getSelectedItem()));
		fillSystems(null);
		setSize(800, 520);
		setLocation();
	}

	/**
	 * Rebuilds the choice from the network's list, giving each system a back reference to the
	 * network, selects the given system if any, and shows the selected one, or null when the list
	 * is empty, in the operations panel.
	 */
	private void fillSystems(ReservoirSysOp select)
	{
		_systemCombo.removeAllItems();
		for (ReservoirSysOp sysOp : _system.getReservoirSysOps())
		{
			sysOp.setRssSystem(_system);
			_systemCombo.addItem(sysOp);
		}
		if (select != null)
		{
			_systemCombo.setSelectedItem(select);
		}
		_sysOpsPanel.setReservoirSysOp((ReservoirSysOp) _systemCombo.getSelectedItem());
	}

	private void changed()
	{
		_system.setModified(true);
	}

	void newSystem()
	{
		String name = JOptionPane.showInputDialog(this, "Name:", "New Reservoir System", JOptionPane.QUESTION_MESSAGE);
		// A cancelled or blank name adds nothing; the name is stored trimmed.
		if (name == null || name.trim().isEmpty())
		{
			return;
		}
		ReservoirSysOp sysOp = new ReservoirSysOp();
		sysOp.setRssSystem(_system);
		sysOp.setUserName(name.trim());
		_system.getReservoirSysOps().add(sysOp);
		// The new system is appended to the network's list and then selected, so its empty
		// operations are shown at once.
		fillSystems(sysOp);
		changed();
	}

	void deleteSystem()
	{
		ReservoirSysOp sysOp = (ReservoirSysOp) _systemCombo.getSelectedItem();
		// Nothing happens when no system is selected or the user does not confirm with OK.
		if (sysOp == null || JOptionPane.showConfirmDialog(this, "Delete reservoir system " + sysOp + "?", "Delete",
			JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
		{
			return;
		}
		// The members are released before the system leaves the network's list.
		sysOp.clearReservoirs();
		_system.getReservoirSysOps().remove(sysOp);
		fillSystems(null);
		changed();
	}

	/** Chooses the member reservoirs of the system shown among the network's reservoirs. */
	void editMembers()
	{
		ReservoirSysOp sysOp = (ReservoirSysOp) _systemCombo.getSelectedItem();
		if (sysOp == null)
		{
			return;
		}
		MoverDialog dialog = new MoverDialog(this, true, "Reservoirs");
		dialog.setData(_system.getElementVectorByClass(ReservoirElement.class), new Vector<Object>(sysOp.getReservoirList()));
		dialog.setDescVisible(false);
		dialog.setVisible(true);
		// A cancelled chooser leaves the members unchanged.
		if (dialog.isCanceled())
		{
			return;
		}
		setMembers(sysOp, dialog.getSelectedObjectsVector());
	}

	/** Makes the reservoirs, in their order, the members of the system. */
	void setMembers(ReservoirSysOp sysOp, List<?> reservoirs)
	{
		// The panel's edits are saved first, since the panel is reloaded from the system once the
		// members change.
		_sysOpsPanel.savePanel();
		for (ReservoirElement res : sysOp.getReservoirList())
		{
			// Reservoirs missing from the new choice are dropped; the loop below then adds every
			// chosen reservoir in the order given.
			if (!reservoirs.contains(res))
			{
				sysOp.deleteReservoir(res);
			}
		}
		for (Object res : reservoirs)
		{
			sysOp.addReservoir((ReservoirElement) res);
		}
		_sysOpsPanel.setReservoirSysOp(sysOp);
		changed();
	}

	/** Saves the zone shown and hides the dialog. */
	void ReservoirSystemJDialog_WindowClosing()
	{
		// Saves the zone shown and marks the network changed even when nothing was edited; the
		// dialog is hidden, not disposed.
		_sysOpsPanel.savePanel();
		changed();
		setVisible(false);
	}
}
