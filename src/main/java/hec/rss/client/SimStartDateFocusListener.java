/*
 * Checks the simulation start date field when it loses focus permanently. A blank date posts an
 * error, returns focus to the field and stops there. Otherwise, unless the user has edited the
 * name field, the simulation directory is rebuilt from the first entry of the start date group,
 * formatted as date, comma, time.
 */
package hec.rss.client;

import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import rma.util.RMAIO;

final class SimStartDateFocusListener
    implements FocusListener
{
	private CreateSimulationDialog _createSimulationJDialog;


	SimStartDateFocusListener(CreateSimulationDialog adaptee)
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
    	if (!e.isTemporary())
    	{
    		if (_createSimulationJDialog.jTFStartDate.getText().equals(""))
    		{
    			RMAIO.postError(
    				_createSimulationJDialog,
    				"Cannot have a blank Simulation Start Date!");
    			_createSimulationJDialog.jTFStartDate.requestFocus();
    			return;		
    		}
    		
			// The directory is only rebuilt while the name is unmodified, so a user-chosen name is
			// never overwritten.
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
