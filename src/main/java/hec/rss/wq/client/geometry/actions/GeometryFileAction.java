/*
 * Save-as manager action for geometries: it supplies the group, folder and type name that the
 * superclass works with, and exposes loading as a typed call.
 */
package hec.rss.wq.client.geometry.actions;

import hec.rss.wq.client.actions.AbstractSaveAsManagerAction;
import hec.rss.wq.model.WqGeometry;

import java.awt.Dialog;

public final class GeometryFileAction extends AbstractSaveAsManagerAction {    
    
    public GeometryFileAction(Dialog parent) {
        super(parent);
    }
    
    public final WqGeometry loadGeometry(WqGeometry baseGeometry, String pathname) {
        // Delegates to the superclass saveAs and casts its result, so that result must be a
        // WqGeometry or null, or the cast throws ClassCastException.
        return (WqGeometry)super.saveAs(baseGeometry, pathname);
    }

    @Override
    protected final String getManagerGroup() {
        return ".geometry";
    }

    @Override
    protected final String getManagerFolder() {
        return "wq/geometry/";
    }

    @Override
    protected final String getManagerTypeName() {
        return WqGeometry.class.getName();
    }
}
