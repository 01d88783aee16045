/*
 * A plot dialog whose curves are switched on and off by check boxes (the water-account plots):
 * each plotted series (WaterAccountSeriesBase) tells its panel when the user switches its check
 * box, and the panel plots again what is checked.
 */
package hec.rss.client;

interface WaterAccountCheckboxPanel
{
	/** A check box was switched: plot the checked curves again. */
	void checkboxSelectionChanged();
}
