/*
 * Holds a reservoir together with three lists, of state records, names and labels, that start
 * empty and are filled through the public fields.
 */
package hec.rss.model;

import java.util.ArrayList;
import java.util.List;

public class ReservoirConnections {
    public ReservoirConnections(ReservoirElement res) {
        this.reservoir = res;
        this.entries = new ArrayList<StateRecord>();
        this.names = new ArrayList<String>();
        this.labels = new ArrayList<String>();
    }

	public ReservoirElement reservoir;
	public List<StateRecord> entries;
	public List<String> names;
	public List<String> labels;
}
