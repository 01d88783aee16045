/*
 * A Swing action that, each time it fires, builds a fresh dialog holding a name/description panel
 * over a row of command buttons. A NewAllocationSetCmdListener, given this action, reads the
 * entered name, checks it against the OpSet and tells the listeners registered here about the new
 * set. The OpSet and listener list are package-visible so that command listener can reach them.
 */
package hec.rss.client.releaseAllocation;

import hec.gui.NameDescriptionPanel;
import hec.rss.model.OpSet;
import hec.rss.model.ReleaseAllocationSet;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPanel;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJDialog;

public class NewAllocationSetAction extends AbstractAction
{
	/**
	 * Package-visible so the command listener can look up existing names in it and add the new set
	 * to it.
	 */
	final OpSet mOpSet;
	private final Window mOwner;
	/**
	 * Read by NewAllocationSetCmdListener and notified in registration order; a listener added
	 * twice is called twice.
	 */
	List<NewAllocationSetListener> mListeners = new ArrayList<>();
	public NewAllocationSetAction(Window owner, OpSet opset) 
	{
		putValue(Action.NAME, "New Allocation Set");
		mOpSet = opset;
		mOwner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) 
	{

		NameDescriptionPanel panel = new NameDescriptionPanel();
		// A new dialog and panel are built on every invocation, so no entered text carries over
		// from an earlier use.
		RmaJDialog dialog = new RmaJDialog(mOwner, "New Allocation Set");
		dialog.setLayout(new BorderLayout());
		ButtonCmdPanel cmdPanel = new ButtonCmdPanel(12);
		
		// The listener gets the action, the dialog and the panel so it can reach the OpSet and
		// listeners, close the dialog and read the fields.
		cmdPanel.addCmdPanelListener(new NewAllocationSetCmdListener(this, dialog, panel));
		
		JPanel bottomPanel = new JPanel(new GridBagLayout());
		bottomPanel.add(cmdPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTHWEST,
	            GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		
		dialog.add(bottomPanel, BorderLayout.SOUTH);
		dialog.add(panel, BorderLayout.CENTER);
		
				
		// Packing first gives the dialog its size, which centering on the owner needs.
		dialog.pack();
		// A null owner skips positioning and leaves the dialog where it is placed by default.
		if (mOwner != null)
		{
			dialog.setLocationRelativeTo(mOwner);
		}
		dialog.setVisible(true);
		
	}

	
	public void addNewAllocationSetListener (NewAllocationSetListener listener)
	{
		mListeners.add(listener);
	}

	/** Told of each allocation set the action creates (it is already in the operation set). */
	public interface NewAllocationSetListener
	{
		void newAllocationSetCreated(ReleaseAllocationSet set);
	}
}
