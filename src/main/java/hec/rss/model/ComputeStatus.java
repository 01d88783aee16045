/*
 * Outcome of a run's last compute, as the simulation run list shows it.
 */
package hec.rss.model;

public enum ComputeStatus {
	SUCCESSFUL("Successful"),
	UNKNOWN("Unknown"),
	FAILED("Failed"),
	CANCELED("Canceled"),
	SKIPPED("Skipped"),
	NOT_COMPUTED("Not Computed"),
	CHANGED("Changed");

	private final String uiName;

	ComputeStatus(String uiName) {
		this.uiName = uiName;
	}

	public String getUIName() {
		return uiName;
	}
}
