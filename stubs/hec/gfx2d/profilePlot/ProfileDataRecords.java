/*
 * Stand-in for the maker's class hec.gfx2d.profilePlot.ProfileDataRecords (not obtainable). Own
 * code, written from the callers: profiles over time, one record per time step; a record's x data
 * are the positions along the profile and its y data the values of a parameter there. Subclasses
 * read them; _name names the profile and type is its kind (1 to 3, the subclass's codes).
 */
package hec.gfx2d.profilePlot;

import hec.heclib.util.HecTime;

import java.util.List;

public abstract class ProfileDataRecords {

	protected String _name;
	protected int type;

	public ProfileDataRecords() {
	}

	public String getName() {
		return _name;
	}

	public abstract int getRecordCount();

	public abstract HecTime getTime(int recNum);

	/** The positions along the profile. */
	public abstract float[] getXData(int recNum);

	/** The values of the current parameter. */
	public abstract float[] getYData(int recNum);

	/** The values of a parameter. */
	public abstract float[] getYData(int recNum, String parameter);

	public abstract List getParameterNames();

	/** The least and greatest value of a parameter over all records. */
	public abstract float[] getParameterBounds(String parameter);

	public abstract HecTime getStartTime();

	public abstract HecTime getEndTime();

	public abstract String getTimeStep();

	/** The record of a time (HecTime value); -1 when there is none. */
	public abstract int getTimeStepPosition(int value);

	/** The record of a time; -1 when there is none. */
	public abstract int getTimeStepPosition(HecTime time);

	public abstract int getType();
}
