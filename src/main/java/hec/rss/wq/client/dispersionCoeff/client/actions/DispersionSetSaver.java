/*
 * Copies a dispersion set into a new file under a name the user picks. Pending edits are saved
 * first, and a name dialog collects the name and description. A file identifier is then built, and
 * its file is created or opened. A fresh manager gets that identifier, takes the original's
 * content through saveManagerAs, has its own index and identity put back, and is saved. The
 * workspace save is queued on the event thread. A cancel, an empty name or a failed lookup returns
 * null.
 */
package hec.rss.wq.client.dispersionCoeff.client.actions;

import hec.clientapp.client.ClientApp;
import hec.clientapp.client.ClientWorkspace;
import hec.clientapp.model.ManagerProxy;
import hec.gui.NameDialog;
import hec.io.Identifier;
import hec.rss.wq.client.WaterQualityMode;
import hec.rss.wq.client.dispersionCoeff.client.DispersionCoefEditor;
import hec.rss.wq.messages.WqMessages;
import hec.rss.wq.model.dispersionCoeff.DispersionSetManager;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * DispersionSetSaver saves a DispersionSet to a new file.
 */
public final class DispersionSetSaver
{
	/**
	 * Logger for debugging information.
	 */
	private static final Logger logger = Logger.getLogger(DispersionCoefEditor.class.getName());

	/**
	 * Parent dialog.
	 */
	private Dialog dialog;

	/**
	 * Constructor.
	 * 
	 * @param dialog
	 *            parent dialog.
	 */
	public DispersionSetSaver(final Dialog dialog)
	{
		this.dialog = dialog;
	}

	/**
	 * Save the current file in a new file.
	 * 
	 */
	public final DispersionSetManager saveAs(
			DispersionSetManager cpSetManager,
			String description)
	{

		if (cpSetManager != null)
		{
			//If the set is modified, save those changes first.
			if(cpSetManager.isModified())
			{
				// Pending edits are written before copying so the stored original matches the
				// in-memory set.
				ClientApp.Workspace().saveManager("rss", cpSetManager);
			}
			
            final String title = WqMessages.getMessages(
            		"Param.ParamSetEditor.SaveAs.Title").format(cpSetManager.getName());
			
            final NameDialog dialog = new NameDialog(this.dialog, title, true, 2);
			
			dialog.setName(cpSetManager.getName());
			dialog.setDescription(description);
			dialog.setLocationRelativeTo(ClientApp.frame());

			// add existing names to dialog
            WaterQualityMode.addExistingNames(dialog, DispersionSetManager.class.getName());
			dialog.setVisible(true);

			if (dialog.isCanceled())
			{
				return null;
			}

			// create the new file identifier and manager
			ClientWorkspace workspace = ClientApp.Workspace();
			final String savedDescription = dialog.getDescription();
			final String savedName = dialog.getName();
            // An empty name ends the operation after a message, before any file or manager is
            // made.
            if (savedName.length() == 0)
            {
                JOptionPane.showMessageDialog(this.dialog, WqMessages.getMessages("Param.ParamSetEditor.SaveAs.Msg.Name").getText());
                return null;
            }

            final Identifier identifierToCreate = workspace.getManagerIdentifier("rss", DispersionSetManager.class.getName(), savedName, ".dispersionCoeff");
            identifierToCreate.setPath(WaterQualityMode.getManagerPath(savedName, "wq/", ".dispersionCoeff"));
			// If createFile returns null, the file at the same path is opened instead, and its
			// file is used for the new identifier.
			Identifier newFileIdentifier = workspace.createFile(new Identifier(identifierToCreate.getPath()));
			if(newFileIdentifier == null)
			{
				newFileIdentifier = workspace.openFile(new Identifier(identifierToCreate.getPath()), false);
			}
			identifierToCreate.setFile(newFileIdentifier.getFile());
			identifierToCreate.setDescription(savedDescription);
            
			// The original's proxy is looked up by its index; when none is found, the method logs
			// and returns null before any new manager is created.
			ManagerProxy currentProxy = workspace.getManagerProxy("rss", DispersionSetManager.class.getName(), cpSetManager.getIndex());
			if(currentProxy == null)
			{
                logger.log(Level.WARNING,
                           "saveAs: failed to find ManagerProxy for {0}",
                           cpSetManager.getName());
                return null;
			}

			//create a brand new Dispersion Set
			DispersionSetManager newCpSetManager = (DispersionSetManager)workspace.newManager("rss", DispersionSetManager.class.getName());
			if(newCpSetManager == null)
			{
				JOptionPane.showMessageDialog(this.dialog, "Failed to create new Dispersion Set", "Error", JOptionPane.ERROR_MESSAGE);
				return null;
			}
			
			// The new manager's index is captured before the copy so it can be put back
			// afterwards.
			int index = newCpSetManager.getIndex();
			// Identity is set both before and after saveManagerAs, so the new manager carries it
			// during the copy and still has it once the copy is done.
			newCpSetManager.setIdentifier(identifierToCreate);
			newCpSetManager.setName(identifierToCreate.getName());
			newCpSetManager.setDescription(identifierToCreate.getDescription());

			//save the old (current) set as the new (copy).
			workspace.saveManagerAs("rss", cpSetManager, newCpSetManager);
			
			//restore the new manager's own index, identifier, name and description after the copy
			newCpSetManager.setIndex(index);
			
			newCpSetManager.setIdentifier(identifierToCreate);
			newCpSetManager.setName(identifierToCreate.getName());
			newCpSetManager.setDescription(identifierToCreate.getDescription());

			//save the new manager to the new file. Again, this is the clone (copy).
			if(!workspace.saveManager("rss", newCpSetManager))
			{
                logger.log(Level.WARNING,
                           "saveAs: Failed to save new Dispersion Set:{0}",
                           newCpSetManager.getName());
			}

			// save the workspace later on the event dispatch thread
			EventQueue.invokeLater(() -> workspace.saveWorkspace());

			// return the new dispersion set to the caller
            return newCpSetManager;
		}

		return null;
	}
}
