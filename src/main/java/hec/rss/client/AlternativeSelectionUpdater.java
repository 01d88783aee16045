/*
 * Applies a stored row selection to the editor's alternative table when run, then keeps that
 * table's scroll pane shown.
 */
package hec.rss.client;

/**
 * Runnable for updating the alternative table's selection.
 *
 * @see AbstractAlternativeEditor
 */
final class AlternativeSelectionUpdater implements Runnable {

    private int rowIndex;
    private AbstractAlternativeEditor editor;
	
	AlternativeSelectionUpdater(AbstractAlternativeEditor alternativeEditor, int row) {
        editor = alternativeEditor;
	    rowIndex = row;
	}

    public final void run() {
        // The column is always 0; the row is fixed when the runnable is created.
        editor.alternativeTable.updateSelection(rowIndex, 0, false, false);
        editor.alternativeTable.getScrollPane().setVisible(true);
    }
}
