/*
 * "Use Existing Allocation Set...": lists the operation set's allocation sets in a
 * UseExistingReleaseAllocationDlg and passes the set checked there, on OK, to the listeners.
 */
package hec.rss.client.releaseAllocation;

import hec.rss.model.OpSet;
import hec.rss.model.ReleaseAllocationSet;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;

public class UseExistingAllocationSetAction extends AbstractAction
{
	private final Window mOwner;
	private final OpSet mOpSet;
	List<ExistingAllocationSetListener> mListeners = new ArrayList<>();

	public UseExistingAllocationSetAction(Window owner, OpSet opset)
	{
		super("Use Existing Allocation Set...");
		mOwner = owner;
		mOpSet = opset;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		UseExistingReleaseAllocationDlg dialog = new UseExistingReleaseAllocationDlg(mOwner);
		dialog.fillForm(new ArrayList<Object>(mOpSet.getReleaseAllocations()));
		dialog.setVisible(true);
		Object chosen = dialog.getSelectedReleaseAllocationObject();
		if (!dialog.isCanceled() && chosen instanceof ReleaseAllocationSet)
		{
			for (ExistingAllocationSetListener listener : mListeners)
			{
				listener.exisitingAllocationSetSelected((ReleaseAllocationSet) chosen);
			}
		}
	}

	public void addExistingAllocationSetListener(ExistingAllocationSetListener listener)
	{
		mListeners.add(listener);
	}

	/** Told of the allocation set chosen. */
	public interface ExistingAllocationSetListener
	{
		void exisitingAllocationSetSelected(ReleaseAllocationSet set);
	}
}
