/*
 * A table subclass that draws each cell from per-variable display properties. Colors and fonts
 * come from the column's OpSupportModelVariable, which fills a shared scratch OsiTableProperty for
 * the row. An explicit cell or row color wins only while the coloring override is on. The class
 * reads OpSupportTablePanel's package fields (_tabConfig, _tableProperties, _rowHeaderTable,
 * _otfAction, _parent), so the panel must exist and, for real values, be filled. It also maps rows
 * to HecTime values through the row header and maps columns to model variables.
 */
package hec.rss.plugins.opsupport.client;

import hec.heclib.util.HecTime;
import hec.rss.model.RssRun;
import hec.rss.plugins.opsupport.model.OpSupportModelVariable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JMenuItem;

import rma.swing.RmaJTable;
import rma.swing.table.AlignTableCellRenderer;
import rma.swing.table.CellLocation;
import rma.util.RMAIO;

public class OpSupportTable extends RmaJTable {
    /**
     * A scratch object overwritten by every color or font query. The three-argument constructor
     * leaves it null, and the getters create it on first use.
     */
    private OsiTableProperty _drawingProps;
    /**
     * While true, colors set per cell or per row on the base table take precedence, and fonts come
     * from the base class.
     */
    private boolean _coloringOverridden;
    private JMenuItem _otfMenuItem;
    final OpSupportTablePanel panel;
    
    private OpSupportTable(OpSupportTablePanel panel)
    {
        super();
        this.panel = panel;
        _drawingProps = new OsiTableProperty();
    }
    
    OpSupportTable(OpSupportTablePanel panel, Component parent, String[] headers)
    {
        super(parent, headers);
        this.panel = panel;
    }
    
    public void linearFill(CellLocation start, CellLocation end)
    {
        super.linearFill(start, end);
    }
    
    /**
     * After the fill, the parent tab panel is told the selected column so its model-variable
     * selection matches.
     */
    public void repeatFill()
    {
        super.repeatFill();
        int col = panel._table.getSelectedColumn();
        if (col >= 0)
            panel._parent.updateModelVariableSelection(col);
    }
    
    protected void valueFill(double value, boolean fillSelected)
    {
        super.valueFill(value, fillSelected);
    }
    
    /**
     * Builds one inner vector per selected row, each holding a CellLocation with its current value
     * for every selected column. An empty selection gives an empty outer vector.
     */
    public Vector<Vector<CellLocation>> getSelectedCellRangeVector()
    {
        Vector<Vector<CellLocation>> selectedCellRangeVector = new Vector<Vector<CellLocation>>();
        int[] selectedCols = getSelectedColumns();
        int[] selectedRows = getSelectedRows();
        int cols = getColumnCount();
        if (selectedRows.length == 0 && selectedCols.length == 0)
            return selectedCellRangeVector;
        for (int i = 0; i < selectedRows.length; i++)
        {
            Vector<CellLocation> thisRow = new Vector<CellLocation>();
            for (int c = 0; c < selectedCols.length; c++)
            {
                if (c < cols)
                {
                    thisRow.addElement(new CellLocation(selectedRows[i], selectedCols[c], getValueAt(selectedRows[i], selectedCols[c])));
                }
            }
            selectedCellRangeVector.addElement(thisRow);
        }
        return selectedCellRangeVector;
    }

    /**
     * The OTF action is enabled only when the cell under the click is editable, decided before the
     * menu appears.
     */
    @Override
    protected void handlePopupMenu(MouseEvent e)
    {
        Point p = e.getPoint();
        int col = columnAtPoint(p);
        int row = rowAtPoint(p);
        panel._otfAction.setEnabled(isCellEditable(row, col));
        super.handlePopupMenu(e);
    }

    /**
     * Row 0 stands in for the whole column. The row variants use column 0 when no column is given.
     */
    public Color getColumnBackground(int column) {
        return this.getCellBackground(0, column);
    }

    public Color getColumnForeground(int column) {

        return this.getCellForeground(0, column);
    }

    public Color getRowBackground(int row) {
        return this.getCellBackground(row, 0);
    }

    public Color getRowBackground(int row, int column) {
        return this.getCellBackground(row, column);
    }

    public Color getRowForeground(int row) {
        return this.getCellForeground(row, 0);
    }

    public Color getRowForeground(int row, int column) {
        return this.getCellForeground(row, column);
    }
    
    public AlignTableCellRenderer createAlignTableCellRenderer(int align)
    {
        return new OpSupportCellRenderer(panel, align);
    }
    
    /**
     * Lookup order: with the override on, the "row,col" cell color, then the row color. Otherwise,
     * the variable's displayed properties for that row, then bgColors[0]. Returns null when no
     * configuration is set or no variable exists for the column.
     */
    public Color getCellBackground(int row, int col)
    {
        if (_coloringOverridden)
        {
            Color bg = (Color) _cellBackground.get(row + "," + col);
            if (bg == null)
            {
                Object obj = _rowBackground.get(row);
                if (obj != null)
                    bg = (Color) obj;
            }
            if (bg != null)
                return bg;
        }
        if (panel._tabConfig == null)
            return null;
        if (_drawingProps == null)
            _drawingProps = new OsiTableProperty();
        OpSupportModelVariable modVariable = panel._tabConfig.getModelVariable(col);
        if (modVariable == null)
            return null;
        modVariable.getDisplayedValueProperties(row, panel._tableProperties, _drawingProps);
        Color bgcolor = _drawingProps.getBgcolor();
        if (bgcolor == null)
            bgcolor = OpSupportTablePanel.bgColors[0];
        return bgcolor;
    }

