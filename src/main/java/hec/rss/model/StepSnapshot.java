/*
 * Copies the time fields of a RunTimeStep into a standalone RunTime that can be cloned and stepped
 * forward on its own. Date parts and strings are rebuilt from the julian day and minute of day.
 */
package hec.rss.model;

import hec.heclib.util.HecTime;
import hec.heclib.util.stringContainer;
import hec.model.RunTime;
import hec.model.RunTimeStep;

public class StepSnapshot extends RunTime implements Cloneable {
	public int stepFlag = 0;

	public StepSnapshot() {
		super();
	}

	/**
	 * step.rtw must be non-null, because the total step count is read through it.
	 */
	public StepSnapshot(RunTimeStep step) {
		super();
		dateString = step.getHecTime().date(4);
		timeString = step.getHecTime().hourMinutes();
		hecJul = step.hecJulian();
		hecMin = step.hecMinutes();
		month = step.month();
		day = step.getHecTime().day();
		year = step.getHecTime().year();
		this.step = step.step;
		dtMin = step.getTimeStepMinutes();
		dt = step.getTimeStepSeconds();
		numSteps = step.rtw.getNumSteps();
		stepFlag = step.flag;
	}

	/**
	 * Gives absolute minutes from the julian day and the minute of day; for example, hecJul 2 and
	 * hecMin 90 give 2*1440+90 = 2970.
	 */
	public int toMinutes() {
		return hecJul * 24 * 60 + hecMin;
	}

	public String getDateTimeString() {
		HecTime cTime = new HecTime();
		cTime.set(toMinutes());
		return cTime.dateAndTime(4);
	}

	public int getMonth() {
		HecTime cTime = new HecTime();
		cTime.set(toMinutes());
		return cTime.month();
	}

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

	/**
	 * Moves forward one interval of dtMin minutes; stepFlag, numSteps and dt keep their values.
	 */
	public void advanceStep() {
		int[] ijul = new int[1], imin = new int[1], ymd = new int[3];
		HecTime.inctim(dtMin, 1, hecJul, hecMin, ijul, imin);
		HecTime.jliymd(ijul[0], ymd);
		step++;
		hecJul = ijul[0];
		hecMin = imin[0];
		year = ymd[0];
		month = ymd[1];
		day = ymd[2];
		dateString = HecTime.juldat(ijul[0], 4);
		stringContainer timeOfDay = new stringContainer();
		HecTime.m2ihm(hecMin, timeOfDay);
		timeString = timeOfDay.string;
	}
}
