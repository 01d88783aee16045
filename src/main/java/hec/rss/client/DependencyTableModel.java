/*
 * Presents a list of Dependency rows as an editable table whose columns show each row's
 * time-series type, name and parameter, its active flag and I/O direction, and its time function
 * with offset and period. Edits arrive through setValueAt, which dispatches on column header text
 * to private setters and then fires row or cell events. Some setters replace the row's
 * DependencyRef with a copy taken from a choice catalog built by addChoices, keyed by type and
 * then name, while others mutate the row's TimeRef in place. The catalog should be filled before
 * type or name edits, since those setters and the name combo options read it. Most mutations raise
 * a modified flag that is broadcast to ModifiableListeners unless ignoreModifiedEvents is set.
 */
package hec.rss.client;

import hec.event.ModifiableListener;
import hec.rss.model.RssSystem;
import hec.rss.model.dependencies.Dependency;
import hec.rss.model.dependencies.Dependency.DependencyType;
import hec.rss.model.dependencies.DependencyRef;
import hec.rss.model.dependencies.LaggedTimeRef;
import hec.rss.model.dependencies.PeriodAverageTimeRef;
import hec.rss.model.dependencies.TimeRef;
import hec.rss.model.dependencies.TimeRefFactory;
import hec.rss.model.dependencies.TsRef;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.lang.Modifiable;
import rma.swing.table.AbstractRmaTableModel;

public class DependencyTableModel extends AbstractRmaTableModel implements Modifiable
{

    private static final Logger LOG = Logger.getLogger(DependencyTableModel.class.getName());

    /**
     * These header strings double as switch labels in getValueAt, setValueAt and isCellEditable,
     * which all dispatch on column text rather than index.
     */
    public static final String typeColumn = "Type";
    public static final String nameLocationColumn = "Name/Location";
    public static final String parameterColumn = "Parameter";
    public static final String activeColumn = "Active";
    public static final String ioColumn = "I/O";
    public static final String functionColumn = "Function";
    public static final String offsetColumn = "Offset";
    public static final String periodColumn = "Period";
    public static final String timeOptionColumn = "Time Option";
    /**
     * Array order fixes the column indices, and getColumnNum searches this same array once the
     * constructor assigns it to m_columnNames.
     */
    private static final String[] columnNames =
    {
        typeColumn, nameLocationColumn, parameterColumn, activeColumn, ioColumn, functionColumn, offsetColumn, periodColumn
    };

    public static final String typeTooltip = "Type tooltip";
    public static final String nameLocationTooltip = "Name/Location tooltip";
    public static final String parameterTooltip = "Parameter tooltip";
    public static final String activeTooltip = "Active tooltip";
    public static final String ioTooltip = "I/O tooltip";
    public static final String emptyTooltip = "";
    public static final String offsetForwardTooltip = "Number of hours forward (+) or back (-) from the current timestep (0)";
    public static final String offsetBackTooltip = "Number of hours back from the Offset";

    /**
     * Entries line up with columnNames by index, so index 6 is the offset column's tooltip and
     * index 7 the period column's.
     */
    private static final String[] toolTips =
    {
        typeTooltip, nameLocationTooltip, parameterTooltip, activeTooltip, ioTooltip, emptyTooltip, offsetForwardTooltip, offsetBackTooltip
    };

    public static String[] getToolTips()
    {
        // Returns a clone so callers cannot overwrite the shared static array.
        return toolTips.clone();
    }

    private RssSystem _system;
    private final boolean _isUser;
    private boolean _modified = false;
    protected transient boolean ignoreModifiedEvents = false;
    private transient List<ModifiableListener> modifiableListeners = new ArrayList<>();

    /**
     * Rows in display order; row index in every table method is an index into this list.
     */
    private final List<Dependency> _dependencies = new ArrayList<>();
    /**
     * Catalog of choices, type to name to candidate dependencies; linked maps keep insertion
     * order, which decides the default name picked by setType and the order of name combo options.
     */
    private final Map<String, Map<String, Set<Dependency>>> _typeNameDepMap = new LinkedHashMap<>();

