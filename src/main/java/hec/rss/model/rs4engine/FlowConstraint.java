/*
 * Base for constraints whose rows each hold two entries linking the from variable and the to
 * variable. buildFlowRow sets the flat indices and stores a fresh row in its slot. setRowValues
 * must come after it, because it writes coefficients into that stored row. update does nothing,
 * and evaluate returns 1.0.
 */
package hec.rss.model.rs4engine;

import hec.model.RunTimeStep;

/// <summary>
///   Builds two-entry rows that link a source and a target variable.
/// </summary>
public abstract class FlowConstraint extends RankedItem
{
       private NamedValues from;
       private NamedValues to;
    
     // end Fields

     // begin Constructors
    public FlowConstraint() 
    {
        this(0);
    } // endConstructor1

    public FlowConstraint(int n) 
    {
        super(n);
    } // endConstructor2
    
    
     // end Constructors

    // begin Properties
    public NamedValues getFrom()
    {
        return this.from;
    }

    public void setFrom(NamedValues from)
    {
        this.from = from;
    }

    public NamedValues getTo()
    {
        return this.to;
    }

    public void setTo(NamedValues to)
    {
        this.to = to;
    }
    // end Properties

    // begin Methods
    @Override
    public void update(RunTimeStep time)
    {
    } // endUpdate


    protected LinearRow buildFlowRow(RSVarList vars, int i) // beginBuildFlowRow
    {
        var row = new LinearRow(2);
        var x = vars.indexOf(this.getFrom());
        var h = vars.indexOf(this.getTo());

        // Each index is the variable's position in vars times this object's row count plus i.
        // Example: position 2, with 3 rows and i = 1, gives 7.
        row.setIndex(0, x, i, this.getRowCount());
        row.setIndex(1, h, i, this.getRowCount());

        this.setRow(i, row);
        
        return row;
    } // endBuildFlowRow

    
    protected LinearRow setRowValues(int i, double upper, double lower, double value ) // beginSetRowValues
    {
        // The slot must already hold a row from buildFlowRow.
        var row = this.getRow(i);

        row.setValue(0, lower);
        // The second coefficient is the negated upper argument, and the first is the lower
        // argument unchanged.
        row.setValue(1, -upper);
        row.setConstant(value);
        
        return row;
    } // endSetRowValues

    @Override
    protected double evaluate(int z, RunTimeStep time) // beginEvaluate
    {
        // The result is the same for every z and every time step.
        return 1.0;
    } // endEvaluate
    // end Methods
}
