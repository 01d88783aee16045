/*
 * Drawing attribute set named "Water Quality" that turns on the "Stations" attribute by default,
 * names its properties editor by class-name string, and returns no icon for any name.
 */
package hec.rss.wq.client;

import hec.watershed.client.HecModelDrawingAttributeSet;

import javax.swing.Icon;

public class WaterQualityDrawingAttributeSet extends HecModelDrawingAttributeSet {
    
    public static final String WATER_QUALITY_NAME = "Water Quality";
    public static final String STATIONS_KEY = "Stations";
    
    /** Creates a new instance of WaterQualityDrawingAttributeSet */
    public WaterQualityDrawingAttributeSet() {
        super();
        // Written to the inherited map before setName, so stations are drawn unless a user turns
        // them off.
        _attributes.put(STATIONS_KEY, Boolean.TRUE);
        setName(WATER_QUALITY_NAME);
    }
    
    public String getDrawPropDialogClassname() {
        return "hec.rss.wq.client.WaterQualityDrawingPropertiesEditor";
    }
    
    @Override
    public Icon getIcon(String name) {
        return null;
    }
    
}
