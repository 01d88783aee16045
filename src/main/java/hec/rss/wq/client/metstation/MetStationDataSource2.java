/*
 * Presents one met station as a tree data source. It is named after the station and shows a fixed
 * icon. It builds a MetStationEditorPanel the first time its component is requested. Validation
 * and saving go through that panel and do nothing if it was never built, so stations that were
 * never opened keep their stored values.
 */
package hec.rss.wq.client.metstation;

import hec.rss.wq.ui.DataSource;
import hec.wqenginecore.metstation.MetStation;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.JComponent;

import rma.swing.RmaImage;

public final class MetStationDataSource2 implements DataSource {
   /**
    * One icon instance, loaded when the class loads, is shared by all stations.
    */
   private static final Icon icon = RmaImage.getImageIcon("Images/stationset/purple/wide_diamond_purple.png");
   private final MetStation metStation;
   private MetStationEditorPanel editorPanel;
   /**
    * Keeps the listeners that the view registers for this source.
    */
   private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

   public MetStationDataSource2(MetStation metStation) {
     this.metStation = metStation;
   }

   public final MetStation getMetStation() {
     return this.metStation;
   }

   @Override
   public final String getName() {
     return this.metStation.getName();
   }

  @Override
  public final JComponent getComponent() {
    // The panel is created and filled only once. Later calls return the same panel with any
    // unsaved edits still in it.
    if (this.editorPanel == null) {
      this.editorPanel = new MetStationEditorPanel();
      this.editorPanel.fillPanel(this.metStation);
    }
    return this.editorPanel;
  }

   @Override
   public final void validateData() throws IOException {
     // No panel means nothing was edited, so there is nothing to check.
     if (this.editorPanel != null) {
       this.editorPanel.validatePanel();
     }
   }

   @Override
   public final void save() throws IOException {
     // Skipped when the panel was never shown, so the station's values are left untouched.
     if (this.editorPanel != null) {
       this.editorPanel.savePanel();
     }
   }

   @Override
   public final void addPropertyChangeListener(PropertyChangeListener changeListener) {
     this.changeSupport.addPropertyChangeListener(changeListener);
   }

   @Override
   public final void removePropertyChangeListener(PropertyChangeListener changeListener) {
     this.changeSupport.removePropertyChangeListener(changeListener);
   }

   @Override
   public final Icon getIcon() {
     return icon;
   }
}
