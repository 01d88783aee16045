/*
 * Makes closing the reservoir layer heights editor window act as a cancel, by calling its
 * cancelAction.
 */
package hec.rss.wq.client.geometry;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ReservoirEditorCloseListener extends WindowAdapter
{
    private ReservoirLayerVariableHeightsEditor editor;

    ReservoirEditorCloseListener(ReservoirLayerVariableHeightsEditor editor)
    {
	super();
	this.editor = editor;
    }

    @Override
    public final void windowClosing(WindowEvent e)
    {
	editor.cancelAction();
    }
}
