/*
 * Presents the boundary condition editor's header panel (the junction/constituent selector and the
 * titled separator) as a ViewDisplayHeader, shown while a junction, constituent, boundary or
 * condition node is selected (BoundaryConditionVisibleRule).
 */
package hec.rss.wq.client.boundarycondition;

import hec.rss.wq.ui.ViewDisplayHeader;

import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

final class DisplayHeaderPanel implements ViewDisplayHeader {
	private final JPanel panel;

	DisplayHeaderPanel(JPanel panel) {
		this.panel = panel;
	}

	@Override
	public final JComponent getComponent() {
		return panel;
	}

	@Override
	public final List<VisibleRule> getVisibleRules() {
		return Collections.singletonList(new BoundaryConditionVisibleRule());
	}
}
