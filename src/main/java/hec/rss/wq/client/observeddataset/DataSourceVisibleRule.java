/*
 * Visibility rule that hides null sources and any source whose name equals the editor panel's
 * station set name, and shows everything else.
 */
package hec.rss.wq.client.observeddataset;

import hec.rss.wq.ui.DataSource;
import hec.rss.wq.ui.ViewDisplayHeader.VisibleRule;

final class DataSourceVisibleRule implements VisibleRule<DataSource> {

	private ObsDataSetEditorPanel editorPanel;
	
	DataSourceVisibleRule(ObsDataSetEditorPanel editorPanel) {
		this.editorPanel = editorPanel;
	}
	
	@Override
	public final boolean isVisible(DataSource source) {
		// The name comparison is case-sensitive, and it requires the source to have a non-null
		// name.
		if (source != null && source.getName().equals(this.editorPanel._stationSet.getName()) == false) {
			return true;
		}
		
		return false;
	}

}
