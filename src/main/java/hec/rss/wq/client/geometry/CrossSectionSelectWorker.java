/*
 * Runs on a background thread and fills a reach table in the connections panel with the cross
 * sections from a shape file that lie nearest each reach's upstream and downstream nodes.
 * doInBackground calls selectCrossSections, which finds the river, reach and station field
 * positions, groups shapes by river, and picks the nearest shape at each node. findAndPublishMatch
 * turns that shape into a key taken from panel._columnValues and publishes it. process then writes
 * the keys into table columns 1 and 2 on the event thread. done restores the glass pane the caller
 * had and shows a failure of the background task. Shapes are read while holding panel._mapLock,
 * the same lock ConnectionsColumnLoader keeps for the whole of its load.
 */
package hec.rss.wq.client.geometry;

import hec.map.WorldLine;
import hec.map.WorldPt;
import hec.map.aishape.AiShapeArc;
import hec.map.aishape.AiShapeMap;
import hec.map.aishape.AiShapeObject;
import hec.map.aishape.Attribute;
import hec.map.aishape.Field;
import hec.rss.model.Element;
import hec.rss.model.RssNode;
import hec.rss.model.RssSystem;
import hec.rss.wq.messages.WqMessages;
import hec.util.AnimatedWaitGlassPane;
import hec.wqenginecore.geometry.SubDomain;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

/**
 * This implementation of SwingWorker parses a shape file on a background thread and sets the closest cross sections for the
 * reaches in the table.
 */
public final class CrossSectionSelectWorker extends SwingWorker<Void, CrossSectionUpdate> {
	/**
	 * Contains the panel from which the Swing Worker was created.
	 */
	private ConnectionsPanel panel;

	/**
	 * Contains the AiShapeMap that points to the shape file.
	 */
	private AiShapeMap shapeMap;

	/**
	 * Holds the glass pane worker panel.
	 */
	private AnimatedWaitGlassPane waitPane;

	/**
	 * Holds the original glass pane so that it can be reassigned after this task is completed.
	 */
	private Component previousGlassPane;

	/**
	 * glassPane is the pane done puts back; waitPane is the one shown while this worker runs.
	 */
	public CrossSectionSelectWorker(ConnectionsPanel panel, AiShapeMap shapeMap, Component glassPane,
			AnimatedWaitGlassPane waitPane) {
		super();

		this.panel = panel;
		previousGlassPane = glassPane;
		this.waitPane = waitPane;
		this.shapeMap = shapeMap;
	}

