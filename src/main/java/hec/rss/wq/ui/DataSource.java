/*
 * Defines the contract for one data-source page: its icon, name and component, validation and
 * save, change listeners, and an optional hook for adding parameters.
 */
package hec.rss.wq.ui;

import java.beans.PropertyChangeListener;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.JComponent;

public interface DataSource {
	public Icon getIcon();
	public String getName();
	public JComponent getComponent();
	public void validateData() throws IOException;
	public void save() throws IOException;
	public void addPropertyChangeListener(PropertyChangeListener pcl);
	public void removePropertyChangeListener(PropertyChangeListener pcl);
	/**
	 * The default does nothing, so sources only override it when they contribute parameters.
	 */
	public default void addParameters(TypedPropertyMap props, Object context) {}
}
