/*
 * Holds one fill operation read from a table row: the model variable, start and end times, and the
 * value to fill with. Setters pass the given time to set on the edit's own HecTime fields instead
 * of replacing them. Getters return those same fields, so a caller that changes a returned time
 * changes the edit.
 */
package hec.rss.plugins.opsupport.client.otfEditor;

import hec.heclib.util.HecTime;
import hec.rss.plugins.opsupport.model.OpSupportModelVariable;

public class OtfTableEdit {
    private final OpSupportModelVariable modelVariable;
    private HecTime startTime = new HecTime();
    private HecTime endTime = new HecTime();
    private double value;

    public OtfTableEdit(OpSupportModelVariable modelVariable) {
        this.modelVariable = modelVariable;
    }

    public OpSupportModelVariable getModelVariable() {
        return modelVariable;
    }
    public  void setStartTime(HecTime hecTime) {
        startTime.set(hecTime);
    }
    public HecTime getStartTime() {
        return startTime;
    }
    public  void setEndTime(HecTime hecTime) {
        endTime.set(hecTime);
    }

    public HecTime getEndTime() {
        return endTime;
    }


    public void setValue(double value) {
        this.value = value;
    }

    public double getValue() {
        return value;
    }

    @Override
    public String toString() {
        // Assumes a non-null model variable, since its name is read directly.
        return (modelVariable.getName() + " StartTime:" + startTime + " to:" + endTime + " Fill With:" + value);
    }

    @Override
    public int hashCode() {
        // Combines the variable, value and both times with the usual 17 and 31 multipliers,
        // treating a null field as 0.
        int hash = 17;
        hash = 31 * hash + (modelVariable != null ? modelVariable.hashCode() : 0);
        hash = 31 * hash + Double.hashCode(value);
        hash = 31 * hash + (startTime != null ? startTime.hashCode() : 0);
        hash = 31 * hash + (endTime != null ? endTime.hashCode() : 0);
        return hash;
    }
}
