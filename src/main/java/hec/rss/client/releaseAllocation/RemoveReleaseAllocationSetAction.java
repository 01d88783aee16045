/*
 * "Remove Allocation Set": the operation set stops using the allocation set (its releases are
 * balanced again); the allocation set stays among the operation set's sets for later use.
 */
package hec.rss.client.releaseAllocation;

import hec.rss.model.OpSet;
import hec.rss.model.ReleaseAllocationSet;
import hec.rss.model.ReleaseAllocationSetRef;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;

public class RemoveReleaseAllocationSetAction extends AbstractAction
{
	private final OpSet mOpSet;
	private final ReleaseAllocationSet mSet;
	List<RemoveAllocationSetListener> mListeners = new ArrayList<>();

	public RemoveReleaseAllocationSetAction(OpSet opset, ReleaseAllocationSet set)
	{
		super("Remove Allocation Set");
		mOpSet = opset;
		mSet = set;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (mOpSet.getReleaseAllocationObject() instanceof ReleaseAllocationSetRef
			&& mSet.equals(((ReleaseAllocationSetRef) mOpSet.getReleaseAllocationObject()).getReleaseAllocationSet()))
		{
			mOpSet.setReleaseAllocationObject(null);
		}
		for (RemoveAllocationSetListener listener : mListeners)
		{
			listener.removeAllocationSetSelected(mSet);
		}
	}

	public void addRemoveAllocationSetListener(RemoveAllocationSetListener listener)
	{
		mListeners.add(listener);
	}

	/** Told of the allocation set removed. */
	public interface RemoveAllocationSetListener
	{
		void removeAllocationSetSelected(ReleaseAllocationSet set);
	}
}
