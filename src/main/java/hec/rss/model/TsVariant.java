/*
 * A named variant of an alternative's water-quality input time-series set.
 */
package hec.rss.model;

public class TsVariant {

	private final String name;

	public TsVariant(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
