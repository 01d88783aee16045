/*
 * Copies boundary-condition data from one junction, picked in a modeless dialog, onto the junction
 * chosen in the location tree. actionPerformed gathers inflow and local-inflow boundaries from the
 * panel's junction map and sorts them by name. It shows them in an OkCancelDialog whose validator
 * refuses an empty choice. When the dialog reports ReturnStatus 1, a property-change listener
 * copies each source condition's data sources into the matching condition at the clicked junction.
 * It then refreshes the panel's tree models and view and restores the tree selection. All state
 * lives on the shared editor panel, so a selected set manager must exist before anything runs.
 */
package hec.rss.wq.client.boundarycondition;

import hec.rss.model.JunctionElement;
import hec.rss.wq.messages.WqMessages;
import hec.rss.wq.ui.DataSource;
import hec.rss.wq.ui.OkCancelDialog;
import hec.wqenginecore.BoundaryCondition;
import hec.wqenginecore.Constituent;
import hec.wqenginecore.dataSource.Data;
import hec.wqenginecore.dataSource.constant.ConstantData;
import hec.wqenginecore.dataSource.excel.ExcelData;
import hec.wqenginecore.dataSource.table.TableData;
import hec.wqenginecore.dataSource.timeSeries.DssData;
import hec.wqenginecore.geometry.SubDomainBoundary;
import hec.wqengineimpl.WQConstituentSet;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

final class CopyJunctionActionListener implements ActionListener {
	private JTree tree;
	private BoundaryConditionEditorPanel panel;

