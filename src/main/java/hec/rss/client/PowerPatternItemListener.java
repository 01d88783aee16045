/*
 * When the power generation dialog's navigation combo changes, this listener saves the pattern
 * currently shown. It then displays the pattern whose name is now selected, looked up by name in
 * the dialog's pattern container.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Item listener for power generation dialog.
 */
final class PowerPatternItemListener implements ItemListener {

    /**
     * The power generation dialog.
     */
    private PowerGenerationDialog powerDialog;
    
    /**
     * Constructor.
     * 
     * @param dialog the power generation dialog.
     */
    PowerPatternItemListener(PowerGenerationDialog dialog) {
        this.powerDialog = dialog;
    }

    /**
     * Saves the selected power pattern and displays the power pattern selected
     * in the combo box.
     * {@inheritDoc}
     */
    @Override
    public final void itemStateChanged(ItemEvent iEvt) {
        // Both SELECTED and DESELECTED events pass this check, so one combo change can run the
        // save and show sequence twice.
        if (!this.powerDialog.m_handleNavigationEvents) {
            return;
        }
        // Save the current pattern before showing the newly selected one.
        this.powerDialog.saveSelectedPowerPattern();
        // With no container there is nothing to look up, but the save above has already run.
        if (this.powerDialog.m_patternContainer == null) {
            return;
        }
        String name = (String) this.powerDialog.m_navigationPanel.getSelectedItem();
        // The lookup uses the combo's selected name string as the key into the pattern container.
        this.powerDialog.showSelectedPowerPattern(this.powerDialog.m_patternContainer.getPwrGenPattern(name));
    }

}