    public DependencyTableModel(RssSystem model)
    {
        this(model, false);
    }

    public DependencyTableModel(RssSystem model, boolean isUser)
    {
        super();
        m_columnNames = columnNames;
        _system = model;
        _isUser = isUser;

    }

    /**
     * Replaces all rows; a null collection leaves an empty table, and the model is still marked
     * modified.
     */
    public void setDependencies(Collection<Dependency> dEntries)
    {
        _dependencies.clear();
        if (dEntries != null)
        {
            _dependencies.addAll(dEntries);
        }
        setModified(true);
        this.fireTableDataChanged();

    }

    /**
     * Returns the live backing list, so changes made through it fire no table or modified events.
     */
    public Collection<Dependency> getDependencies()
    {
        return _dependencies;
    }

    //all possible choices
    public void addChoices(Collection<Dependency> choices)
    {
        // Accumulates into the catalog without clearing it, so repeated calls merge; a dependency
        // equal to one already filed under the same type and name is not added twice.
        for (Dependency dep : choices)
        {
            String type = getType(dep);
            Map<String, Set<Dependency>> typeMap = _typeNameDepMap.computeIfAbsent(type, k -> new LinkedHashMap<>());

            Set<Dependency> deps = typeMap.computeIfAbsent(getName(dep), k -> new LinkedHashSet<>());
            deps.add(dep);
        }
    }

    @Override
    public Object getValueAt(int row, int col)
    {

        Object val = null;
        // Rows past the end yield null instead of throwing.
        if (row < _dependencies.size())
        {
            Dependency dep = _dependencies.get(row);

            String colText = this.getColumnName(col);
            switch (colText)
            {
                case typeColumn:
                {
                    val = getType(dep);
                    break;
                }
                case nameLocationColumn:
                {
                    val = getName(dep);
                    break;
                }
                case parameterColumn:
                {
                    val = getParameter(dep);
                    break;
                }
                case activeColumn:
                {
                    // Returned as a Boolean, matching what setActive accepts back.
                    val = dep.isActive();
                    break;
                }
                case ioColumn:
                {
                    val = dep.getDependencyType();
                    break;
                }
                case functionColumn:
                {
                    final TimeRef t;
                    // Blank when the row has no TimeRef; otherwise the function's name.
                    if ((t = getTimeRef(dep)) != null)
                    {
                        val = t.getName();
                    }
                    break;
                }
                case offsetColumn:
                {
                    final TimeRef t = getTimeRef(dep);
                    // Offset is only shown for lagged or period-average functions; other functions
                    // leave the cell null.
                    if (shouldShowOffset(t))
                    {
                        val = t.getOffset();
                    }
                    break;
                }
                case periodColumn:
                {
                    final TimeRef t = getTimeRef(dep);
                    // Period is only shown for period-average functions.
                    if (shouldShowPeriod(t))
                    {
                        val = t.getPeriod();
                    }
                    break;
                }

                default:
                {
                    // An unknown header throws here, whereas setValueAt only logs it.
                    throw new IllegalStateException("Unexpected value: " + colText);
                }
            }
        }

        return val;
    }

    private String getParameter(Dependency dep)
    {
        // Returns an empty string rather than null when there is no reference; the parameter name
        // is resolved against the current system on each call.
        String name = "";
        final DependencyRef tsValRef;
        if ((tsValRef = dep.getTsValRef()) != null)
        {
            name = tsValRef.getParamName2(_system);
        }
        return name;
    }

    private String getName(Dependency dep)
    {
        String name = "";
        final DependencyRef tsValRef;
        final TsRef tsRef;
        if ((tsValRef = dep.getTsValRef()) != null)
        {
            if ((tsRef = tsValRef.getTsRef()) != null)
            {
                name = tsRef.getName();
            }
        }
        return name;
    }

    private String getType(final Dependency dep)
    {
        // Unlike getName, which defaults to an empty string, this returns null when there is no
        // reference, so such rows have a null type.
        String type = null;
        final DependencyRef tsValRef;
        final TsRef tsRef;
        if ((tsValRef = dep.getTsValRef()) != null)
        {
            if ((tsRef = tsValRef.getTsRef()) != null)
            {
                type = tsRef.getType();
            }
        }
        return type;
    }

