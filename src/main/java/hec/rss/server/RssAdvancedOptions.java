/*
 * The advanced options of a workspace: whether the water-quality mode is switched on and whether
 * state variables may be written as Java classes. A Serializable bean like RssComputeOptions; the
 * "rss" child workspace (hec.rss.RssRmiWorkspace) keeps one copy and stores it with the
 * workspace. StateVariableDialog reads the Java-class switch as the public field, the other
 * callers through allowStateVarsAsJavaClasses; both read the same value.
 */
package hec.rss.server;

import java.io.Serializable;

public class RssAdvancedOptions implements Serializable
{
	private static final long serialVersionUID = 1L;

	/** Whether a state variable may be a Java class instead of a script; off by default. */
	public boolean _allowStateVarAsJavaClass = false;

	/** Whether the water-quality mode is on; off by default. */
	private boolean _hasWaterQuality = false;

	public boolean allowStateVarsAsJavaClasses()
	{
		return _allowStateVarAsJavaClass;
	}

	public boolean hasWaterQuality()
	{
		return _hasWaterQuality;
	}

	public void setHasWaterQuality(boolean hasWaterQuality)
	{
		_hasWaterQuality = hasWaterQuality;
	}
}
