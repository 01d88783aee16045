/*
 * "Delete Allocation Set": after the user confirms, deletes the allocation set from the operation
 * set (see OpSet.deleteReleaseAllocation) and tells every listener, each of which acts only for the
 * set it shows.
 */
package hec.rss.client.releaseAllocation;

import hec.rss.model.OpSet;
import hec.rss.model.ReleaseAllocationSet;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class DeleteReleaseAllocationSetAction extends AbstractAction
{
	private final Window mOwner;
	private final OpSet mOpSet;
	private final ReleaseAllocationSet mSet;
	List<DeleteAllocationSetListener> mListeners = new ArrayList<>();

	public DeleteReleaseAllocationSetAction(Window owner, OpSet opset, ReleaseAllocationSet set)
	{
		super("Delete Allocation Set");
		mOwner = owner;
		mOpSet = opset;
		mSet = set;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (JOptionPane.showConfirmDialog(mOwner, "Delete allocation set " + mSet.getName() + " from operation set "
			+ mOpSet.getName() + "?", "Delete Allocation Set", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
		{
			return;
		}
		mOpSet.deleteReleaseAllocation(mSet);
		for (DeleteAllocationSetListener listener : mListeners)
		{
			listener.deleteAllocationSetSelected(mSet);
		}
	}

	public void addDeleteAllocationSetListener(DeleteAllocationSetListener listener)
	{
		mListeners.add(listener);
	}

	/** Told of the allocation set deleted. */
	public interface DeleteAllocationSetListener
	{
		void deleteAllocationSetSelected(ReleaseAllocationSet set);
	}
}
