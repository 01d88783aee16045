/*
 * Stand-in for the maker's class hec.model.RunTime (not obtainable). Own code, written from the
 * callers: the time of one compute step held in plain fields, which subclasses fill and read:
 * step index and step count, the step length in seconds (dt) and minutes (dtMin), the HecTime day
 * number and minute of day, the date parts and the date and time texts.
 */
package hec.model;

public class RunTime {

	public int step;
	public int numSteps;
	public int dt;
	public int dtMin;
	public int hecJul;
	public int hecMin;
	public int year;
	public int month;
	public int day;
	public String dateString;
	public String timeString;

	public RunTime() {
	}
}
