/*
 * Checks whether an unlock notice for a path concerns the system open in the network mode. If it
 * does, it clears the lock button, warns the user with the unlocking user's name, and calls
 * updateGUIState with false.
 */
package hec.rss.client;

import javax.swing.JOptionPane;

/**
 * 
 * this guy notifies ResSim when the system has been unlocked
 */
final class NetworkUnlockNotifier implements Runnable
{
    private String path, user;
    private RSimNetworkMode mode;
    
    //constructor
    NetworkUnlockNotifier(RSimNetworkMode mode_, String path_, String user_)
    {
        this.mode = mode_;
        this.path = path_;
        this.user = user_;
    }
    
    //run method
    @Override
    public final void run() {
        boolean isSysUnlocked = false;
        
        //if the identifiers are the same...
        if((this.mode.currentSystem != null) && 
                (this.mode.currentSystem.getIdentifier().getPath().replace('\\','/')).equals(
                     path.replace('\\','/')))
        {
            isSysUnlocked = true;
            System.out.println("Res System has been unlocked");
        }
        
        if(isSysUnlocked)
        {
            this.mode.lockButton.setSelected(false);
            // The message dialog blocks run until it is dismissed, so updateGUIState runs only
            // afterwards.
            JOptionPane.showMessageDialog(mode._frame,
                    "Configuration has been unlocked by "+user,
                    "Warning",
                    JOptionPane.WARNING_MESSAGE);
            this.mode.updateGUIState(false);
        }
        
        
    }
}
