/*
 * Moves every time-dependent view of the dialog to the slider position, treating the slider value
 * as a simulation step index. The label shows either the raw value or the run window's date/time
 * string for that step. The storage plot canvas then gets the step and time, and the reservoir
 * canvas gets the time. Each canvas is laid out again after its own update.
 */
package hec.rss.client.jfx;

import hec.model.RunTimeStep;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

/**
 * Listener for updating label and plot when time slider changes.
 */
final class TimeSliderListener implements ChangeListener<Number>
{
    /**
     * Dialog containing canvases, bound to an instance in constructor.
     */
    private ReservoirLayoutPlotDialog dialog;
    
    /**
     * Construct a listener for the given dialog instance.
     * @param dialog Dialog instance.
     */
    TimeSliderListener(ReservoirLayoutPlotDialog dialog)
    {
        this.dialog = dialog;
    }
    
    /**
     * Apply updates based on a change in time.
     * @param observable Wrapped time slider value.
     * @param oldValue Unwrapped old slider value.
     * @param newValue Unwrapped new slider value.
     */
    public final void applyTime(
		ObservableValue<? extends Number> observable,
		Number oldValue, Number newValue)
    {
        // without a RunTimeWindow, show the raw slider value
        if(this.dialog._rtw == null)
        {
            // For example, a slider value of 12.0 shows as "12.00".
            this.dialog._timeLabel.setText(String.format("%.2f", newValue));
        }
        else
        {
            // get run-time step
            int stepIndex = newValue.intValue();
            // A fractional slider value is truncated by intValue above, so 12.7 is labelled as
            // step 12.
            RunTimeStep rTimeStep = new RunTimeStep(this.dialog._rtw);
            String timeStr = rTimeStep.dateTimeString(stepIndex);
            
            // determine whether to use the full or shortened time string in label
            if(this.dialog._plotMode == ReservoirLayoutPlotDialog.ResPlotMode.RES_ONLY_1YEAR)
            {
                // reservoir plot mode is 1-year schematics, show only the leading part
                this.dialog._timeLabel.setText(timeStr.substring(0,5));
            }
            else
            {
                // display date and time on label
                this.dialog._timeLabel.setText(timeStr);
            }
        }
        
        // refresh the balance plot model
        this.dialog._plotCanvas.setStep(newValue.intValue());
        // Both canvases receive the value cast to long, which also drops the fraction, so setStep
        // and setTime carry the same step number here.
        this.dialog._plotCanvas.setTime((long)newValue.doubleValue());
        
        // and redraw the plot
        this.dialog._plotCanvas.layoutChildren();
        
        // refresh the layout model
        this.dialog._resCanvas.setTime((long)newValue.doubleValue());
        this.dialog._resCanvas.layoutChildren();
    }
    
    @Override
    public final void changed(
        ObservableValue observable, Number oldValue, Number newValue
    )
    {
        applyTime(observable, oldValue, newValue);
    }
}
