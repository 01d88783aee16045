/*
 * Legend and options entry for the observed-dataset map layer. The constructor names the layer
 * from the message bundle, uses the glyph's name as the tooltip and shows a StationGlyphIcon built
 * from this object in the extra panel. The options dialog is a modeless drawing-properties editor,
 * and any dialog that is showing is hidden before a new one opens.
 */
package hec.rss.wq.client.observeddataset;

import hec.map.JLayerSelectionParent;
import hec.map.ManagerGlyphSelection;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.Poly;
import hec.rss.wq.client.WaterQualityDrawingPropertiesEditor;
import hec.rss.wq.messages.WqMessages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;

import javax.swing.JFrame;
import javax.swing.JLabel;

public class ObsStationMapGlyphSelection extends ManagerGlyphSelection
{
   Color observerdColor = new java.awt.Color(37, 143, 203);
   
   /**
    * One 16 by 16 diamond shared by every instance, since the field is static.
    */
   final static Diamond diamondGlyph = new ObsStationMapGlyphSelection.Diamond(16.0, 16.0);  
   
   WaterQualityDrawingPropertiesEditor _drawPropDlg;
   
   public ObsStationMapGlyphSelection(JLayerSelectionParent parent, JFrame parentFrame, MapPanel map, MapGlyph glyph)
   {
      super(parent, parentFrame, map, glyph, null);
      
      _layerName.setText(WqMessages.getMessages("WqModule.Layer.Name.ObsDataset").getText());
      _layerName.setToolTipText(glyph.getName());

      JLabel lbl = new JLabel();
      lbl.setIcon(new StationGlyphIcon(this));
      lbl.setBackground(new Color(0,0,0,0));
      _extraPanel.setLayout(new BorderLayout());
      _extraPanel.add(lbl, BorderLayout.CENTER);
   }

   public boolean hasLegend()
   {
     return true;
   }
   
   public boolean hasOptionDialog()
   {
     return true;
   }
      
   public void showOptionDialog()
   {
      // Hides a dialog opened earlier, so repeated calls do not leave several editors showing.
      closeOptionDialog();
      if (_drawPropDlg != null)
      {
         _drawPropDlg.dispose();
      }
      // Modeless, so the map stays usable while the editor is open.
      _drawPropDlg = new WaterQualityDrawingPropertiesEditor(_parentFrame, Dialog.ModalityType.MODELESS, this);
      _drawPropDlg.pack();
      _drawPropDlg.setLocationRelativeTo(_parentFrame);
      _drawPropDlg.setVisible(true);
   }   
   
   public void closeOptionDialog()
   {
      if (_drawPropDlg != null && _drawPropDlg.isVisible())
      {
         _drawPropDlg.setVisible(false);
      }      
   }   

   /**
    * Closed diamond polygon with its left point at the origin; for 16 by 16 the points run (0,0),
    * (8,8), (16,0), (8,-8) and back to (0,0).
    */
   private static class Diamond extends Poly
   {
      public Diamond(double length, double height)
      {
         super(null, null);
         double[] xPoints = new double[] { 0, length / 2, length, length / 2, 0};
         double[] yPoints = new double[] { 0, height / 2, 0, -height / 2, 0};
         this.setPoly(xPoints, yPoints);
         this.setDrawPoly();
      }
   }
}
