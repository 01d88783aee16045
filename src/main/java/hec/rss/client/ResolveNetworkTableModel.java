/*
 * Table model that keeps one ElementPairHolder per rule reference added by ResolveNetworkPanel,
 * but displays only holders whose rule is non-null, so fixupRow maps displayed rows onto list
 * indices. Columns 0–3 come from the holder's binding and rule. Column 4 is the holder's tag, the
 * element the user chose, and the only cell that can be edited or set. getCell reads by raw list
 * index, which lets the panel collect results for hidden holders too.
 */
package hec.rss.client;

import hec.rss.model.ConnectivityRule;
import hec.rss.model.ElementBinding;
import hec.rss.model.IndependentVariable;
import hec.rss.model.ReleaseFuncOpRule;
import hec.rss.model.StorageZone;

import java.util.ArrayList;
import java.util.List;

import rma.swing.table.AbstractRmaTableModel;

public class ResolveNetworkTableModel extends AbstractRmaTableModel {

  /** Holders of a rule reference and its element binding */
  List _ruleRefs = new ArrayList();

  final ResolveNetworkPanel panel;
  ResolveNetworkTableModel(ResolveNetworkPanel panel)
  {
    super();
    this.panel = panel;
    m_columnNames = new String[]
            {"Import into\nNetwork Element","Import from\nNetwork Element"," \nRule/Zone","References\nElement","Select\nNetwork Element"};
  }
  /**
   * The number of entries in the table.
   * This is the total number of ElementPairHolders that
   * have a non-null rule.  Holders without a rule
   * are not counted.
   * @see javax.swing.table.TableModel#getRowCount()
   */
  public int getRowCount() {
    if(_ruleRefs == null) {
      return 0;
    }
    // Count the number of holders that have a rule
    int count = 0;
    ElementPairHolder pairHolder;
    for(int i=0; i < _ruleRefs.size(); i++) {
      pairHolder = (ElementPairHolder) _ruleRefs.get(i);
      if(pairHolder.model != null) {
        count++;
      }
    }
    return count;
  }

  /**
   * The number of entries in the table.
   * This is the number of ElementPairHolders
   * without regard to whether the rule is
   * null or not.
   * @return The total number of items in the list.
   */
  public int getItemCount() {
    if(_ruleRefs == null) {
      return 0;
    }
    return _ruleRefs.size();
  }

  /**
   * Add a rule reference with its element binding.  A row is only
   * reported as inserted for a non-null rule.
   */
  public void addRuleRef(ConnectivityRule nt, ElementBinding elementPair)
  {
    // This is the pair holder for the table:
    ElementPairHolder holder = new ElementPairHolder(nt, elementPair);
    _ruleRefs.add(holder);
    int index = getRowCount() -1 ;
    if(nt != null)
    {
      fireTableRowsInserted(index, index);
    }
  }

  /**
   * Indexed by raw list position, as getRuleResolutionList iterates it, not by displayed row.
   */
  public ConnectivityRule getRuleRef(int row) {
    if(row < 0 || row >= _ruleRefs.size()) {
      return null;
    }
    ElementPairHolder epHolder = (ElementPairHolder) _ruleRefs.get(row);
    return epHolder.model;
  }

  /**
   * Get the Elements pair for the passed row.  Note, the
   * Connectivity rule for the row may be null if the
   * cell is not connected to anything.
   * @param row
   * @return
   */
  public ElementBinding getElements(int row) {
    if(row < 0 || row >= _ruleRefs.size()) {
      return null;
    }
    ElementPairHolder epHolder = (ElementPairHolder) _ruleRefs.get(row);
    return epHolder.binding;
  }

  public boolean isCellEditable(int row, int column)
  {
    if (column == 4)
    {
      return true;
    }
    return false;
  }

  public Object getValueAt(int row, int col)
  {
    return getValueAtPrivate(row, col, true);
  }

  /**
   * Get a cell value.  With fixup, the row is a displayed row;
   * otherwise it is an index into _ruleRefs.
   */
  private Object getValueAtPrivate(int row, int col, boolean fixup)
  {
    // The bound is the full list size, so a displayed row past the visible count still reaches
    // fixupRow and comes back as "".
    if(row >= _ruleRefs.size() || row < 0) {
      return null;
    }
    int index = row;
    if(fixup) {
      index = fixupRow(row);
    }
    if(index == -1) {
      return "";
    }
    ElementPairHolder holdMe =
      (ElementPairHolder) _ruleRefs.get(index);

    // No holder... return an empty cell:
    if(holdMe == null) {
      return "";
    }
    // No Connectivity rule... return an empty cell:
    if(holdMe.model == null) {
      return "";
    }
    switch (col)
    {
      case 0:
        return holdMe.binding.element;
      case 1:
        return holdMe.binding.source;
      case 2:
        return holdMe.model.getRule();
      case 3:
      {
        // An independent-variable target is shown as its function-of text, built from the rule as
        // a ReleaseFuncOpRule or else as a StorageZone.
        Object target = holdMe.model.getTarget();
        if (target instanceof IndependentVariable)
        {
          if (holdMe.model.getRule() instanceof ReleaseFuncOpRule)
          {
            return ((IndependentVariable) target).buildFunctionOfString(
                (ReleaseFuncOpRule) holdMe.model.getRule());
          }
          return ((IndependentVariable) target).buildFunctionOfString(
                (StorageZone) holdMe.model.getRule());
        }
        return target;
      }
      case 4:
        return holdMe.tag;
    }
    return null;
  }

  /**
   * Get a cell value by index into _ruleRefs, without row fixup.
   */
  public Object getCell(int row, int col)
  {
    return getValueAtPrivate(row, col, false);
  }

  /**
   * Convert a row index of the displayed column data to the
   * index used for the column data stored in the _ruleRefs
   * List.  -1 is returned if this is not a valid row.
   * @param row
   * @return The index for the actual row in the data storage
   */
  private int fixupRow(int row) {
    ElementPairHolder holder;
    int count = -1;
    for(int i=0; i < _ruleRefs.size(); i++) {
      holder = (ElementPairHolder) _ruleRefs.get(i);
      // Only holders with a rule are displayed:
      if(holder.model != null) {
        count++;
      }
      // We found the matching row:
      if(count == row) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Only the tag in column 4 is stored; values for other columns and rows that fixupRow cannot map
   * are ignored.
   */
  public void setValueAt(Object value, int row, int col)
  {
    if (row >= _ruleRefs.size() || row < 0) {
      return;
    }
    int index = fixupRow(row);
    if(index == -1) {
      return;
    }
    ElementPairHolder holdMe =
      (ElementPairHolder) _ruleRefs.get(index);
    //Only set the tag column.
    if (col == 4)
    {
      holdMe.tag = value;
    }
    //Ignore requests to set anything else.
    return;
  }

  /**
   * Clears the list without firing a table event.
   */
  public void clearAll()
  {
    _ruleRefs.clear();
  }

}
