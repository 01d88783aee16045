/*
 * Hot start options of an alternative: whether a run starts from the saved hotstart state of its
 * run (enabled), and whether the compute saves one, at which step interval (0 = once, at the end of
 * the run). Kept in the alternative's file.
 */
package hec.rss.model;

public class HotstartOptions {

	private boolean enabled;
	private boolean saveEnabled;
	private int saveInterval;

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isSaveEnabled() {
		return saveEnabled;
	}

	public void setSaveEnabled(boolean saveEnabled) {
		this.saveEnabled = saveEnabled;
	}

	public int getSaveInterval() {
		return saveInterval;
	}

	public void setSaveInterval(int saveInterval) {
		this.saveInterval = saveInterval;
	}
}
