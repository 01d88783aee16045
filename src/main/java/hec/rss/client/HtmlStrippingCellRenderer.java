/*
 * Wraps another table cell renderer. String values lose an opening "<html><b>" and a closing
 * "</b></html>", and the cell is drawn bold when the opening tag was found. Units system and scale
 * factor calls are passed on only when the wrapped renderer supports them.
 */
package hec.rss.client;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import rma.swing.table.UnitsCellRenderer;

final class HtmlStrippingCellRenderer
  implements TableCellRenderer, UnitsCellRenderer
{
  private TableCellRenderer delegate = null;

  public HtmlStrippingCellRenderer(RSSDecisionSummaryReport parent, TableCellRenderer innerRenderer)
  {
    this.delegate = innerRenderer;
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
  {
    boolean isBold = false;
    if (value instanceof String) {
      String val = (String)value;
      // 9 is the length of "<html><b>", so everything up to and including the tag is dropped. For
      // example, "<html><b>Total</b></html>" becomes "Total</b></html>" here and "Total" below,
      // drawn bold.
      int index = val.indexOf("<html><b>");
      if (index >= 0) {
        isBold = true;
        val = val.substring(index + 9);
      }
      // The closing tag is removed separately; its presence alone does not make the cell bold. 11
      // is its length.
      if (val.endsWith("</b></html>")) {
        val = val.substring(0, val.length() - 11);
      }
      value = val;
    }
    Component renderer = this.delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

    Font font = renderer.getFont();
    // Style 1 is Font.BOLD and 0 is Font.PLAIN. The font is set on every call, so a reused
    // component does not keep bold from an earlier cell.
    renderer.setFont(new Font(font.getName(), isBold ? Font.BOLD : Font.PLAIN, font.getSize()));
    return renderer;
  }

  @Override
  public void setDisplayUnitsSystem(int unitsSystem)
  {
    if ((this.delegate instanceof UnitsCellRenderer))
      ((UnitsCellRenderer)this.delegate).setDisplayUnitsSystem(unitsSystem);
  }

  @Override
  public void setDisplayScaleFactor(int p_id, double p_dScaleFactor)
  {
    if ((this.delegate instanceof UnitsCellRenderer))
      ((UnitsCellRenderer)this.delegate).setDisplayScaleFactor(p_id, p_dScaleFactor);
  }
}
