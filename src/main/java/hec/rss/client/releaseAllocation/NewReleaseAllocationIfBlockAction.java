/*
 * Builds and shows a name/description dialog for a new conditional block each time the action
 * fires. A NewReleaseAllocationIfBlockCmdListener given this action reads the entered name and
 * description. It then passes the new block to every listener registered here. The listener list
 * is package-visible for that command listener.
 */
package hec.rss.client.releaseAllocation;

import hec.gui.NameDescriptionPanel;
import hec.model.ConditionalBlock;
import hec.rss.model.OpSet;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JPanel;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJDialog;

public class NewReleaseAllocationIfBlockAction extends AbstractAction
{

	private final OpSet mOpSet;
	private final Window mParent;
	/**
	 * Iterated by NewReleaseAllocationIfBlockCmdListener when a block is created; listeners are
	 * called in the order they were added.
	 */
	List<NewAllocationSetIfBlockListener> mListeners = new ArrayList<>();
	
	public NewReleaseAllocationIfBlockAction(Window parent, OpSet opset) 
	{
		super ("Add Allocation If Block");
		mParent = parent;
		mOpSet = opset;
		
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		
		NameDescriptionPanel panel = new NameDescriptionPanel();
		RmaJDialog dialog = new RmaJDialog(mParent, "New Allocation If Block");
		dialog.setLayout(new BorderLayout());
		ButtonCmdPanel cmdPanel = new ButtonCmdPanel(12);
		
		// The command listener needs this action for its listener list, the dialog to hide it, and
		// the panel to read the name.
		cmdPanel.addCmdPanelListener(new NewReleaseAllocationIfBlockCmdListener(this, dialog, panel));
		
		JPanel bottomPanel = new JPanel(new GridBagLayout());
		bottomPanel.add(cmdPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTHWEST,
	            GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		
		dialog.add(bottomPanel, BorderLayout.SOUTH);
		dialog.add(panel, BorderLayout.CENTER);
		
				
		// Pack before centering on the parent so the final size is used; a null parent skips
		// centering.
		dialog.pack();
		if (mParent != null)
		{
			dialog.setLocationRelativeTo(mParent);
		}
		dialog.setVisible(true);
		
	}

	
	public void addNewAllocationSetListener (NewAllocationSetIfBlockListener listener)
	{
		mListeners.add(listener);
	}

	/** Told of each allocation IF block the action creates. */
	public interface NewAllocationSetIfBlockListener
	{
		void newAllocationSetCreated(ConditionalBlock block);
	}
}
