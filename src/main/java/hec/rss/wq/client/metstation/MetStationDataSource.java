/*
 * A placeholder DataSource that holds only its name. It returns a null icon and a fresh empty
 * panel, and its validate, save and listener methods do nothing.
 */
package hec.rss.wq.client.metstation;

import hec.rss.wq.ui.DataSource;

import java.beans.PropertyChangeListener;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;

public final class MetStationDataSource implements DataSource {

	private final String name;
	private Icon icon = null;

	public MetStationDataSource(final String name) {
		this.name = name;
	}

	@Override
	public final Icon getIcon() {
		return null;
	}

	@Override
	public final String getName() {
		return name;
	}

	@Override
	public final JComponent getComponent() {
		// A new empty panel is built on every call, so each caller gets its own instance.
		return new JPanel();
	}

	@Override
	public final void validateData() throws IOException {
	}

	@Override
	public final void save() throws IOException {
	}

	@Override
	public final void addPropertyChangeListener(PropertyChangeListener listener) {
		
	}
	
	@Override
	public final void removePropertyChangeListener(PropertyChangeListener listener) {
		
	}
	
	
}
