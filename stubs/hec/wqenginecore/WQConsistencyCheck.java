/*
 * Stand-in for the maker's class hec.wqenginecore.WQConsistencyCheck (not obtainable). Own code,
 * written from the callers: collects the error and warning messages of a consistency check of one
 * data set.
 */
package hec.wqenginecore;

import java.util.ArrayList;

public class WQConsistencyCheck {

	private final String datasetName;
	private final ArrayList<String> errorMessages = new ArrayList<>();
	private final ArrayList<String> warningMessages = new ArrayList<>();

	public WQConsistencyCheck(String datasetName) {
		this.datasetName = datasetName;
	}

	public String getDatasetName() {
		return datasetName;
	}

	public void addErrorMessage(String message) {
		errorMessages.add(message);
	}

	public void addWarningMessage(String message) {
		warningMessages.add(message);
	}

	public ArrayList<String> getErrorMessages() {
		return errorMessages;
	}

	public ArrayList<String> getWarningMessages() {
		return warningMessages;
	}

	public boolean hasErrors() {
		return !errorMessages.isEmpty();
	}

	public boolean hasWarnings() {
		return !warningMessages.isEmpty();
	}

	public boolean hasWarningsOrErrors() {
		return hasErrors() || hasWarnings();
	}
}
