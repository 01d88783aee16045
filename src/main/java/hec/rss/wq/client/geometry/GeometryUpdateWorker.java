/*
 * Runs the four geometry passes off the Swing event thread and reports the outcome back on it.
 * doInBackground calls runUpdates, which sets progress to 20, 40, 60 and 80 percent before each
 * pass. done then reads the result, sets 100 percent and shows a success or failure dialog. On
 * success, it saves the geometry through the container with "rss" and warns the user if the save
 * returns false.
 */
package hec.rss.wq.client.geometry;

import hec.clientapp.model.ManagerProxyListContainer;
import hec.rss.wq.model.JsonManager;
import hec.rss.wq.messages.WqMessages;

import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

final class GeometryUpdateWorker extends SwingWorker<Boolean, Object> {
	private ManagerProxyListContainer container;
	private GeometryUpdater owner;

	GeometryUpdateWorker(GeometryUpdater owner, ManagerProxyListContainer container) {
		super();
		this.owner = owner;
		this.container = container;
	}

	/**
	 * An exception from any pass stops the remaining passes and reaches done as an
	 * ExecutionException, which takes the failure path.
	 */
	protected Boolean runUpdates() throws Exception {
		int percent = 20;
	
		updateProgress(WqMessages.getMessages("Geo.Editor.UpdateGeometry.Outlet.Msg").getText(), percent);
		owner.updateResOutlets();
		
		percent = 40;
		updateProgress(WqMessages.getMessages("Geo.Editor.UpdateGeometry.WQCD.Msg").getText(), percent);
		owner.updateWqControlDevices();
		
		percent = 60;
		updateProgress(WqMessages.getMessages("Geo.Editor.UpdateGeometry.Pool.Msg").getText(), percent);
		owner.updateStorageElevations();
		

		percent = 80;
		updateProgress(WqMessages.getMessages("Geo.Editor.UpdateGeometry.Bounds.Msg").getText(), percent);
		owner.updateLocalFlowNames();

		return true;
	}

	/**
	 * Sends progress to the monitor when one exists; otherwise it logs the message with the
	 * percent, for example "msg - 40%".
	 */
	public void updateProgress(String msg, int percent) {
		if (owner.progressMonitor != null) {
			if (!SwingUtilities.isEventDispatchThread()) {
				SwingUtilities.invokeLater(() -> updateProgress(msg, percent));
				return;
			}
			owner.progressMonitor.setNote(msg);
			owner.progressMonitor.setProgress(percent);
		}
		else { 
			owner.logger.atInfo().log(msg + " - " + percent + "%");
		}
	}

	@Override
	protected void done() {
		// Stays false when get throws, so an interrupt or a failed pass leads to the failure
		// dialog and no save.
		Boolean isSuccess = false;
		try {
			isSuccess = get();
		} catch (InterruptedException | ExecutionException e) {
			e.printStackTrace();
		}
		if (isSuccess) {
			updateProgress(WqMessages.getMessages("Geo.Editor.UpdateGeometry.Status.Success.Msg").getText(), 100);
			JOptionPane.showMessageDialog(owner.parent,  WqMessages.getMessages("Geo.Editor.UpdateGeometry.Status.Success.Msg").getText(), 
					WqMessages.getMessages("Geo.Editor.UpdateGeometry.Update.Status.Msg").getText(), JOptionPane.INFORMATION_MESSAGE);
			// The save runs only after the blocking success dialog is dismissed. The name lookups
			// need the geometry to be a JsonManager.
			if (!container.saveManager("rss", owner.wqGeometry)) {
				owner.logger.atInfo().log("Failed to save Geometry " + owner.wqGeometry.getName() + " after updating");
				String msg = WqMessages.getMessages("Geo.Editor.UpdateGeometry.GeomSaveFail.Msg").format(owner.wqGeometry.getName());
				String title = WqMessages.getMessages("Geo.Editor.UpdateGeometry.GeomSaveFail.Title").getText();
				JOptionPane.showMessageDialog(owner.parent, msg, title , JOptionPane.WARNING_MESSAGE);
			}
		} else {
			updateProgress(WqMessages.getMessages("Geo.Editor.UpdateGeometry.Status.Fail.Msg").getText(), 100);
			JOptionPane.showMessageDialog(owner.parent, WqMessages.getMessages("Geo.Editor.UpdateGeometry.Status.Fail.Msg").getText(), 
					WqMessages.getMessages("Geo.Editor.UpdateGeometry.Update.Status.Msg").getText(), JOptionPane.WARNING_MESSAGE);
		}

	}

	@Override
	protected Boolean doInBackground() throws Exception {
		return runUpdates();
	}
}
