/*
 * Runnable that updates the alternative table's selection at row and column 0 and only then
 * re-enables the editor form.
 */
package hec.rss.client;

final class AlternativeEditorRefreshTask
    implements Runnable
{
	private AlternativeEditor _alternativeEditor;


	AlternativeEditorRefreshTask(
		AlternativeEditor adaptee)
	{
		_alternativeEditor = adaptee;
	}

    public final void run()
    {
    	_alternativeEditor.alternativeTable.updateSelection(0, 0, false, false);
    	_alternativeEditor.setFormEnabled(true);
    }
}
