/*
 * Table model behind the constituent selector, with one row per WQ constituent holding a checkbox
 * column, a name column and a column that carries the constituent object itself. Rows live in a
 * list and check states live in a BitSet indexed by the same row number, so the two must stay
 * aligned; setData rebuilds them together. Checkbox edits and clearSelections set the modified
 * flag that callers read to learn which models the user changed.
 */
package hec.rss.wq.client.constituentSet;

import hec.rss.wq.messages.WqMessages;
import hec.wqenginecore.Constituent;
import hec.wqengineimpl.WQConstituent;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import rma.lang.Modifiable;
import rma.swing.table.AbstractRmaTableModel;

public class ConstituentSelectionModel
    extends AbstractRmaTableModel
    implements Modifiable
{

  public final static Logger logger = Logger.getLogger(ConstituentSelectionModel.class.getName());

  /** Check box for constituent selections */
  public static final int    COLUMN_SELECT      = 0;
  public static final int    COLUMN_CONSTITUENT = 1;

  public static final int    COLUMN_OBJECT      = 2;

  /**
   * Row order follows the iteration order of the set passed to setData.
   */
  private final List<Constituent> _constituents = new ArrayList<>();
  private final BitSet           _selected     = new BitSet();
  /**
   * Set by checkbox edits, by clearSelections or through setModified; setData leaves it as it is.
   */
  private boolean              _modified;

  public ConstituentSelectionModel()
  {
    super();
    m_columnNames = new String[] { WqMessages.getMessages("ConstituentSelector.TableHeader.Select").getText(),
        WqMessages.getMessages("ConstituentSelector.TableHeader.Constituent").getText(),
        WqMessages.getMessages("ConstituentSelector.TableHeader.Object").getText() };

  }

  public void setData(Set<Constituent> constituents, List<Constituent> selected)
  {
    _selected.clear();
    _constituents.clear();
    // i counts only kept WQ constituents, so bit i always matches list row i. For example, {A, B
    // (not WQ), C} with selected [C] gives rows A and C, with bit 1 set.
    int i = 0;
    for (Constituent lConstituent : constituents)
    {
		Constituent constituent = lConstituent;
      if (constituent instanceof WQConstituent)
      {
        WQConstituent wqConstituent = (WQConstituent)constituent;
        _constituents.add(wqConstituent);
        boolean isSelected = false;
        // A null selection list leaves every row unchecked.
        if (selected != null)
        {
          isSelected = selected.contains(wqConstituent);
        }
        _selected.set(i++, isSelected);
      }
    }
    fireTableDataChanged();
  }

  @Override
  public boolean isCellEditable(int row, int col)
  {
    boolean canEdit = false;
    // Only the checkbox column is editable; the name and object columns are read-only in the
    // table.
    switch (col)
    {
    case COLUMN_SELECT:
      canEdit = true;
      break;
    }
    return canEdit;
  }

  @Override
  public int getRowCount()
  {
    return _constituents.size();
  }

  @Override
  public Object getValueAt(int row, int col)
  {
    Object value = null;
    Constituent constituent;
    if ((constituent = _constituents.get(row)) != null)
    {
      switch (col)
      {
      case COLUMN_CONSTITUENT:
        value = constituent.getDisplayName();
        break;
      case COLUMN_OBJECT:
        value = constituent;
        break;
      case COLUMN_SELECT:
        value = Boolean.valueOf(_selected.get(row));
        break;
      }
    }
    return value;
  }

  @Override
  public void setValueAt(Object value, int row, int col)
  {
    Constituent constituent;
    // Rows holding anything other than a WQConstituent ignore edits.
    if ((constituent = _constituents.get(row)) instanceof WQConstituent)
    {
      WQConstituent wqConstituent = (WQConstituent)constituent;
      switch (col)
      {
      case COLUMN_CONSTITUENT:
        // Renames the constituent object held in the row, so the change is seen wherever that same
        // object is referenced.
        wqConstituent.setName(String.valueOf(value));
        break;
      case COLUMN_OBJECT:
        if (value instanceof Constituent)
        {
          Constituent constInstance = (Constituent)value;
          _constituents.set(row, constInstance);
        }
        break;
      case COLUMN_SELECT:
        // Accepts a Boolean or its string form; any other value, including null, unchecks the row.
        boolean isSelected = false;
        if (value instanceof Boolean)
        {
          isSelected = ((Boolean)value).booleanValue();
        }
        else if (value instanceof String)
        {
          isSelected = Boolean.parseBoolean((String)value);
        }
        _modified = true;
        _selected.set(row, isSelected);
        break;
      }
    }
  }

  /**
   * Delete the row from the table model.
   *
   * @param row Index of the row to be deleted.
   */
  public void deleteRow(int row)
  {
    // Negative indexes are ignored.
    if (row < 0)
    {
      return;
    }
    if (row < _constituents.size())
    {
      _constituents.remove(row);
      for (int i = row; i <= _constituents.size(); i++)
      {
        _selected.set(i, _selected.get(i + 1));
      }
    }

    fireTableRowsDeleted(row, row);
  }

  public List<Constituent> getSelected()
  {
    // Walks rows 0 to size-1 and keeps those whose bit is set, so the result follows row order.
    // For example, bits 1 and 3 over rows [A, B, C, D] give [B, D].
    return IntStream.range(0, _constituents.size()).filter(_selected::get).mapToObj(_constituents::get).collect(Collectors.toList());
  }

  public void clearSelections()
  {
    for (int i = 0; i < _constituents.size(); i++)
    {
      _selected.set(i, false);
    }
    // Marks the model modified even when no row was checked.
    _modified = true;
    fireTableRowsUpdated(0, _constituents.size());
  }

  @Override
  public boolean isModified()
  {
    return _modified;
  }

  @Override
  public void setModified(boolean b)
  {
    _modified = b;
  }

}
