/*
 * Table cell renderer that returns a new button labelled with the configure-heights message for
 * every cell, whatever the cell value, selection or focus.
 */
package hec.rss.wq.client.geometry;

import java.awt.Component;

import javax.swing.JTable;

import hec.rss.wq.messages.WqMessages;
import rma.swing.RmaJButton;
import rma.swing.table.RmaCellRenderer;

class HeightsButtonRenderer extends RmaCellRenderer {

    final ReservoirLayerHeightsEditorPanel owner;


    HeightsButtonRenderer(ReservoirLayerHeightsEditorPanel owner) {

        super();
        this.owner = owner;

    }


    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int col) {

        // A fresh button on each call means no renderer state carries from one cell to the next.
        return new RmaJButton(WqMessages.getMessages(
                "Geo.ResLayerHeightEditor.Table.ConfigureHeights").getText());

    }

}
