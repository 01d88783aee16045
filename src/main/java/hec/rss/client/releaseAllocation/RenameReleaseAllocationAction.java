/*
 * "Rename Allocation Set...": asks for the set's new name and description (a name another set of
 * the operation set has is refused), renames it and tells the listeners to show the new name.
 */
package hec.rss.client.releaseAllocation;

import hec.gui.NameDialog;
import hec.rss.model.OpSet;
import hec.rss.model.ReleaseAllocationSet;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;

public class RenameReleaseAllocationAction extends AbstractAction
{
	private final Window mOwner;
	private final OpSet mOpSet;
	private final ReleaseAllocationSet mSet;
	List<RenameAllocationSetListener> mListeners = new ArrayList<>();

	public RenameReleaseAllocationAction(Window owner, OpSet opset, ReleaseAllocationSet set)
	{
		super("Rename Allocation Set...");
		mOwner = owner;
		mOpSet = opset;
		mSet = set;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		NameDialog dialog = mOwner instanceof Dialog ? new NameDialog((Dialog) mOwner, "Rename Allocation Set", true)
			: new NameDialog(mOwner instanceof Frame ? (Frame) mOwner : null, "Rename Allocation Set", true);
		List<String> names = new ArrayList<>();
		for (ReleaseAllocationSet set : mOpSet.getReleaseAllocations())
		{
			if (set != mSet)
			{
				names.add(set.getName());
			}
		}
		dialog.setExistingNames(names);
		dialog.setName(mSet.getName());
		dialog.setDescription(mSet.getDescription());
		dialog.setLocationRelativeTo(mOwner);
		dialog.setVisible(true);
		if (dialog.isCanceled() || dialog.getName().trim().isEmpty())
		{
			return;
		}
		mSet.setName(dialog.getName().trim());
		mSet.setDescription(dialog.getDescription());
		for (RenameAllocationSetListener listener : mListeners)
		{
			listener.releaseAllocationSetRenamed(mSet);
		}
	}

	public void addRenameAllocationSetListener(RenameAllocationSetListener listener)
	{
		mListeners.add(listener);
	}

	/** Told of the allocation set renamed. */
	public interface RenameAllocationSetListener
	{
		void releaseAllocationSetRenamed(ReleaseAllocationSet set);
	}
}
