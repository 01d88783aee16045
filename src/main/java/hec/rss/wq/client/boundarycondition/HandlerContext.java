/*
 * Root node of the boundary condition trees (BoundaryTreeModel, BoundaryConditionTreeModel): the
 * set being edited, over its junctions or constituents. Its page is empty and it holds no data of
 * its own to validate or save.
 */
package hec.rss.wq.client.boundarycondition;

import hec.rss.model.JunctionElement;
import hec.rss.wq.model.BoundaryConditionSetManager;
import hec.rss.wq.ui.DataSource;
import hec.wqenginecore.geometry.SubDomainBoundary;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;

final class HandlerContext implements DataSource {
	private final BoundaryConditionSetManager setManager;
	private final JPanel panel = new JPanel();
	private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

	HandlerContext(BoundaryConditionSetManager setManager, Map<JunctionElement, List<SubDomainBoundary>> junctionBoundaries) {
		this.setManager = setManager;
	}

	@Override
	public Icon getIcon() {
		return null;
	}

	@Override
	public String getName() {
		return setManager.getName();
	}

	@Override
	public String toString() {
		return getName();
	}

	@Override
	public JComponent getComponent() {
		return panel;
	}

	@Override
	public void validateData() {
	}

	@Override
	public void save() {
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener pcl) {
		changeSupport.addPropertyChangeListener(pcl);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener pcl) {
		changeSupport.removePropertyChangeListener(pcl);
	}
}
