/*
 * A Runnable that tells the user when the run being edited has been unlocked by someone else.
 */
package hec.rss.client;

import javax.swing.JOptionPane;

final class RunUnlockedNotifier implements Runnable {

    private String runPath;
    private String user;
    private RssSimEditDialog dialog;

    RunUnlockedNotifier(RssSimEditDialog dialog, String runpath,
            String user) {
        this.dialog = dialog;
        this.runPath = runpath;
        this.user = user;
    }

    public final void run() {
        boolean myRunUnlocked = false;
        // With no run loaded in the dialog, there is nothing to match and nothing is shown.
        if (dialog._rssRun != null) {
            String runid = dialog._rssRun.getIdentifier().getPath();
            // Both paths are converted to forward slashes before they are compared, so "a\b" and
            // "a/b" count as the same run.
            runid = runid.replace('\\', '/');
            String myRunPath = runPath.replace('\\', '/');
            if (runid.equals(myRunPath)) {
                myRunUnlocked = true;
                System.out.println("Rss Run has been unlocked");
            }
        }
        // For a match, the override button is disabled before the warning names the user who
        // unlocked the run.
        if (myRunUnlocked) {
            dialog._overrideButton.setEnabled(false);
            JOptionPane.showMessageDialog(dialog,
                    "Run has been unlocked by " + user,
                    "Warning", JOptionPane.WARNING_MESSAGE);
        }
    }
}
