/*
 * Builds and shows a right-click menu for an observed station on the map. The menu is titled with
 * the glyph's name and filled with the actions that ObsStationMapGlyph offers at the clicked
 * point. The boolean result tells the caller whether a menu was shown.
 */
package hec.rss.wq.client.observeddataset;

import hec.clientapp.client.ClientApp;
import hec.map.LocalPt;
import hec.rss.wq.client.WaterQualityMode;
import hec.rss.wq.messages.WqMessages;

import java.util.List;

import javax.swing.Action;
import javax.swing.JPopupMenu;

import rma.swing.RmaJMenuLabel;

public final class ObservedStationPopup
{
    private final WaterQualityMode waterQualityMode;


    public ObservedStationPopup(WaterQualityMode waterQualityMode)
    {
        this.waterQualityMode = waterQualityMode;
    }


    public final boolean showPopupMenu(ObservedStationNamedType namedTypeGlyph, LocalPt point)
    {
        WqMessages.getMessages("MI.Site.Type").getText();

        JPopupMenu popupMenu = new JPopupMenu(namedTypeGlyph.getName());
        RmaJMenuLabel menuLabel = new RmaJMenuLabel(namedTypeGlyph.getName());
        popupMenu.add(menuLabel);
        popupMenu.addSeparator();

        // The glyph is looked up by class name on the main frame's map panel.
        ObsStationMapGlyph mapGlyph = (ObsStationMapGlyph) ClientApp.frame().getMapPanel().findGlyphOfClass(ObsStationMapGlyph.class.getName());
        
        // When no such glyph exists, the menu is still shown, holding only the title label and
        // separator.
        if (mapGlyph != null)
        {
            List menuActions = mapGlyph.getMenuActions(point);
            // An empty action list means nothing is shown and false is returned, even though the
            // menu has already been built.
            if (menuActions.isEmpty()) return false;
            
            for (int i=0; i<menuActions.size(); i++)
            {
                popupMenu.add((Action) menuActions.get(i)); //adds Mapglyph PopupActions to menu
            }
        }

        // The click point is used as-is for the menu position, relative to the map panel's
        // viewport.
        popupMenu.show(ClientApp.frame().getMapPanel().viewport(), point.x, point.y);

        return true;
    }


}
