/*
 * Replots the panel's selected data source when a TimeSeriesProperty change comes from a different
 * source than the previous event; the first such event always replots, because the remembered
 * source starts as null.
 */
package hec.rss.wq.client;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.logging.Level;
import java.util.logging.Logger;

class DataEditorPropertyListener implements PropertyChangeListener
{
	private DataEditorPanel _panel;
	private Object _source;
	
	DataEditorPropertyListener( DataEditorPanel panel )
	{
		_panel = panel;
		_source = null;
	}
	
	@Override
	public void propertyChange( PropertyChangeEvent event )
	{
		if("TimeSeriesProperty".equals( event.getPropertyName() ))
		{
			if(! event.getSource().equals( _source ))
			{
				Logger.getLogger( DataEditorPropertyListener.class.getName() ).log( 
							Level.FINE, "PropertyChange: " + event.getPropertyName() );
				
				_panel.plotSelectedDataSource( _panel._selectedDataSource );
			}
		}
		
		// The source is remembered after every event of any name, so an unrelated event from
		// another source re-arms the replot.
		_source = event.getSource();
	}

	
}
