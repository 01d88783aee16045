/*
 * Forwards the weekly button's action to the power report editor, which builds and shows the
 * weekly chooser dialog; the event itself is not read.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 
 * listener for weekly button for power report
 */
final class PowerReportWeeklyListener implements ActionListener
{
    private PowerReportEditor editor;
    
    //constructor
    PowerReportWeeklyListener(PowerReportEditor editor_)
    {
        this.editor = editor_;
    }
    
    //listener actionperformed
    @Override
    public final void actionPerformed(ActionEvent ae) 
    {
        //creates the weekly chooser dialog
        this.editor.weeklyChooserDialog();
    }
}
