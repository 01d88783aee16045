/*
 * Extends RowBuilder with an abstract updateState(t, n) that every stateful equation subclass must
 * implement.
 */
package hec.rss.model.rs4engine;

import hec.model.RunTimeStep;

public abstract class StatefulEquation extends RowBuilder
{
	public StatefulEquation(int modelIndex) {
		super(modelIndex);
	}
	
	public StatefulEquation() {
		this(0);
	}
	
	public abstract void updateState(RunTimeStep t, int n);
}