    private boolean shouldShowPeriod(TimeRef t)
    {
        // instanceof is false for null, so a missing TimeRef hides the period.
        boolean val = false;
        if (t instanceof PeriodAverageTimeRef)
        {
            val = true;
        }
        return val;
    }

    private boolean shouldShowOffset(TimeRef t)
    {
        boolean val = false;
        if (t != null)
        {
            if (t instanceof LaggedTimeRef)
            {
                val = true;
            } else if (t instanceof PeriodAverageTimeRef)
            {
                val = true;
            }
        }

        return val;
    }

    @Override
    public void setValueAt(Object aValue, int row, int col)
    {
        // Out-of-range rows are ignored silently.
        if (row < 0 || row >= _dependencies.size())
        {
            return;
        }
        final Dependency dep = _dependencies.get(row);

        final String colName = getColumnName(col);
        switch (colName)
        {
            case typeColumn:
                // Type and name edits replace the whole reference, changing name, parameter and
                // type together, so the full row is refreshed.
                setType(dep, toText(aValue));
                this.fireTableRowsUpdated(row, row);
                return;
            case nameLocationColumn:
                setName(dep, toText(aValue));
                this.fireTableRowsUpdated(row, row);
                return;
            case activeColumn:
                // Only the flag changes, so a single-cell event is enough.
                setActive(dep, aValue);
                this.fireTableCellUpdated(row, col);
                return;
            case ioColumn:
                // Choosing OUTPUT also resets the function, which changes the function, offset and
                // period cells, hence a row event.
                setOutput(dep, toDependencyType(aValue));
                this.fireTableRowsUpdated(row, row);
                return;
            case functionColumn:
                setFunction(dep, aValue);
                this.fireTableRowsUpdated(row, row);
                return;
            case offsetColumn:
                try
                {
                    // Text that does not parse, such as "abc", throws here; the catch leaves the
                    // value unchanged and fires no event.
                    setOffset(dep, getInteger(aValue));

                    this.fireTableCellUpdated(row, col);
                } catch (NumberFormatException e)
                {
                    // non-numeric input is ignored
                }
                return;
            case periodColumn:
                try
                {
                    setPeriod(dep, getInteger(aValue));

                    this.fireTableCellUpdated(row, col);
                } catch (NumberFormatException e)
                {
                    // non-numeric input is ignored
                }
                return;
            default:
                LOG.fine("setValueAt:Unexpected col: " + colName);
        }
    }