	public CopyJunctionActionListener(BoundaryConditionEditorPanel panel, JTree tree) {
		this.panel = panel;
		this.tree = tree;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Without a selected set manager there is no boundary-condition set to read or write, so
		// the action does nothing.
		if(panel._selectedBCSetManager == null) {
			return;
		}
		Object selectedItem = tree.getLastSelectedPathComponent();

		// Only junction nodes can be copy targets; any other node, or no selection, is ignored.
		if((selectedItem instanceof JunctionDataSource) == false) {
			return;
		}

		JunctionDataSource source = (JunctionDataSource) selectedItem;
		SubDomainBoundary sourceBoundary = source.getBoundary();
		Map<JunctionElement, List<SubDomainBoundary>> map = panel._selectedBCJunctionMap;

		// Each junction's condition list adds at most one inflow boundary plus all of its local
		// inflow boundaries; duplicates are not removed.
		Collection<SubDomainBoundary> boundaries = new ArrayList<SubDomainBoundary>();
		SubDomainBoundary inflowBoundary;
		for(Map.Entry<JunctionElement, List<SubDomainBoundary>> entry : map.entrySet()) {
			if((inflowBoundary = BoundaryConditionUtil.findInflowBoundary(entry.getValue())) != null) {
				boundaries.add(inflowBoundary);
			}

			boundaries.addAll(BoundaryConditionUtil.localInflowBoundaries(entry.getValue()));
		}

		List<SubDomainBoundary> boundaryList = new ArrayList<SubDomainBoundary>();
		for(SubDomainBoundary item : boundaries) {
			boundaryList.add(item);
		}
		// Alphabetical order gives the dialog a stable list, e.g. boundaries "B", "A" are offered
		// as "A", "B".
		boundaryList.sort(Comparator.comparing(SubDomainBoundary::getName));

		final CopyJunctionConstituentsFromPanel copyFromPanel = new CopyJunctionConstituentsFromPanel(sourceBoundary, boundaryList);
		final Container parent = tree.getParent();
		OkCancelDialog popup = new OkCancelDialog(SwingUtilities.windowForComponent(tree), copyFromPanel, Dialog.ModalityType.MODELESS);
		popup.setTitle(WqMessages.getMessages("BC.BoundaryConditionsEditor.CopyFrom.Title").getText());
		popup.setMinimumSize(new Dimension(350,100));
		popup.setLocationRelativeTo(tree);
		popup.pack();
		// Throwing with a localized message marks the dialog input as invalid when no source
		// junction has been chosen.
		popup.addValidator(() -> {
			if(copyFromPanel.getSelectedJunctionToCopyFrom() == null){
				throw new IOException(WqMessages.getMessages("BC.BoundaryConditionsEditor.CopyFrom.Error.Msg").getText());
			}
		});
		popup.addPropertyChangeListener((PropertyChangeEvent event) -> {
			// Only a ReturnStatus change to 1 starts the copy; any other value leaves the data
			// untouched.
			if(event.getPropertyName().equals("ReturnStatus") && event.getNewValue().equals(1)) {
				SubDomainBoundary copyFrom = copyFromPanel.getSelectedJunctionToCopyFrom();
				char status = 0;
				Collection<BoundaryCondition> copyFromBCs = panel._selectedBCSetManager.getSet().getBoundaryConditions(copyFrom);
				// A source junction with no conditions gets an error dialog, and both the copy and
				// the view refresh are skipped.
				if(copyFromBCs.isEmpty()){
					JOptionPane.showMessageDialog(parent, "No data to copy","Failed to Copy Data",JOptionPane.ERROR_MESSAGE);
				} else {
					status = 1;
				}

				if(status != 0) {
					SubDomainBoundary context = copyFromPanel.getJunctionThatWasClicked();
					SubDomainBoundary boundary = copyFromPanel.getSelectedJunctionToCopyFrom();
					SubDomainBoundary boundaryContext = context;
					Collection<BoundaryCondition> bcs = panel._selectedBCSetManager.getSet().getBoundaryConditions(boundary);
					char count = 0;
					// set when a condition has no counterpart at the target; copying stops there without the empty-data message
					boolean stopped = false;

					// Each source condition is matched to the target through its constituent ID:
					// first the constituent, then the target's condition for that constituent.
					for(BoundaryCondition item : bcs){
						ArrayList<Data> newDataSourceList = null;
						Constituent con = ((WQConstituentSet) panel._selectedBCSetManager.getConstituentSet().getSet()).getConstituent(item.getConstituentId());
						BoundaryCondition bc;
						// A missing clicked junction, an unknown constituent or a target without
						// that condition ends the loop; conditions already written stay written.
						if (boundaryContext == null || con == null
								|| (bc = panel._selectedBCSetManager.getSet().getBoundaryCondition(con, boundaryContext)) == null) {
							stopped = true;
							break;
						}
						List<Data> itemData = item.getDataSources();
						List<Data> newList = new ArrayList<>();
						// Each data source goes through its own type's copy constructor; data of
						// any type other than these four is left out of the new list.
						for (Data newItem : itemData) {
							if(newItem instanceof TableData) {
								newList.add(new TableData((TableData) newItem));
							} else if (newItem instanceof DssData) {
								newList.add(new DssData((DssData) newItem));
							} else if (newItem instanceof ConstantData) {
								newList.add(new ConstantData((ConstantData) newItem));
							} else if (newItem instanceof ExcelData) {
								newList.add(new ExcelData((ExcelData) newItem));
							}
						}
						newDataSourceList = (ArrayList<Data>) newList;
						// Conditions whose copied list fails the panel's empty-data check are
						// skipped without setting count.
						if (panel.validateDataNotEmpty(newDataSourceList) == false) {
							continue;
						}
						// count becomes 1 once any condition is written, so it stays 0 only when
						// every condition was skipped as empty.
						count = 1;
						bc.setDataSources(newDataSourceList);
						bc.setSelectedDataSource(item.getSelectedDataSource());
						// Whichever tree models exist are refreshed with the changed condition.
						if(panel._locationTreeModel != null) {
							panel.updateJunctionPanel(panel._locationTreeModel.getChildrenMap(), bc);
						}
						if(panel._constituentTreeModel != null) {
							panel.updateJunctionPanel(panel._constituentTreeModel.getChildrenMap(), bc);
						}
					}

					// The message appears only when the loop ran to the end and wrote nothing,
					// e.g. two source conditions both empty report the source boundary's name.
					if(!stopped && count == 0) {
						JOptionPane.showMessageDialog(panel._viewPanel, WqMessages.getMessages("BC.BoundaryConditionEditor.Error.EmptyData.Msg").getText() + " " + boundary.getName(), WqMessages.getMessages("BC.BoundaryConditionEditor.Error.EmptyData.Title").getText(), JOptionPane.ERROR_MESSAGE);
					}

					source.getComponent();
					// The tree view is rebuilt and the original junction reselected, so the user
					// stays on the node that was copied into.
					panel.updateTreeView();
					panel._treeSelectorPanel.setSelectedItem(selectedItem);
				}
			}
		});
		popup.setVisible(true);
	}
}
