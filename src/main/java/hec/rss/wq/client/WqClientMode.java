/*
 * What the water-quality map menus need from the WQ mode: its editor launcher, the met-data and
 * mass-injection editors, the current mass-injection set and site manager, and the current
 * observed dataset.
 */
package hec.rss.wq.client;

import hec.rss.wq.client.massinjection.MassInjectionEditor;
import hec.rss.wq.client.metstation.MetStationSetDialog;
import hec.rss.wq.model.MetData;
import hec.rss.wq.model.ObsDatasetManager;
import hec.rss.wq.model.massinjection.MassInjectionManager;
import hec.rss.wq.model.massinjection.MassInjectionSetManager;
import hec.wqengineimpl.massInjection.WQMassInjectionSite;

public interface WqClientMode
{
	WaterQualityEditors getEditorLaucher();

	MetStationSetDialog displayMetDataSetEditor(MetData metData);

	MassInjectionEditor displayMassInjectionEditor(WQMassInjectionSite site);

	MassInjectionSetManager getMassInjectionSetManager();

	MassInjectionManager getMassInjectionMgr();

	ObsDatasetManager getSelectedObsDataSet();
}
