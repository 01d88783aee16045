/*
 * Plain holder pairing a RunTimeStep with start and end indices.
 */
package hec.rss.model;

import hec.model.RunTimeStep;

public class StepRange {
	public RunTimeStep step;
	public int startIndex;
	public int endIndex;

}
