/*
 * Reads the river, reach and station columns from the panel's shape map and builds
 * panel._columnValues as a sorted set of CrossSectionKey values plus one blank key. It then posts
 * a ComboBoxEditorUpdater to the event thread so the table's combo editors offer those keys. The
 * constructor locks panel._mapLock and run releases it through a task posted to the event thread,
 * so the lock is held from construction until loading has finished. CrossSectionSelectWorker takes
 * the same lock before it reads shapes.
 */
package hec.rss.wq.client.geometry;

import hec.map.aishape.AiShapeFieldDescriptor;
import hec.map.aishape.AiShapeMap;
import hec.map.aishape.Attribute;
import hec.map.aishape.Field;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import javax.swing.SwingUtilities;

/**
 * This Runnable loads the river, reach and station column values from the shape file and places them into the panel's set of
 * column values.
 */
final class ConnectionsColumnLoader implements Runnable {
	/**
	 * Contains the column name that refers to the river.
	 */
	private final String riverColumnName;

	/**
	 * Contains the column name that refers to the reach.
	 */
	private final String reachColumnName;

	/**
	 * Contains the column name that refers to the station identifier.
	 */
	private final String stationColumnName;

	/**
	 * Contains the panel on which this column loader is operating.
	 */
	private ConnectionsPanel panel;

	/**
	 * Initializes the loader.
	 * 
	 * @param panel   Contains the panel on which we are operating.
	 * @param file    Contains the file from which the data is to be read.
	 * @param river   Contains the name of the header column which contains the river identifiers.
	 * @param reach   Contains the name of the header column which contains the reach identifiers.
	 * @param station Contains the name of the header column which contains the station (cross section) identifiers.
	 */
	public ConnectionsColumnLoader(ConnectionsPanel panel, String file, String river, String reach, String station) {
		this.panel = panel;
		// Sets the panel's shape file as a side effect of construction, before run asks the panel
		// for its shape map.
		panel._shapeFile = new File(file);
		riverColumnName = river;
		reachColumnName = reach;
		stationColumnName = station;

		// Lock the map for the entire duration of this task. Unlock it when
		// this task is complete.
		panel._mapLock.lock();
	}

	@Override
	public final void run() {
		try {

			// Read the shape map.
			AiShapeMap myAiShapeMap = panel.getAiShapeMap();
			// On a null map, only the unlock in finally still runs; _columnValues and the combo
			// editors keep their previous contents.
			if (myAiShapeMap == null) {
				// If it is null, do nothing and simply return.
				return;
			}
			// Read each column of data. If for some reason we weren't able to
			// read a field (such as if an invalid value was selected), then an
			// empty list is returned.
			List<String> riverVals = readColumnValues(myAiShapeMap, riverColumnName);
			// A column name that is not found gives an empty list here, which makes the sizes
			// differ in the check below.
			List<String> reachVals = readColumnValues(myAiShapeMap, reachColumnName);
			List<String> stationVals = readColumnValues(myAiShapeMap, stationColumnName);

			// Replaces any previous set; as a TreeSet it sorts keys by CrossSectionKey's ordering
			// and drops keys that compare equal.
			panel._columnValues = new TreeSet<>();

			// If all three lists are the same size, then they represent columns that will be concatenated. Each verifier value is
			// one field of each list.
			if (riverVals.size() == reachVals.size() && riverVals.size() == stationVals.size()) {
				// Concatenate these valid lists.
				CrossSectionKey verifier;
				// Entry i of each list comes from attribute record i, so one key joins a single
				// record's three values; for example, river A, reach R and station 100 give the
				// key (A, R, 100). If the sizes differ, no keys are added.
				for (int currentIndex = 0; currentIndex < riverVals.size(); currentIndex++) {
					verifier = new CrossSectionKey(riverVals.get(currentIndex), reachVals.get(currentIndex),
							stationVals.get(currentIndex));
					panel._columnValues.add(verifier);
				}
			}

			// Add an optional empty line.
			panel._emptyRrs = new CrossSectionKey("", "", "");
			// The blank key is added in every case, so the combo lists always offer an empty
			// choice, and it is kept on the panel as _emptyRrs.
			panel._columnValues.add(panel._emptyRrs);

			// The updater is posted before the unlock task in finally, so the event thread
			// installs the new combo lists before the lock is released.
			// Update the table on the EDT.
			SwingUtilities.invokeLater(
					new ComboBoxEditorUpdater(panel, panel._columnValues));
		} finally {
			// Posting the unlock to the event thread orders it after the updater and runs it even
			// when run returns early or throws.
			SwingUtilities.invokeLater(() ->
			{
				// Unlock the map.
				panel._mapLock.unlock();
			});
		}
	}

	/**
	 * This method is responsible for reading the indicated column from the shape file map as a string. It searches through all
	 * fields to find the appropriate column.
	 * 
	 * @param map Contains the shape file.
	 * @param column Contains the header name of the column to retrieve.
	 * @return List of strings from attributes in map. This never returns null.
	 */
	private static List<String> readColumnValues(AiShapeMap map, String column) {
		// Finds the column's position by comparing each field descriptor's toString with the name;
		// columnIndex grows only for non-matching fields. For example, descriptors ID, RIVER,
		// REACH with column REACH give index 2.
		boolean foundIndex;
		int columnIndex;
		AiShapeFieldDescriptor currentField;
		List<AiShapeFieldDescriptor> myAiShapeFields;
		List<String> returnVal;
		List<Attribute> myShapeAttrs;
		Field fieldVal;

		// Read the field index for the requested column.
		foundIndex = false;
		columnIndex = 0;
		myAiShapeFields = map.getFieldDescriptors();
		for (int i = 0; i < myAiShapeFields.size(); i++) {
			currentField = myAiShapeFields.get(i);
			if ((currentField.toString()).equals(column)) {
				foundIndex = true;
				break;
			}
			columnIndex++;
		}

		// Returned empty when the column is absent, so the result is never null.
		returnVal = new ArrayList<String>();

		// Verify that the column was found
		if (!foundIndex) {
			return returnVal;
		}

		myShapeAttrs = map.getAttributes();
		// Yields one string per attribute record, in record order, using each field value's
		// toString.
		for (int i = 0; i < myShapeAttrs.size(); i++) {
			fieldVal = myShapeAttrs.get(i).getField(columnIndex);
			returnVal.add(fieldVal.getValue().toString());
		}
		return returnVal;
	}

}
