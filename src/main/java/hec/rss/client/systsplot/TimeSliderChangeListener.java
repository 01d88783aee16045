/*
 * Turns the time slider's value into a step of the panel's run time window and shows that step's
 * date and time in the _currentTime label on every slider change.
 */
package hec.rss.client.systsplot;

import hec.model.RunTimeStep;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class TimeSliderChangeListener implements ChangeListener
{
	private SystemTSPlotPanel panel;
	
	TimeSliderChangeListener(SystemTSPlotPanel thePanel)
	{
		super();
		panel = thePanel;
	}

	@Override
	public final void stateChanged(ChangeEvent ce)
	{
		RunTimeStep rts = new RunTimeStep(panel._rtw);
		rts.setStep(panel._timeSlider.getValue());
		panel._currentTime.setText(rts.dateTimeString());
	}
}
