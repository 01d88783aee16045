/*
 * The value a water-quality operation rule gives for one step (an elevation or a release), with
 * the upper and lower bounds it lies between.
 */
package hec.rss.wq.model;

public class WQOpValue
{
    private double value;
    private double upperBound;
    private double lowerBound;

    public WQOpValue()
    {
    }

    public double getValue()
    {
        return value;
    }

    public void setValue(double value)
    {
        this.value = value;
    }

    public double getUpperBound()
    {
        return upperBound;
    }

    public void setUpperBound(double upperBound)
    {
        this.upperBound = upperBound;
    }

    public double getLowerBound()
    {
        return lowerBound;
    }

    public void setLowerBound(double lowerBound)
    {
        this.lowerBound = lowerBound;
    }
}