	/**
	 * Sets cross section ids based on closeness of overlap of reaches in table with cross sections in shp file
	 */
	protected final Void selectCrossSections() throws Exception {
		// The base message is kept in a field because process appends the running count to it.
		progressMessage = WqMessages.getMessages("Geo.Connections.Msg.Progress").getText();
		waitPane.setMessage(progressMessage);

		List<AiShapeObject> shapes;
		// Taking the map lock makes this read wait until a ConnectionsColumnLoader that is still
		// loading releases the lock; unlocking in finally frees the lock even if getShapes throws.
		panel._mapLock.lock();
		try {
			shapes = shapeMap.getShapes();
		} finally {
			panel._mapLock.unlock();
		}

		String riverColumnName;
		String reachColumnName;
		String stationColumnName;
		int riverColumnIndex;
		int reachColumnIndex;
		int stationColumnIndex;
		AiShapeObject myShapeObj;
		Attribute myAttr;
		Field[] fields;

		// Field names come from the current geometry's cross-section manager and are matched
		// against shape attribute field names by exact string equality.
		riverColumnName = panel._currentGeo.getCrossSectionManager().getRiverColumn();
		reachColumnName = panel._currentGeo.getCrossSectionManager().getReachColumn();
		stationColumnName = panel._currentGeo.getCrossSectionManager().getStationColumn();

		// -1 marks a field that was not found.
		riverColumnIndex = -1;
		reachColumnIndex = -1;
		stationColumnIndex = -1;

		// Field positions are read from the first shape only, so every shape is taken to share its
		// attribute layout; a null or empty list leaves every index at -1.
		if (shapes != null) {
			if (!shapes.isEmpty()) {
				myShapeObj = shapes.get(0);
				myAttr = myShapeObj.getAttribute();
				fields = myAttr.getFields();
				for (int i = 0; i < fields.length; i++) {
					// In the else-if chain, a field whose name equals two of the configured names
					// counts only for the first; the loop stops once all three positions are
					// known.
					if (riverColumnName.equals(fields[i].getName())) {
						riverColumnIndex = i;
					} else if (reachColumnName.equals(fields[i].getName())) {
						reachColumnIndex = i;
					} else if (stationColumnName.equals(fields[i].getName())) {
						stationColumnIndex = i;
					}
					if (riverColumnIndex != -1 && reachColumnIndex != -1 && stationColumnIndex != -1) {
						break;
					}
				}
			}
		}

		// Only a missing river column ends the run here; it returns without touching the table or
		// the modified flag.
		if (riverColumnIndex == -1) {
			System.out.println(
					"selectDefaultCrossSections:" + "failed to find River Column (" + riverColumnName + ") in shape file "
							+ shapeMap.getMapIdentifier().getFile().getPath());
			return null;
		}

		// put shapes in map by river name
		String currRiver;
		AiShapeObject currShape;
		List<AiShapeObject> theseShapes;
		// Groups shapes by their river value, keeping file order within each group; for example,
		// shapes with rivers A, B, A give A mapped to the first and third shapes and B to the
		// second.
		Map<String, List<AiShapeObject>> shapesByRiver = new HashMap<String, List<AiShapeObject>>();

		for (int i = 0; i < shapes.size(); i++) {
			currShape = shapes.get(i);
			// The river field value is cast to String, so a non-string value throws
			// ClassCastException.
			currRiver = (String) currShape.getAttribute().getField(riverColumnIndex).getValue();
			if ((theseShapes = shapesByRiver.get(currRiver)) == null) {
				theseShapes = new ArrayList<AiShapeObject>();
				shapesByRiver.put(currRiver, theseShapes);
			}
			theseShapes.add(currShape);
		}

		RssSystem network;
		Element element;
		int[] selectedRows;
		int tableRow;
		SubDomain subDomain;
		AiShapeObject closestShape;
		String streamName;
		List<AiShapeObject> rasStreamLines;
		Map<String, List<AiShapeObject>> myShapesByRiver;
		int currentRow;
		boolean madeEdit = false;

		network = panel._currentGeo.getNetwork();

		myShapesByRiver = shapesByRiver;

		// With rows selected, only those rows are filled; for example, a selection of {3, 7} gives
		// two passes, with tableRow 3 and then 7. With no selection, every row from 0 to rowCount
		// - 1 is filled.
		selectedRows = panel._reachTable.getSelectedRows();
		int numberOfRowsToFill = panel._reachTable.getRowCount();
		if (selectedRows != null && selectedRows.length > 0) {
			numberOfRowsToFill = selectedRows.length;
		}

		// loop over the selected rows, or over all rows if none are selected
		for (int i = 0; i < numberOfRowsToFill; i++) {
			if (selectedRows != null && selectedRows.length > 0) {
				tableRow = selectedRows[i];
			} else {
				tableRow = i;
			}
			// Column 0 of the reach table must hold the SubDomain for that row.
			subDomain = (SubDomain) panel._reachTable.getValueAt(tableRow, 0);
			// get RSS Element for subDomain by name
			element = network.findReach(subDomain.getName());
			// Rows whose sub domain name matches no reach in the network are skipped and left
			// unchanged.
			if (element == null) {
				continue;
			}
			// The upstream node's stream name picks the shape group used for both ends of the
			// reach.
			streamName = element.getUpstreamNode().getStreamName();
			// A reach whose stream has no shapes is logged and skipped.
			if ((rasStreamLines = myShapesByRiver.get(streamName)) == null) {
				System.out.println("setClosestCrossSection:no RAS River named " + streamName + " found for WQ Reach "
						+ subDomain.getName());
				continue;
			}
			// find upstream cross section
			if ((closestShape = findClosestShape(element.getUpstreamNode(), rasStreamLines)) != null) {
				// Column 1 receives the cross section found at the upstream node.
				currentRow = tableRow;
				if (findAndPublishMatch(currentRow, 1, closestShape, riverColumnIndex, reachColumnIndex, stationColumnIndex)) {
					madeEdit = true;
				}
			}
			// find downstream cross section
			if ((closestShape = findClosestShape(element.getDownstreamNode(), rasStreamLines)) != null) {
				// Column 2 receives the cross section found at the downstream node, searched
				// within the same river group.
				currentRow = tableRow;
				if (findAndPublishMatch(currentRow, 2, closestShape, riverColumnIndex, reachColumnIndex, stationColumnIndex)) {
					madeEdit = true;
				}
			}
		}

		// The panel is flagged modified only when at least one key was published.
		if (madeEdit) {
			// indicate user has edited table so they'll be asked to save
			panel.setModified(true);
		}
		return null;
	}

