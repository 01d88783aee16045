/*
 * Holds a step index, a series and a value together.
 */
package hec.rss.model.engine;

final class ValueEntry
{
	int index;
	RSEngineTS ts;
	private double value;

	ValueEntry(int index, RSEngineTS ts, double value)
	{
		this.index = index;
		this.ts = ts;
		this.value = value;
	}
}
