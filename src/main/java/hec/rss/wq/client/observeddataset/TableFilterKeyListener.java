/*
 * Re-filters a table's rows after every key release, so only rows whose given column starts with
 * the text field's contents stay visible.
 */
package hec.rss.wq.client.observeddataset;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;
import javax.swing.RowFilter;
import javax.swing.table.TableRowSorter;
import java.util.regex.PatternSyntaxException;

/**
 * Filters rows in a <code>JTable</code> according to the input of a
 * <code>JTextField</code>.
 */
public final class TableFilterKeyListener extends KeyAdapter {

    private final JTextField filterField;
    private final int column;
    private final TableRowSorter<?> sorter;

    public TableFilterKeyListener(TableRowSorter<?> sorter, JTextField filterField, int column) {
        this.filterField = filterField;
        this.column = column;
        this.sorter = sorter;
    }

    @Override
    public final void keyReleased(KeyEvent e) {
        // The pattern is case-insensitive and anchored only at the start, so typing tem keeps
        // Temperature, and an empty field matches every row. The text is read as a regex, not
        // literally.
        try {
            sorter.setRowFilter(RowFilter.regexFilter("(?i)^" + filterField.getText(), column));
        } catch (PatternSyntaxException ex) {
            // Incomplete pattern while typing; keep the current filter.
        }
    }
}
