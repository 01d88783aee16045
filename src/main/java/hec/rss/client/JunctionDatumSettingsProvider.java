/*
 * Adapts a junction element to the vertical datum settings provider interface. The location name
 * comes from the element and the type label is fixed. The settings are read from and written to
 * the Junction returned by the element's function.
 */
package hec.rss.client;

import hec.rss.client.datum.VerticalDatumSettingsProvider;
import hec.rss.model.Junction;
import hec.rss.model.JunctionElement;
import hec.rss.model.VerticalDatumSettings;

public final class JunctionDatumSettingsProvider implements VerticalDatumSettingsProvider {
   /**
    * Every call reads through this element and fetches its function again, so a replaced function
    * is always used.
    */
   private final JunctionElement element;

   public JunctionDatumSettingsProvider(JunctionElement element) {
      this.element = element;
   }

   @Override
   public final String getLocationName() {
      return this.element.getName();
   }

   @Override
   public final String getLocationTypeName() {
      return "Junction";
   }

   @Override
   public final void setVerticalDatumSettings(VerticalDatumSettings settings) {
      ((Junction)this.element.getFunction()).setVerticalDatumSettings(settings);
   }

   @Override
   public final VerticalDatumSettings getVerticalDatumSettings() {
      return ((Junction)this.element.getFunction()).getVerticalDatumSettings();
   }
}
