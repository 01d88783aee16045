/*
 * Final flow constraint that stores two bounds and builds each row once. buildRow writes the flat
 * indices, sets the coefficients from the bounds with a constant of 0, and returns the stored row.
 * buildRowAt returns that row unchanged, so the row does not depend on the time step.
 */
package hec.rss.model.rs4engine;

import hec.model.RunTimeStep;

/// <summary>
///   Flow row between a source and a target variable weighted by two stored bounds.
/// </summary>
public final class RangeConstraint extends FlowConstraint// begins Class
    // begin Fields
{
    /**
     * Both bounds default to 0.0 until their setters are called.
     */
    private double lowerBound;
    private double upperBound;
    
    
    // end Fields
    
    // begin Constructors
    public RangeConstraint()// beginConstructor1
    {
        this(0);
    }// endConstructor1
    
    public RangeConstraint(int id)// beginConstructor2
    {
        super(id);
        // Both flags are cleared here, overriding the true values set during super construction.
        this.setInitialized(false);
        this.setDirty(false);
    }// endConstructor2
    
    public RangeConstraint(NamedValues source, NamedValues target)// beginConstructor3
    {
        // The id defaults to 0.
        this(0, source, target);
    }// endConstructor3
    
    public RangeConstraint(int id, NamedValues source, NamedValues target)// beginConstructor4
    {
        this(id);
        this.setFrom(source);
        this.setTo(target);
    }// endConstructor4
    
    // end Constructors
    
    // begin Properties
    public final double getLowerBound()// beginProperty2
    {
        return lowerBound;
    }// endProperty2

    public final void setLowerBound(double value)// setProperty2
    {
        lowerBound = value;
    }// endProperty2
    

    public final double getUpperBound()// beginProperty2
    {
        return upperBound;
    }// endProperty2

    public final void setUpperBound(double value)// setProperty2
    {
        upperBound = value;
    }// endProperty2
    // end Properties
    
    @Override
    protected final LinearRow buildRow(RSVarList vars, RunTimeStep time, int i)// beginBuildRow
    {
        buildFlowRow(vars, i);
        // getLowerBound fills the parameter named upper, and getUpperBound fills the one named
        // lower. Example: a lower bound of 2 and an upper bound of 5 give coefficients [5, -2]
        // with a constant of 0.
        setRowValues(i, this.getLowerBound(), this.getUpperBound(), 0.0);
        return this.buildRowAt(time, i);
    }// endBuildRow
    
    @Override
    protected final LinearRow buildRowAt(RunTimeStep time, int i)// beginBuildRowAt
    {
        // Returns whatever row buildRow stored for slot i, or null if slot i was never built.
        return this.getRow(i);
    }// endBuildRowAt
    // end Methods

}
