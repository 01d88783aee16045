/*
 * Keeps per-thread progress state for an ensemble run: a styled and a plain Swing document, plus a
 * log file writer that openLogFile creates on first use. openLogFile builds a thread-specific log
 * path from the dialog's log path. It asks the remote file manager to open that file, creates it
 * if opening returns null, and wraps the result in a writer that uses the dialog's background
 * colour. Once a writer exists, later calls return at once.
 */
package hec.rss.client;

import hec.clientapp.client.ClientApp;
import hec.clientapp.io.RmiProgessLogFileWriter;
import hec.io.HecFile;
import hec.io.Identifier;
import hec.lang.UserId;

import java.rmi.RemoteException;

import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

import mil.army.usace.hec.rmi.csinterface.RmiFileManager;

class EnsembleProgressInfo  {
	Document styledDoc;
	Document plainDoc;
	RmiProgessLogFileWriter logFileWriter;
	
	private int threadId;
	private EnsembleRmiProgressDialog dialog;
	

	public EnsembleProgressInfo(EnsembleRmiProgressDialog dialog, int id) {
		this.dialog = dialog;
		styledDoc = new DefaultStyledDocument();
		plainDoc = new PlainDocument();
				
        this.threadId = id;
	}
	
	public void openLogFile() {
		int i;
		RmiFileManager fileManager;
													
		if(logFileWriter != null)
			return;
		
		// The thread id goes just before the last dot, so "run.log" for thread 3 becomes
		// "run3.log". A path with no dot gets no log file.
		if ( (i = dialog._logFilePath.lastIndexOf('.')) >= 0) {
			String logFilePath = (dialog._logFilePath.substring(0, i)).concat
		    (String.valueOf(threadId)).concat(dialog._logFilePath.substring(i));

			fileManager = (RmiFileManager)ClientApp.app().getFileManager().getRemote();

			System.out.println("setLogFile:opening log file " + logFilePath + " for thread " + threadId);
			Identifier logFileId = new Identifier(logFilePath);

			// open the log file on the remote file manager, creating it if it does not exist
			try {
				Identifier id;
				id = fileManager.openFile(UserId.getUserId(), logFileId);

				if(id == null) {	
					id = fileManager.newFile(UserId.getUserId(), logFileId);
				}
				if (id != null) {
					HecFile f = id.getFile();
					logFileWriter = new RmiProgessLogFileWriter(f, dialog._backgroundColorString);
				}
				else {
					dialog.printWarningMessage("Failed to get log file");
				}
			} catch(RemoteException e) { 
				System.out.println("ProgressInfo.<init>failed to open log file:" + logFilePath + " Error:" + e);
				dialog.printWarningMessage("Failed to get log file");
			}
		}
	}
}
