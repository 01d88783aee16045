/*
 * Renders a lat-long compute interval, held as a Double number of minutes, by its name: 15.0 shows
 * as "15 Minutes" and 60.0 as "1 Hour". Other values are shown as they are.
 */
package hec.rss.wq.dataSources.latlong;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

final class IntervaleComboBoxCellRenderer implements ListCellRenderer<Object> {

	private final DefaultListCellRenderer _renderer = new DefaultListCellRenderer();

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		return _renderer.getListCellRendererComponent(list, intervalName(value), index, isSelected, cellHasFocus);
	}

	static Object intervalName(Object value) {
		if (!(value instanceof Number)) {
			return value;
		}
		double minutes = ((Number) value).doubleValue();
		if (minutes > 0 && minutes == Math.rint(minutes)) {
			long m = (long) minutes;
			if (m % 60 == 0) {
				long hours = m / 60;
				return hours + (hours == 1 ? " Hour" : " Hours");
			}
			return m + (m == 1 ? " Minute" : " Minutes");
		}
		return value;
	}
}
