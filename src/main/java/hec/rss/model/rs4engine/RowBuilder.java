/*
 * Abstract holder of a list of LinearRow slots plus initialized and dirty flags. resize fills the
 * list with empty slots, and subclasses fill those slots when asked to build rows. addRows and
 * updateRows both call update first and only then read the row count. A subclass's update can
 * therefore change how many slots the build loop visits. Each loop then calls buildRow or
 * buildRowAt for every slot in index order.
 */
package hec.rss.model.rs4engine;

import hec.model.RunTimeStep;

import java.util.ArrayList;
import java.util.List;

/// <summary>
///   Holds a list of <see cref="LinearRow"/> rows and rebuilds them for a time step.
/// </summary>
public abstract class RowBuilder
{
        private List<LinearRow> rows;
        private boolean initialized;
        private boolean dirty;
    
    

    public RowBuilder(int rowCount) // region constructor (2)
    {
        // The list always exists after construction, with rowCount null slots, and both flags
        // start true.
        resize(rowCount);
        setInitialized(true);
        setDirty(true);
    } // endregion constructor

    public RowBuilder() // region constructor (1)
    {
        this(0); // endregion constructor
    } // endregion Constructors

    // region Properties
    public void resize(int rowCount) // region resize method
    {
        // Old rows are dropped, and every new slot starts as null until a subclass stores a row.
        var builder = new ArrayList<LinearRow>();

        for (var i = 0; i < rowCount; i++)
        {
            builder.add(null);
        }
        setRows(builder);
    } // endregion resize method

    
    public LinearRow getRow(int index)
    {
        return rows.get(index);
    }

    public void setRow(int index, LinearRow row)
    {
        // The slot must already exist, because List.set throws IndexOutOfBoundsException beyond
        // the current size.
        rows.set(index, row);
    }
    
    
    public List<LinearRow> getRows()
    {
        return rows;
    }

    public void setRows(List<LinearRow> rows)
    {
        this.rows = rows;
    }
    
    
    public boolean isInitialized()
    {
        return initialized;
    }

    public void setInitialized(boolean initialized)
    {
        this.initialized = initialized;
    }
    
    
    public boolean isDirty()
    {
        return dirty;
    }

    public void setDirty(boolean dirty)
    {
        this.dirty = dirty;
    }
    
    

    public int getRowCount() // region property 1
    {
        // Returns 0 only when setRows was given null.
        if (this.rows == null)
        {
            return 0;
        }

        return this.rows.size();
    } // endregion property 1
    // endregion Properties

    // region Methods
    /** Stores at slot n a row of one entry, +1 on the variable at step n of the batch. */
    protected LinearRow setUnitRow(RSVarList vars, NamedValues variable, int n)
    {
        LinearRow row = new LinearRow(1);
        row.setEntry(0, vars.indexOf(variable), n, getRowCount(), 1.0);
        setRow(n, row);
        return row;
    }

    public abstract void update(RunTimeStep time);

    protected abstract LinearRow buildRow(RSVarList vars, RunTimeStep time, int index);

    protected abstract LinearRow buildRowAt(RunTimeStep time, int index);

    public void addRows(RSVarList vars, RunTimeStep time ) // region addRows method
    {
        update(time);
        // The count is read after update, so the loop sees any resize done there.
        var harmony = getRowCount();
        var z = 0;
        for (z = 0; z < harmony; z++)
        {
            // The returned row is ignored. A subclass's buildRow must store its own result.
            buildRow(vars, time, z);
        }
    } // endregion addRows method

    public void updateRows(RunTimeStep time) // region updateRows method
    {
        update(time);
        var harmony = getRowCount();
        var z = 0;
        for (z = 0; z < harmony; z++)
        {
            // Used to refresh rows that already exist, without the variable list that addRows
            // needs.
            buildRowAt(time, z);
        }
    } // endregion updateRows method
    // endregion Methods
}
