/*
 * Holds the drawing settings for one map scale as five sub-panels: stations, regions, extents,
 * reach cells and mass injection, each built from that scale's stored data. The constructor builds
 * the panels, then maps glyph-selection classes to panels, and then uses that map to choose the
 * first sub-tab, so the mapping must come after the build. saveForm, setToDefaults and
 * fillFormFrom each pass the call on to all five sub-panels, and the editor uses them to save,
 * reset or copy a whole scale.
 */
package hec.rss.wq.client;

import hec.map.ManagerGlyphSelection;
import hec.rss.wq.client.geometry.ExtentDrawPropData;
import hec.rss.wq.client.geometry.ExtentDrawPropDataPanel;
import hec.rss.wq.client.geometry.GeometryMapGlyphSelection;
import hec.rss.wq.client.geometry.ReachCellDrawDataPanel;
import hec.rss.wq.client.geometry.ReachCellsDrawPropData;
import hec.rss.wq.client.geometry.ReachCellsGlyphSelection;
import hec.rss.wq.client.geometry.RegionsDrawDataPanel;
import hec.rss.wq.client.geometry.RegionsDrawPropData;
import hec.rss.wq.client.massinjection.MassInjectionDrawPropData;
import hec.rss.wq.client.massinjection.MassInjectionDrawPropDataPanel;
import hec.rss.wq.client.massinjection.MassInjectionMapGlyphSelection;
import hec.rss.wq.client.metstation.MetStationMapGlyphSelection;
import hec.rss.wq.client.metstation.StationSetDrawPropData;
import hec.rss.wq.client.metstation.StationSetPropPanel;
import hec.rss.wq.client.observeddataset.ObsStationMapGlyphSelection;
import hec.rss.wq.messages.WqMessages;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.HashMap;
import java.util.Map;

import rma.swing.RmaInsets;
import rma.swing.RmaJPanel;
import rma.swing.RmaJTabbedPane;

final class WaterQualityDrawingPropertiesTabPanel extends RmaJPanel {

	/**
	 * The map scale whose settings this tab edits; the editor shows scale 0 as its default tab.
	 */
	private final int  _scale;
	private RmaJTabbedPane _tabbedPane;
	private StationSetPropPanel _stationPanel;
	private RegionsDrawDataPanel _regionsPanel;
	private ExtentDrawPropDataPanel _extentsPanel;
	private ReachCellDrawDataPanel _reachCellPanel;
	private MassInjectionDrawPropDataPanel _miPanel;
	
	/**
	 * Lookups use the selection's exact runtime class, so a subclass of a mapped selection type
	 * finds no panel.
	 */
	private final Map<Class<? extends ManagerGlyphSelection>,Component> _panelMapping= new HashMap<>();

	WaterQualityDrawingPropertiesTabPanel(int scale, ManagerGlyphSelection selectedItem) {
		_scale=scale;
		setLayout(new GridBagLayout());
		buildControls();
		// Runs after buildControls, because it stores the panel references that the build creates.
		initializePanelMapping();
		setActivePanelFromSelection(selectedItem);
	}

	private void initializePanelMapping(){
		_panelMapping.put(GeometryMapGlyphSelection.class,_regionsPanel);
		_panelMapping.put(ReachCellsGlyphSelection.class,_reachCellPanel);
		_panelMapping.put(MassInjectionMapGlyphSelection.class, _miPanel);
		_panelMapping.put(MetStationMapGlyphSelection.class, _stationPanel);
		// Both station selection types open the same station panel; the extents panel has no
		// entry, so a selection never opens it first.
		_panelMapping.put(ObsStationMapGlyphSelection.class, _stationPanel);
	}

	private void setActivePanelFromSelection(ManagerGlyphSelection selectedItem){
		if (selectedItem != null && _panelMapping.containsKey(selectedItem.getClass())) {
			_tabbedPane.setSelectedComponent(_panelMapping.get(selectedItem.getClass()));
		}else{
			// Index 0 is the station panel only because buildControls adds it first.
			_tabbedPane.setSelectedIndex(0); //Station Panel.
		}
	}
	
