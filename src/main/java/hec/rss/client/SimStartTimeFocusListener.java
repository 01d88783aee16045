/*
 * Checks the simulation start time field when it loses focus for good. While the name field is
 * still unmodified, it rebuilds the simulation directory text from the first date-time of the
 * dialog's start date group. A blank field posts an error and pulls focus back, and the directory
 * is not rebuilt.
 */
package hec.rss.client;

import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import rma.util.RMAIO;

final class SimStartTimeFocusListener
    implements FocusListener
{
	private CreateSimulationDialog _createSimulationJDialog;


	SimStartTimeFocusListener(CreateSimulationDialog adaptee)
	{
		_createSimulationJDialog = adaptee;
	}

	public final void focusGained(
		FocusEvent e)
	{
	}

	public final void focusLost(
		FocusEvent e)
	{
    	// Temporary focus loss, such as switching to another window, is ignored, so the check only
    	// runs when focus really moves elsewhere.
    	if (!e.isTemporary())
    	{
    		if (_createSimulationJDialog.jTFStartTime.getText().equals(""))
    		{
    			RMAIO.postError(
    				_createSimulationJDialog,
    				"Cannot have a blank Simulation Start Time!");
    			_createSimulationJDialog.jTFStartTime.requestFocus();
    			return;		
    		}
    		
			// A name the user has edited is kept; only an unmodified name follows the start date
			// and time.
			if (!_createSimulationJDialog.jTFName.isModified())
			{
	    		HecTimeArray hta = _createSimulationJDialog.m_StartDateGroup.getDateTime();
	    	    HecTime ht = hta.element(0);
				
		    	_createSimulationJDialog.buildSimulationtDir(
		    		ht.date(4) + ", " + ht.time());
			}
    	}
	}
}
