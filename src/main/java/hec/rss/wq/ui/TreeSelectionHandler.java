/*
 * Keeps a TreeDataView's selected object in step with its tree: the selected node when it is a
 * DataSource (else none), and tells each of the view's selection listeners.
 */
package hec.rss.wq.ui;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

public class TreeSelectionHandler implements TreeSelectionListener
{
	private final TreeDataView view;

	public TreeSelectionHandler(TreeDataView view)
	{
		this.view = view;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void valueChanged(TreeSelectionEvent event)
	{
		TreePath path = view.getTree().getSelectionPath();
		Object node = path == null ? null : path.getLastPathComponent();
		view.selectedObject = node instanceof DataSource ? (DataSource) node : null;
		SelectionEvent<DataSource> selection = new SelectionEvent<>(view, view.selectedObject);
		for (View.SelectionListener listener : view.selectionListeners)
		{
			listener.valueChanged(selection);
		}
	}
}