    /**
     * Starts from the table font. A font name and bold or italic are added only where the
     * properties both use and set them. Returns null when nothing differs. Example: a plain table
     * font plus bold gives a new bold font of the same name and size.
     */
    public Font getCellFont(int row, int col)
    {
        if (_coloringOverridden)
            return super.getCellFont(row, col);
        if (panel._tabConfig == null)
            return null;
        if (_drawingProps == null)
            _drawingProps = new OsiTableProperty();
        OpSupportModelVariable modVariable = panel._tabConfig.getModelVariable(col);
        if (modVariable == null)
            return null;
        modVariable.getDisplayedValueProperties(row, panel._tableProperties, _drawingProps);
        Font font = panel._table.getFont();
        String fontName = null;
        int style = font.getStyle();
        if (_drawingProps.usingFont() && _drawingProps.getFontName() != null)
            fontName = "" + _drawingProps.getFontName();
        if (_drawingProps.usingBold() && _drawingProps.isBold())
            style |= Font.BOLD;
        if (_drawingProps.usingItalic() && _drawingProps.isItalics())
            style |= Font.ITALIC;
        if (fontName == null && style == font.getStyle())
            return null;
        if (fontName == null)
        {
            fontName = font.getFontName();
        }
        return new Font(fontName, style, font.getSize());
    }

    /**
     * Same lookup order as getCellBackground, with fgColors[0] as the final fallback.
     */
    public Color getCellForeground(int row, int col)
    {
        if (_coloringOverridden)
        {
            Color fg = (Color) _cellForeground.get(row + "," + col);
            if (fg == null)
            {
                Object obj = _rowForeground.get(row);
                if (obj != null)
                    fg = (Color) obj;
            }
            if (fg != null)
                return fg;
        }
        if (panel._tabConfig == null)
            return null;
        if (_drawingProps == null)
            _drawingProps = new OsiTableProperty();
        OpSupportModelVariable modVariable = panel._tabConfig.getModelVariable(col);
        if (modVariable == null)
            return null;
        modVariable.getDisplayedValueProperties(row, panel._tableProperties, _drawingProps);
        Color fgcolor = _drawingProps.getFgcolor();
        if (fgcolor == null)
            fgcolor = OpSupportTablePanel.fgColors[0];
        return fgcolor;
    }

    /**
     * Returns a new HecTime for the time shown in the row header of the
     * given row, or null if the row is out of range.
     */
    public HecTime getHecTimeForRow(int row)
    {
        if (row < 0 || row >= this.getRowCount())
            return null;
        Object obj = panel._rowHeaderTable.getValueAt(row, 0);
        HecTime hecTime = null;
        if (obj instanceof String)
        {
            String str = (String) obj;
            // Commas are stripped before the header text is parsed as a time.
            str = RMAIO.removeChar(str, ',');
            hecTime = new HecTime(str);
        }
        else if (obj instanceof HecTime)
        {
            // A copy is returned, so callers can change it without affecting the header.
            hecTime = new HecTime();
            hecTime.set((HecTime) obj);
        }
        return hecTime;
    }
    
    /**
     * Returns null for an index outside the table's columns before the configuration is consulted.
     */
    public OpSupportModelVariable getModelVariableAtColumn(int col)
    {
        if (col < 0 || col >= this.getColumnCount())
            return null;
        return panel._tabConfig.getModelVariable(col);
    }
    
    /**
     * A null name gives -1. Otherwise the name is resolved to a variable and then to its position
     * in the configuration.
     */
    public int getColumnForModelVariable(String modelVariableName)
    {
       if (modelVariableName == null)
           return -1;
       OpSupportModelVariable modVariable = panel._tabConfig.getModelVariable(modelVariableName);
       return panel._tabConfig.getModelVariablePosition(modVariable);
    }
    
    public void setTableColoringOverride(boolean override)
    {
        _coloringOverridden = override;
    }
    
    /**
     * @return the run time window time step (minutes) or -1 if there
     * is no run.
     */
    public int getRowTimeStepMinutes()
    {
        RssRun run = panel._tabConfig.getOsConfig().getRssRun();
        if (run == null)
            return -1;
        return run.getRunTimeWindow().getTimeStepMinutes();
    }
    
    /**
     * The step index of the run time window's own start time, or -1 when no run exists.
     */
    public int getRowAtStartOfForecast()
    {
        RssRun run = panel._tabConfig.getOsConfig().getRssRun();
        if (run == null)
            return -1;
        HecTime startTime = run.getRunTimeWindow().getStartTime();
        return run.getRunTimeWindow().getStepAtTime(startTime);
    }
    
}