    /**
     * Keeps the current name if the new type offers it, else takes the type's first catalog name:
     * with names [B, A] and current name A it keeps A, with [B, C] it picks B. If the type has no
     * names, chosenName stays null and the lookup below normally finds nothing, so the row is left
     * as is.
     */
    private void setType(final Dependency dep, final String type)
    {
        if (dep == null || type == null || type.isEmpty())
        {
            return;
        }
        final DependencyRef currentRef;
        final TimeRef time;
        currentRef = dep.getTsValRef();
        time = currentRef != null ? currentRef.getTimeRef() : null;
        String name = getName(dep);
        String chosenName = null;
        List<String> names = getNameChoices(type);
        if (names != null && !names.isEmpty())
        {
            if (names.contains(name))
            {
                chosenName = name;
            } else
            {
                chosenName = names.get(0);
            }
        }
        final Map<String, Set<Dependency>> typeMap = _typeNameDepMap.get(type);
        if (typeMap == null)
        {
            return;
        }
        final Set<Dependency> possibleNewDeps;
        if ((possibleNewDeps = typeMap.get(chosenName)) != null && !possibleNewDeps.isEmpty())
        {
            try
            {
                // Takes the first candidate in insertion order as the template.
                Dependency template = possibleNewDeps.iterator().next();
                // Copies the template's reference so the catalog entry is never shared with or
                // changed through the row.
                DependencyRef newDepRef = template.getTsValRef().copy();
                // Carries over the row's old TimeRef so function, offset and period survive the
                // change.
                newDepRef.setTimeRef(time);
                dep.setTsValRef(newDepRef);
                setModified(true);
            } catch (CloneNotSupportedException e)
            {
                // When copying fails, the row keeps its old reference.
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks the name up under the row's current type; an unknown name is only logged at FINE level
     * and the row stays unchanged.
     */
    private void setName(final Dependency dep, final String name)
    {
        if (dep == null || name == null || name.isEmpty())
        {
            return;
        }
        final DependencyRef currentRef;
        final TimeRef time;
        currentRef = dep.getTsValRef();
        time = currentRef != null ? currentRef.getTimeRef() : null;
        final String type = getType(dep);
        final Map<String, Set<Dependency>> typeMap = _typeNameDepMap.get(type);
        if (typeMap == null)
        {
            LOG.log(Level.FINE, "Name:{0} does not appear to be a valid selection for type:{1}", new Object[]
                    {
                        name, type
            });
            return;
        }
        if (!typeMap.containsKey(name))
        {
            LOG.log(Level.FINE, "Name:{0} does not appear to be a valid selection for type:{1} valid choices are:{2}", new Object[]
                    {
                        name, type, typeMap.keySet()
            });
        }

        final Set<Dependency> possibleNewDeps;
        if ((possibleNewDeps = typeMap.get(name)) != null && !possibleNewDeps.isEmpty())
        {
            try
            {
                Dependency template = possibleNewDeps.iterator().next();
                DependencyRef newDepRef = template.getTsValRef().copy();
                // As in setType, the old time settings are kept on the new reference.
                newDepRef.setTimeRef(time);
                dep.setTsValRef(newDepRef);
                setModified(true);
            } catch (CloneNotSupportedException e)
            {
                e.printStackTrace();
            }
        }

    }

    /**
     * Setting the same direction is a no-op and does not mark the model modified.
     */
    private void setOutput(final Dependency dep, DependencyType t)
    {
        if (dep == null)
        {
            return;
        }
        if (dep.getDependencyType() == t)
        {
            return;
        }
        // OUTPUT forces the function to "current", matching isCellEditable, which locks the
        // function column for OUTPUT rows.
        if (t == DependencyType.OUTPUT)
        {
            setFunction(dep, "current");
        }
        dep.setDependencyType(t);
        setModified(true);
    }

    /**
     * Null or unparseable input falls back to INPUT; text must match a constant name exactly, so
     * "OUTPUT" parses while "output" logs and yields INPUT.
     */
    public static DependencyType toDependencyType(Object aValue)
    {
        DependencyType t = DependencyType.INPUT;
        if (aValue instanceof DependencyType)
        {
            t = (DependencyType) aValue;
        } else if (aValue != null)
        {
            try
            {
                t = DependencyType.valueOf(aValue.toString());
            } catch (IllegalArgumentException iae)
            {
                LOG.info("Could not parse:" + aValue + " as DependencyType.");
            }
        }
        return t;
    }

    private DependencyRef getTsValRef(final Dependency dep)
    {
        DependencyRef ref = null;
        if (dep != null)
        {
            ref = dep.getTsValRef();
        }
        return ref;
    }

    private TimeRef getTimeRef(final Dependency dep)
    {
        TimeRef t = null;
        final DependencyRef tsValRef;
        if ((tsValRef = getTsValRef(dep)) != null)
        {
            t = tsValRef.getTimeRef();
        }
        return t;
    }

    /**
     * Only period-average functions take a period; for any other function the value is dropped
     * without marking the model modified.
     */
    private void setPeriod(final Dependency dep, Integer period)
    {
        final TimeRef t = getTimeRef(dep);
        if (t instanceof PeriodAverageTimeRef)
        {
            final PeriodAverageTimeRef periodRef = (PeriodAverageTimeRef) t;
            periodRef.setPeriod(period);
            setModified(true);
        }
    }

    /**
     * The one offset column maps to setOffset on period-average functions and to setLag on lagged
     * ones; other functions ignore it.
     */
    private void setOffset(final Dependency dep, Integer offset)
    {
        final TimeRef t = getTimeRef(dep);
        if (t != null)
        {
            if (t instanceof PeriodAverageTimeRef)
            {
                final PeriodAverageTimeRef periodRef = (PeriodAverageTimeRef) t;
                periodRef.setOffset(offset);
                setModified(true);
            } else if (t instanceof LaggedTimeRef)
            {
                final LaggedTimeRef laggedRef = (LaggedTimeRef) t;
                laggedRef.setLag(offset);
                setModified(true);
            }
        }
    }

    /**
     * Builds a fresh TimeRef from the factory, so any earlier offset, lag or period is discarded;
     * the value is cast to String, matching the function combo options.
     */
    private void setFunction(final Dependency dep, Object aValue)
    {

        final DependencyRef ref = getTsValRef(dep);
        if (aValue != null && ref != null)
        {
            String funcName = (String) aValue;
            ref.setTimeRef(TimeRefFactory.timeRefForName(funcName));
            setModified(true);
        }
    }

    /**
     * Integers pass through; anything else is trimmed and parsed, so " 12 " gives 12 while "1.5"
     * throws NumberFormatException.
     */
    private Integer getInteger(Object o) throws NumberFormatException
    {
        Integer result;
        if (o instanceof Integer)
        {
            result = (Integer) o;
        } else
        {
            String txt = o.toString().trim();
            result = Integer.parseInt(txt);
        }
        return result;
    }

    /**
     * Values that are not Boolean are ignored.
     */
    private void setActive(Dependency dep, Object aValue)
    {
        if (aValue instanceof Boolean)
        {
            Boolean val = (Boolean) aValue;
            dep.setActive(val.booleanValue());
            setModified(true);
        }
    }

    /**
     * Rows out of range use the superclass answer; otherwise editability starts from the user flag
     * and each column adjusts it.
     */
    @Override
    public boolean isCellEditable(int row, int column)
    {
        boolean result = super.isCellEditable(row, column);
        String colText;
        if (row >= 0 && row < _dependencies.size())
        {
            Dependency d = _dependencies.get(row);
            result = this._isUser;
            colText = this.getColumnName(column);
            switch (colText)
            {
                case typeColumn:
                case nameLocationColumn:
                case ioColumn:
                    break;
                case parameterColumn:
                    // Parameter follows from type and name, so it is never edited directly.
                    result = false;
                    break;
                case activeColumn:
                    // Active stays editable even when the table is not in user mode.
                    result = true;
                    break;
                case functionColumn:
                    if (DependencyType.OUTPUT.equals(d.getDependencyType()))
                    {
                        result = false;
                    }
                    break;
                case offsetColumn:
                    // Offset needs user mode and a function that actually has an offset; period
                    // below needs a period-average function.
                    result = _isUser && TimeRefFactory.isPeriodOrLagged(getTimeRef(d));
                    break;
                case periodColumn:
                    result = _isUser && TimeRefFactory.isPeriodAverage(getTimeRef(d));
                    break;
                default:
                    LOG.fine("isCellEditable: Unexpected col: " + colText);
                    break;
            }
        }

        return result;
    }

    @Override
    public int getColumnCount()
    {
        return columnNames.length;
    }

    @Override
    public int getRowCount()
    {
        int rc = 0;
        if (_dependencies != null)
        {
            rc = _dependencies.size();
        }
        return rc;
    }

    /**
     * Parameter names are resolved through the system when cells are read, so a full refresh
     * follows; the model is not marked modified.
     */
    public void setSystem(RssSystem model)
    {
        _system = model;
        this.fireTableDataChanged();
    }

    public void addDependencies(Collection<Dependency> dependencies)
    {
        if (dependencies != null && !dependencies.isEmpty())
        {
            // Merging through a linked set keeps existing order, appends new entries and drops
            // duplicates by equals: [a, b] plus [b, c] gives [a, b, c]. Null or empty input
            // changes nothing and fires nothing.
            Set<Dependency> tmpSet = new LinkedHashSet<>(_dependencies);
            tmpSet.addAll(dependencies);
            _dependencies.clear();
            _dependencies.addAll(tmpSet);
            setModified(true);
            this.fireTableDataChanged();
        }
    }

    public void deleteRow(int row)
    {
        if (row >= 0 && row < _dependencies.size())
        {
            Dependency dep = _dependencies.get(row);
            _dependencies.remove(dep);
            setModified(true);
            this.fireTableDataChanged();
        }
    }

    /**
     * Fixed choices for type, I/O and function columns; any other column gets an empty list. The
     * function strings come back through setFunction to TimeRefFactory.timeRefForName.
     */
    public List<String> getComboOptions(String columnName)
    {
        List<String> list = new ArrayList<>();
        if (columnName != null)
        {
            if (typeColumn.equals(columnName))
            {
                list.add("State Variable");
                list.add("Reach");
                list.add("Reservoir");
                list.add("Junction");
                list.add("Diversion");
                list.add("External TimeSeries Junction");
            } else if (ioColumn.equals(columnName))
            {
                list.add(DependencyType.INPUT.toString());
                list.add(DependencyType.OUTPUT.toString());
                list.add(DependencyType.IO.toString());
            } else if (functionColumn.equals(columnName))
            {
                list.add("current");
                list.add("previous");
                list.add("lagged");
                list.add("period ave");
            }
        }

        return list;
    }

    /**
     * Only the name column has row-specific choices: the catalog names for the type currently
     * shown in that row, in insertion order.
     */
    public List<String> getComboOptions(int row, String columnName)
    {
        List<String> list = new ArrayList<>();

        if (row >= 0 && row < _dependencies.size())
        {
            List<String> names;
            if (nameLocationColumn.equals(columnName) && (names = getNameChoices(toText(this.getValueAt(row, getColumnNum(typeColumn))))) != null)
            {
                list.addAll(names);
            }
        }

        return list;
    }

    private List<String> getNameChoices(String type)
    {
        List<String> choices = new ArrayList<>();
        final Map<String, Set<Dependency>> typeMap;
        if ((typeMap = _typeNameDepMap.get(type)) != null)
        {
            // Copied into a new list, so callers may change the result without touching the
            // catalog.
            choices.addAll(Collections.unmodifiableSet(typeMap.keySet()));
        }
        return choices;
    }

    /**
     * Null stays null; any other object becomes its toString.
     */
    public static String toText(Object o)
    {
        String t = null;
        if (o instanceof String)
        {
            t = (String) o;
        } else if (o != null)
        {
            t = o.toString();
        }
        return t;
    }

    /**
     * Returns 0 when the column is not found, which cannot be told apart from the first column.
     */
    private int getColumnNum(String column)
    {
        int val = 0;
        for (int i = 0; i < m_columnNames.length; i++)
        {
            String colName = m_columnNames[i];
            if (colName.equals(column))
            {
                val = i;
                break;
            }
        }
        return val;
    }

    @Override
    public boolean isModified()
    {
        return _modified;
    }

    @Override
    public void setModified(boolean modified)
    {
        // While ignoring, the flag keeps its old value and listeners hear nothing.
        if (ignoreModifiedEvents)
        {
            return;
        }
        this._modified = modified;
        // Listeners are notified on every call, even when the value did not change.
        fireModifiedStateChanged();
    }

    public void addModifiableListener(ModifiableListener listener)
    {
        if (listener == null)
        {
            return;
        }
        modifiableListeners.add(listener);
    }

    public void removeModifiableListener(ModifiableListener listener)
    {
        modifiableListeners.remove(listener);
    }

    protected void fireModifiedStateChanged()
    {
        // Walking backwards lets a listener remove itself during the callback without another
        // listener being skipped.
        for (int i = modifiableListeners.size() - 1; i >= 0; --i)
        {
            ModifiableListener l = modifiableListeners.get(i);
            if (l != null)
            {
                l.modifiedStateChanged(this, isModified());
            }
        }
    }

    /**
     * While this is true, setModified does nothing, so edits made meanwhile leave the modified
     * flag untouched.
     */
    public void setIgnoreModifiedEvents(boolean ignore)
    {
        ignoreModifiedEvents = ignore;
    }

    public boolean getIgnoreModifiedEvents()
    {
        return ignoreModifiedEvents;
    }

}
