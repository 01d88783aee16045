/*
 * Turns slider tick values into short date labels. toString truncates the value to a step index,
 * asks a RunTimeStep built on the dialog's run window for that step's date/time string, and keeps
 * its first five characters. The reverse direction is not provided: fromString always returns
 * null, so the converter only serves display.
 */
package hec.rss.client.jfx;

import hec.model.RunTimeStep;

import javafx.util.StringConverter;

/**
 * String converter for time labels.  Converts a number of simulation steps
 * to a date/time string for display.
 */
final class TimeLabelConverter extends StringConverter<Double>
{
    /**
     * Dialog containing canvases, bound to an instance in constructor.
     */
    private ReservoirLayoutPlotDialog dialog;
    
    /**
     * Construct a converter for the given dialog instance.
     * @param dialog Dialog instance.
     */
    TimeLabelConverter(ReservoirLayoutPlotDialog dialog)
    {
        super();
        this.dialog = dialog;
    }
    
    /**
     * Convert a number of simulation steps into a formatted date/time string.
     * @param value Number of simulation steps.
     * @return Date/time string corresponding to the given number of steps.
     */
    public final String formatTime(Double value)
    {
        // use simulation steps, not slider position
        int stepIndex = value.intValue();
        
        // get run-time step
        RunTimeStep rTimeStep = new RunTimeStep(this.dialog._rtw);
        // The returned string must be at least five characters long, or substring throws; a value
        // of 30.9 reads step 30.
        String timeStr = rTimeStep.dateTimeString(stepIndex);
        
        // keep only the leading part of the date/time string
        return timeStr.substring(0,5);
    }
    
    /**
     * Conversion of a date/time string back to a number of simulation steps
     * is not supported.
     * @param string Date/time string.
     * @return Always null.
     */
    public final Double parseTime(String string)
    {
        return null;
    }

    @Override
    public final Double fromString(String string)
    {
        // Any caller parsing typed text gets null back, whatever the input.
        return parseTime(string);
    }

    @Override
    public final String toString(Double value)
    {
        return formatTime(value);
    }
}