	/**
	 * Turns the three field values of the chosen shape into strings and scans panel._columnValues
	 * for the first key whose river, reach and station all match exactly. That key is published
	 * for the given row and column, to be written later by process on the event thread. The method
	 * returns false and publishes nothing when no key matches, for example when the shape's values
	 * were not loaded into the column set, or when the shape file lacks the reach or station field.
	 */
	private boolean findAndPublishMatch(int row, int col, AiShapeObject shapeObject, int riverColumnIndex, int reachColumnIndex,
			int stationColumnIndex)
	{
		Iterator<CrossSectionKey> iterator;
		
		if (reachColumnIndex == -1 || stationColumnIndex == -1)
		{
			return false;
		}
		iterator = panel._columnValues.iterator();
		
		Field riverField  = shapeObject.getAttribute().getField(riverColumnIndex);
		Field reachField  = shapeObject.getAttribute().getField(reachColumnIndex);
		Field stationField = shapeObject.getAttribute().getField(stationColumnIndex);
		
		// Values are compared as toString text, the same form ConnectionsColumnLoader used to
		// build the keys, so the two sides line up.
		String riverFieldValue = riverField.getValue().toString();
		String reachFieldValue = reachField.getValue().toString();
		String stationFieldValue = stationField.getValue().toString();
		
		while(iterator.hasNext())
		{
			CrossSectionKey val = iterator.next();
			if(val.getRiverName().equals(riverFieldValue) && val.getReachName().equals(reachFieldValue) && val.getStationName().equals(stationFieldValue))
			{
				publish(new CrossSectionUpdate(panel, val, row, col));
				return true;
			}
		}
		return false;
	}

	/**
	 * Finds the shape whose arc lines lie closest to the location of the given node.
	 * 
	 * @param node the node whose location is used
	 * @param shapes the shapes to search
	 * @return the closest shape, or null if there is none
	 */
	private static AiShapeObject findClosestShape(RssNode node, List<AiShapeObject> shapes) {
		double minimumDistance;
		double distanceToMyPoint;
		WorldLine line;
		WorldPt pt2draped;
		AiShapeArc closestShape = null;
		AiShapeArc shape;
		Vector shapeLines;

		pt2draped = new WorldPt();
		// Starting at MAX_VALUE lets the first line measured become the nearest. Because the test
		// is strict, the earlier shape wins a tie: distances 5, 3, 3 select the shape of the
		// second line. An empty list returns null.
		minimumDistance = Double.MAX_VALUE;

		for (int i = 0; i < shapes.size(); i++) {
			// Each shape must be an AiShapeArc, otherwise the cast throws ClassCastException.
			shape = (AiShapeArc) shapes.get(i);
			shapeLines = shape.getArcLines();
			for (int j = 0; j < shapeLines.size(); j++) {
				line = (WorldLine) shapeLines.get(j);
				// Only the returned distance is used; pt2draped just receives the nearest point
				// and is reused for every line.
				distanceToMyPoint = line.getNearestLocation(node.getLocation(), pt2draped);
				if (distanceToMyPoint < minimumDistance) {
					minimumDistance = distanceToMyPoint;
					closestShape = shape;
				}
			}
		}
		return closestShape;
	}

	/**
	 * Contains the progress counter.
	 */
	private int progressCount = 0;

	/**
	 * Contains the progress message that is updated by this worker.
	 */
	private String progressMessage;

	@Override
	protected final void process(List<CrossSectionUpdate> updates) {
		// Guards against a null batch before counting.
		if (updates == null) {
			return;
		}

		// The counter runs across all batches, so after the third written cell the message reads
		// the base message followed by 3.
		for (int i = 0; i < updates.size(); i++) {
			CrossSectionUpdate io = updates.get(i);

			// Update the progress counter.
			++progressCount;

			waitPane.setMessage(progressMessage + progressCount);
			// Table writes happen here on the event thread, never on the background thread.
			panel._reachTable.setValueAt(io.key, io.row, io.column);
		}
	}

	/**
	 * This method is called by the Swing Worker when it is finished its execution. This method is called on the EDT (event
	 * dispatching thread).
	 */
	@Override
	protected final void done() {
		// Turn off the wait pane.
		waitPane.setVisible(false);

		// Set the wait to inactive.
		waitPane.setActive(false);

		// Set the previous glass pane.
		panel._editor.setGlassPane(previousGlassPane);

		// get rethrows a failure of the background task, which is shown to the user.
		try {
			get();
		} catch (InterruptedException | ExecutionException e) {
			JOptionPane.showMessageDialog(panel, e.getCause() != null ? e.getCause().toString() : e.toString(),
					WqMessages.getMessages("Geo.Connections.Menu.SetCrossSections").getText(), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Any exception thrown here ends the task, but SwingWorker still calls done, so the wait pane
	 * is hidden and the glass pane restored either way, and done shows the exception.
	 */
	@Override
	protected final Void doInBackground() throws Exception {
		return selectCrossSections();
	}

}
