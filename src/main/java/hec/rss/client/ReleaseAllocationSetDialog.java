/*
 * Edits how a controller's release is allocated among its outlets in the allocation sets of an
 * operation set: the set chosen above shows, in a ReleaseAllocationPanel, the controller with its
 * outlets in allocation order. The sets are edited as copies: Apply and OK store the copies'
 * allocations in the operation set's sets, Cancel drops them.
 */
package hec.rss.client;

import hec.rss.model.OpController;
import hec.rss.model.OpSet;
import hec.rss.model.ReleaseAllocationSet;

import java.awt.BorderLayout;
import java.awt.Window;
import java.util.IdentityHashMap;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJDialog;

public class ReleaseAllocationSetDialog extends RmaJDialog
{
	final OpController mOpController;
	final ReleaseAllocationPanel mReleaseAllocationPanel = new ReleaseAllocationPanel();
	final JComboBox<ReleaseAllocationSet> _setCombo = new JComboBox<>();
	private final OpSet _opSet;
	/** the operation set's sets, by the copy edited */
	private final Map<ReleaseAllocationSet, ReleaseAllocationSet> _originals = new IdentityHashMap<>();

	public ReleaseAllocationSetDialog(Window owner, OpController controller, OpSet opSet)
	{
		super(owner, "Release Allocation - " + controller.getName(), true);
		mOpController = controller;
		_opSet = opSet;
		for (ReleaseAllocationSet set : opSet.getReleaseAllocations())
		{
			ReleaseAllocationSet copy = new ReleaseAllocationSet();
			copy.setName(set.getName());
			copy.setDescription(set.getDescription());
			copy.copyAllocationsFrom(set);
			_originals.put(copy, set);
			_setCombo.addItem(copy);
		}
		ReleaseAllocationItemListener itemListener = new ReleaseAllocationItemListener(this);
		_setCombo.addItemListener(itemListener);
		if (_setCombo.getSelectedItem() != null)
		{
			mReleaseAllocationPanel.setReleaseAllctionDataProvider(new ReleaseAllocationDataProvider(itemListener,
				_setCombo.getSelectedItem()));
		}
		JPanel top = new JPanel();
		top.add(new JLabel("Allocation Set:"));
		top.add(_setCombo);
		ButtonCmdPanel buttons = new ButtonCmdPanel(2 | 4 | 8);
		buttons.addCmdPanelListener(new ReleaseAllocationButtonListener(this));
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(mReleaseAllocationPanel, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(700, 450);
		setLocationRelativeTo(owner);
	}

	/** Stores the edited allocations in the operation set's sets. */
	void buttonApplyActionPerformed()
	{
		if (!mReleaseAllocationPanel.isModified())
		{
			return;
		}
		for (Map.Entry<ReleaseAllocationSet, ReleaseAllocationSet> e : _originals.entrySet())
		{
			e.getValue().copyAllocationsFrom(e.getKey());
		}
		mReleaseAllocationPanel.setModified(false);
		if (_opSet.getSystem() != null)
		{
			_opSet.getSystem().setModified(true);
		}
	}

	void buttonOkActionPerformed()
	{
		buttonApplyActionPerformed();
		dispose();
	}

	void buttonCancelActionPerformed()
	{
		dispose();
	}
}
