/*
 * Opens a month picker seeded from the dialog's current seasonal selector items, then rebuilds the
 * dialog's power generation patterns around the months the user confirms. Selector strings become
 * minute counts for the picker through HecTime, with the fixed year 1900 so only month and day
 * matter. Picked minute counts become five-character strings again in the same way. Existing
 * patterns are looked up by their month string before the container is cleared, then stored again
 * under the new strings, with a fresh pattern for any new month. More than one picked date turns
 * seasonal variation on; otherwise the list is emptied and seasonal variation is turned off.
 */
package hec.rss.client;

import hec.heclib.util.HecTime;
import hec.rss.model.SystemPwrGenerationPattern;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 
 * this is a listener for seasonal variation button in the system power generation pattern dialog
 */
final class SeasonalVariationButtonListener2 implements ActionListener
{
    /**
     * Owning dialog; its navigation panel, checkbox, pattern container and seasonal card panel are
     * all read and changed by actionPerformed.
     */
    private PowerGenerationDialog dialog;
    
    //constructor
    SeasonalVariationButtonListener2(PowerGenerationDialog dialog)
    {
        this.dialog = dialog;
    }
    
    //listener actionPerformed
    @Override
    public final void actionPerformed(ActionEvent ae) 
    {
        //get the items from the summer/winter navigation panel
        List selectorItems = dialog.m_navigationPanel.getSelectorItems();
        
        //initialize the dateTimes
        int[] dateTimes = null;
        
        //initialize a local temp holder for the converted julian date
        int[] juls = new int[1];
        
        //if there are selector items
        if((selectorItems != null) && (selectorItems.size() > 0))
        {
            //set the size of the datetimes aray to be equal to the number of selector items
            dateTimes = new int[selectorItems.size()];
            
            //go through the selector items
            for(int i = 0; i < selectorItems.size(); i++)
            {
                //get the current month date from the list
                String month = (String)(selectorItems.get(i));
                
                //create the dato
                String dato = month+"1900";
                
                //convert it to julian
                HecTime.datjul(dato, juls);
                
                //convert the julian day to minutes
                dateTimes[i] =  juls[0] * 1440;
            }
        }
        
        //create a date picker dialog and pass it the current dateTimes
        SeasonalVariationJDialog pickDialog = new SeasonalVariationJDialog(dialog, true );
        // dateTimes stays null when the navigation panel has no items, so fillForm then receives
        // null rather than an empty array. Each entry is a julian day times 1440 minutes per day,
        // e.g. day 15 becomes 21600.
        pickDialog.fillForm(dateTimes);
        
        //no interpolation here...
        pickDialog.setInterpolationVisible(false);
        
        // Everything after this line reads the user's choices, which assumes setVisible returns
        // only once the picker has been closed.
        pickDialog.setVisible(true);
        
        //if canceled, return...
        if(pickDialog.isCanceled())
            return;
        
        //get the user defined datetimes from the dialog
        dateTimes = pickDialog.getDateTimes();
        
        //list to hold the selector items from the user...
        List y;
        
        //if the user defined more than one date
        if(dateTimes.length > 1)
        {
            //create an array of date strings
            String[] strDates = new String[dateTimes.length];
            
            //loop throug the dates
            for(int i = 0; i < dateTimes.length; i++)
            {
                //render them as month
                String date = HecTime.juldat(dateTimes[i] / 1440, 4);
                // Dividing by 1440 turns minutes back into a julian day, e.g. 21600 gives day 15.
                // Only the first five characters of the style-4 string are kept, and that is the
                // form the loop above extends with "1900".
                strDates[i] = date.substring(0,5);
            }
            
            y = new ArrayList(Arrays.asList(strDates));
            // Checking the box here also picks the card shown at the end, because that step reads
            // isSelected().
            dialog.m_checkBoxEditPanel.setSelected(true);
            
        }
        else
        {
            //the user only defined one date
            y = new ArrayList();
            // With a single date y stays empty, so the container is cleared below and no pattern
            // is stored again.
            dialog.m_checkBoxEditPanel.setSelected(false);
            
        }
        
        //save the current pattern
        dialog.saveSelectedPowerPattern();
        
        //create a temp vector for swapping
        List tempvector = new ArrayList();
        
        //loop through the selector items the user defined
        Object[] datesAsStringsArray = y.toArray();
        // saveSelectedPowerPattern has just run, so on-screen edits are in the container when
        // looked up. Patterns are collected into tempvector before clearPwrGenPatterns, since
        // clearing first would lose every existing pattern. Index i of tempvector pairs with index
        // i of datesAsStringsArray.
        for(int i = 0; i < datesAsStringsArray.length; i++)
        {
            //get the pattern for that month
            SystemPwrGenerationPattern pattern = 
                    dialog.m_patternContainer.getPwrGenPattern((String)datesAsStringsArray[i]);
            
            //if there is no pattern for that month, create one
            if(pattern == null)
            {
                // A month with no stored pattern, such as one just added in the picker, starts
                // from a blank SystemPwrGenerationPattern.
                pattern = new SystemPwrGenerationPattern();
            }
            //add it to temp vector which will store it in proper order based on listener
            tempvector.add(pattern);
        }
        
        //clear all the power patterns from the system container
        dialog.m_patternContainer.clearPwrGenPatterns();
        
        //loop through the dates again
        for(int i = 0; i < datesAsStringsArray.length; i++)
        {
            //set the pattern in the model from the vector
            dialog.m_patternContainer.setPwrGenPattern((String)datesAsStringsArray[i], (SystemPwrGenerationPattern)tempvector.get(i));
        }
        
        //fill the panel with the patterns
        dialog.fillPanel(dialog.m_patternContainer);
        
        //show the new panel
        ((CardLayout)dialog.m_seasonalPanel.getLayout()).show(dialog.m_seasonalPanel,
                (dialog.m_checkBoxEditPanel.isSelected())?("Seasonal Variation"):("NO Seasonal Variation"));
    }
    
    
}
