/*
 * Keeps the editor panel and the map in step with the tree selection. It shows the titled
 * separator only below station level and highlights the selected station on the map. It also
 * mirrors the station name into the tree selector combo box and labels the separator with the
 * depth-two node's name.
 */
package hec.rss.wq.client.observeddataset;

import hec.rss.wq.client.WqMapUtils;
import hec.rss.wq.ui.DataSource;
import hec.rss.wq.ui.SelectionEvent;
import hec.rss.wq.ui.View.SelectionListener;
import hec.wqenginecore.observed.ObsStation;
import hec.wqengineimpl.observed.WQObsStation;

import javax.swing.tree.TreePath;

final class TreeSelectionHandler implements SelectionListener {

	private ObsDataSetEditorPanel editorPanel;
	
	TreeSelectionHandler(ObsDataSetEditorPanel editorPanel) {
		this.editorPanel = editorPanel;
	}
	
	@Override
	public final void valueChanged(SelectionEvent event) {
		TreePath path = this.editorPanel._treeView.getTree().getSelectionPath();
		// The depth count includes the root, so more than two components means a node below a
		// station is selected.
		boolean showSeparator = (path != null && path.getPathCount() > 2);

		this.editorPanel._titledSeperator.setVisible(showSeparator);
		this.editorPanel._titledSeperatorLabel.setVisible(showSeparator);

		// With nothing or only the root selected, the map highlight is cleared and the combo box
		// is left as it is.
		if (path == null || path.getPathCount() < 2) {
			//no path is selected
			WqMapUtils.selectObsStation((WQObsStation) null);
			return;
		}

		DataSource stationNode = (DataSource) path.getPathComponent(1);

		String constituent = stationNode.getName();

		if (stationNode instanceof ObsStationDataSource) {
			ObsStation station = ((ObsStationDataSource)stationNode).getStation();

			if (station instanceof WQObsStation) {
				WqMapUtils.selectObsStation((WQObsStation) station);
			}
		}

		// The flag is raised around setSelectedItem so that TreeSelectorActionListener ignores the
		// resulting event. The finally block lowers it again even if the combo box throws.
		this.editorPanel._ignoreTreeSelectorEvents = true;
		try {
			this.editorPanel._treeSelectorPanel.getComboBox().setSelectedItem(constituent);
		} finally {
			this.editorPanel._ignoreTreeSelectorEvents = false;
		}

		if (showSeparator) {
			// This runs only when the path is deeper than two, so index 2 always exists here.
			DataSource observedData = (DataSource) path.getPathComponent(2);
			this.editorPanel._titledSeperatorLabel.setText(this.editorPanel._titledSeperatorFormat.format(new Object[]{observedData.getName()}));
		}
	}

}