	private void buildControls(){
		_tabbedPane= new RmaJTabbedPane();
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 1;
        gc.weighty = 1;
        gc.weightx = 1;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.BOTH;
        gc.insets = RmaInsets.insets(5, 5, 0, 5);
        gc.weightx = 1;
        this.add(_tabbedPane, gc);
        
        
        // Each sub-panel gets the stored data for this scale along with the scale itself.
        _stationPanel= new StationSetPropPanel(getStationSetDrawPropData(),_scale);
        _extentsPanel= new ExtentDrawPropDataPanel(getExtentsDrawPropData(), _scale);
        _miPanel= new MassInjectionDrawPropDataPanel(getMassInjectionDrawPropData(), _scale);
        _regionsPanel= new RegionsDrawDataPanel(getRegionsDrawPropData(), _scale);
        _reachCellPanel=new ReachCellDrawDataPanel(getReachCellDrawPropData(), _scale);
        
        _tabbedPane.add(_stationPanel,WqMessages.getMessages("WqDrawingPropertiesEditor.Tab.Station.Name").getText());
        _tabbedPane.add(_regionsPanel,WqMessages.getMessages("WqDrawingPropertiesEditor.Tab.Region.Name").getText());
        _tabbedPane.add(_extentsPanel,WqMessages.getMessages("WqDrawingPropertiesEditor.Tab.Extent.Name").getText());
        _tabbedPane.add(_reachCellPanel,WqMessages.getMessages("WqDrawingPropertiesEditor.Tab.ReachCell.Name").getText());
        _tabbedPane.add(_miPanel,WqMessages.getMessages("WqDrawingPropertiesEditor.Tab.MassInjection.Name").getText());
	}
    
	private ReachCellsDrawPropData getReachCellDrawPropData() {
		return ReachCellsDrawPropData.forScale(_scale);
	}
	
	private StationSetDrawPropData getStationSetDrawPropData(){
		return StationSetDrawPropData.forScale(_scale);
	}
	
	private ExtentDrawPropData getExtentsDrawPropData(){
		return ExtentDrawPropData.forScale(_scale);
	}
	
	private MassInjectionDrawPropData getMassInjectionDrawPropData(){
		return MassInjectionDrawPropData.forScale(_scale);
	}
	
	private RegionsDrawPropData getRegionsDrawPropData(){
		return RegionsDrawPropData.forScale(_scale);
	}
	

	
    /**
     * The editor calls this for each tab after it has written the scale list.
     */
    final void saveForm(){
    	_stationPanel.savePanel();
    	_extentsPanel.savePanel();
    	_miPanel.savePanel();
    	_regionsPanel.savePanel();
    	_reachCellPanel.savePanel();
    }
    final int getScale(){
    	return _scale;
    }

	/**
	 * Resets the form of all five sub-panels of this scale; nothing is written until saveForm
	 * runs.
	 */
	final void setToDefaults() {
		_stationPanel.setToDefaults();
    	_extentsPanel.setToDefaults();
    	_miPanel.setToDefaults();
    	_regionsPanel.setToDefaults();
    	_reachCellPanel.setToDefaults();

	}

	/**
	 * Each of the source panel's sub-panels copies its data for newScale, and the copy fills the
	 * matching sub-panel here; addTabAction uses this to start a new scale from the selected tab.
	 */
	final void fillFormFrom(int newScale, WaterQualityDrawingPropertiesTabPanel fromPanel) {
		_stationPanel.fillPanel(fromPanel._stationPanel.copyData(newScale));
		_regionsPanel.fillPanel(fromPanel._regionsPanel.copyData(newScale));
		_extentsPanel.fillPanel(fromPanel._extentsPanel.copyData(newScale));
		_reachCellPanel.fillPanel(fromPanel._reachCellPanel.copyData(newScale));
		_miPanel.fillPanel(fromPanel._miPanel.copyData(newScale));
	}

}
