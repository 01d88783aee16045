/*
 * Factory for the Routing menu's New, Copy and Delete items, each bound to a RoutingPanel. New and
 * Copy open an AddRoutingDialog and add the chosen time step to the panel when the dialog fires
 * ADD_ROUTING_PROPERTY. Delete asks for confirmation first. Copy and Delete also subscribe to the
 * panel's TimeStepProperty events, so their enabled state follows the current selection.
 */
package hec.rss.server.routing;

import hec.rss.model.Function;
import hec.rss.model.RssTSLocationObject;
import hec.rss.model.TimeStepUtil;
import hec.rss.server.RoutingPanel;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public final class RoutingMenuItems {

	/**
	 * Creates JMenuItem that can be added to a
	 * menu bar
	 * @param parent The origin component; used for positioning the dialog
	 *
	 * @return MenuItem for adding new routing time steps
	 */
	public static JMenuItem createNewItem(final Component parent, RoutingPanel routingPanel) {
		final JMenuItem item = new JMenuItem("New");
		
		item.addActionListener((evt) -> {
			List<TimeStepUtil> routingTimeSteps = routingPanel.getRoutingTimeSteps();
			// When every known time step already has routing, the dialog's combo would be empty,
			// so a warning is shown instead.
			if (routingTimeSteps.size() == TimeStepUtil.getAllTimeSteps().length) {
				JOptionPane.showMessageDialog(parent, "There are no more available time steps to set routing methods for.", "Warning", JOptionPane.WARNING_MESSAGE);
				return;
			}
			
			AddRoutingDialog dialog = new AddRoutingDialog(SwingUtilities.windowForComponent(parent), null, true, routingTimeSteps);
			dialog.setLocationRelativeTo(parent);
			dialog.pack();
			
			// Registered before setVisible(true), because the modal dialog blocks there and fires
			// this event from its OK handler.
			dialog.addPropertyChangeListener(AddRoutingDialog.ADD_ROUTING_PROPERTY, (addRoutingEvt) -> {
				routingPanel.addRoutingTimeStep((TimeStepUtil) addRoutingEvt.getNewValue());
			});
			
			dialog.setVisible(true);
		});
		
		return item;
	}
	
	public static JMenuItem createCopyItem(final Component parent, RoutingPanel routingPanel) {
		final JMenuItem item = new JMenuItem("Copy");
		
		item.addActionListener((evt) -> {
			
			TimeStepUtil fromTimeStep = routingPanel.getSelectedTimeStep();
			
			List<TimeStepUtil> routingTimeSteps = new ArrayList<>();
			// Only the source step is excluded from the choices, so steps that already have
			// routing are still offered.
			routingTimeSteps.add(fromTimeStep);
			
			AddRoutingDialog dialog = new AddRoutingDialog(SwingUtilities.windowForComponent(parent), null, true, routingTimeSteps);
			dialog.setTitle("Copy Routing");
			dialog.setLocationRelativeTo(parent);
			dialog.pack();
			
			dialog.addPropertyChangeListener(AddRoutingDialog.ADD_ROUTING_PROPERTY, (addRoutingEvt) -> {
				// The selected function is read when OK is pressed, not when the menu item was
				// chosen, and its clone becomes the new step's function.
				RssTSLocationObject selectedFunction = routingPanel.getSelectedFunction();
				Function funcClone = (Function) selectedFunction.clone();
				
				routingPanel.addRoutingTimeStep((TimeStepUtil) addRoutingEvt.getNewValue(), funcClone);
			});
			
			dialog.setVisible(true);
			
		});
		
		routingPanel.addPropertyChangeListener((propEvt) -> {
			if ("TimeStepProperty".equals(propEvt.getPropertyName())) {
				Object timeStep = propEvt.getNewValue();
				// Copy is enabled whenever some time step is selected and disabled when the
				// selection is cleared to null.
				if (timeStep == null) 
					item.setEnabled(false);
				else 
					item.setEnabled(true);
			}
		});
		
		return item;
	}
	
	public static JMenuItem createDeleteItem(final Component parent, RoutingPanel routingPanel) {
		final JMenuItem item = new JMenuItem("Delete");
		
		item.addActionListener((evt) -> {
			TimeStepUtil timeStep = routingPanel.getSelectedTimeStep();
			StringBuilder strB = new StringBuilder();
			strB.append("Are you sure you want to delete the Routing for the Time Step of: ");
			strB.append(timeStep.toString());
			
			int answer = JOptionPane.showConfirmDialog( parent, strB.toString(), "Delete Routing Time Step", JOptionPane.YES_NO_OPTION);
			
			// Only an explicit Yes deletes; No or closing the prompt leaves the routing unchanged.
			if (answer == JOptionPane.YES_OPTION) {
				routingPanel.deleteRoutingTimeStep(timeStep);
			}
		});
		
		routingPanel.addPropertyChangeListener((propEvt) -> {
			if ("TimeStepProperty".equals(propEvt.getPropertyName())) {
				Object newTimeStep = propEvt.getNewValue();
				String timeStep = newTimeStep == null ? null : newTimeStep.toString();
				// Compares the selection's string form with that of TIME_STEP_ALL; that entry, or a
				// cleared selection, disables Delete, and any other selection enables it.
				if (timeStep == null || TimeStepUtil.TIME_STEP_ALL.toString().equals(timeStep)) 
					item.setEnabled(false);
				else 
					item.setEnabled(true);
			}
		});
		
		return item;
	}
}
