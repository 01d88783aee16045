/*
 * Supplies the map layer-selection entry for the ResPRM network, labelled "ResPrm". The
 * constructor looks up the drawing attribute set of the application's current mode, takes its
 * "ResPRM" model set and registers for its changes. attributeChanged then keeps the inherited
 * shown checkbox in step with that model set.
 */
package hec.res.client;

import hec.clientapp.client.ClientApp;
import hec.map.JLayerSelectionParent;
import hec.map.ManagerGlyphSelection;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.ModeDrawingAttributeSet;

import javax.swing.JFrame;

public class ResNetworkGlyphSelection extends ManagerGlyphSelection
{
  public ResNetworkGlyphSelection(
                                    JLayerSelectionParent parent,
                                    JFrame parentFrame,
                                    MapPanel mapPanel,
                                    MapGlyph glyph)
  {
    super(parent, parentFrame, mapPanel, glyph,null);

    ModeDrawingAttributeSet modeDas = ModeDrawingAttributeSet.getModeAttributeSet(
        ClientApp.app().frame().getCurrentMode().toString());
    // When no mode set is found, the checkbox is disabled and no attribute listener is registered.
    if (modeDas == null)
    {
      System.out.println("ResNetworkGlyphSelection: Failed to find the module drawing attribute set");
      _layerShown.setEnabled(false);
    }

    else
    {
      _modelDas = modeDas.getModelAttributeSet("ResPRM");
      _modelDas.addAttributeChangedListener(this);
    }
  }

  public void attributeChanged(String group, String attribute, boolean enabled)
  {
    if (group.equals("ResPRM") && attribute.equals("shown"))
    {
      boolean shown = _modelDas.isShown();

      // The checkbox is clicked only when the event's enabled flag agrees with the model's isShown
      // and the checkbox state differs from both. For example, enabled=false, shown=false and a
      // selected checkbox give one click that unselects it; flags that disagree are ignored.
      if (enabled == false && shown == true)
        return;
      else if (enabled == true && shown == false)
        return;
      else if (enabled == false && shown == false && enabled != _layerShown.isSelected())
        _layerShown.doClick();
      else if (enabled == true && shown == true &&  enabled != _layerShown.isSelected())
          _layerShown.doClick();
    }
  }

  public String toString()  {
    return "ResPrm";
  }
}
