/*
 * Holds the title, subtitle, description and unit strings for one zone-rule row; the analysis
 * panel argument is accepted but not stored.
 */
package hec.rss.client;

final class ZoneRuleRow {
  String title, subtitle, description, unit;

  public ZoneRuleRow(WaterAccountYieldAnalysisPanel waterAccountYieldAnalysisPanel, String title,
		  String subtitle, String desc, String unit) {
    super();
    this.title = title;
    this.subtitle = subtitle;
    this.description = desc;
    this.unit = unit;
  }
}
