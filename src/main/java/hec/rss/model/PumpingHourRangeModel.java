/*
 * Stores a table of pumping ranges and answers per-timestep questions about them. Each range is a
 * begin value, an end value and a unit count, held at the same index of three parallel arrays.
 * computeIndex picks the range a RunTimeStep falls in by comparing day-of-year*1440 +
 * minute-of-day keys. The other queries reduce that range to minutes of the day and add 1440 to
 * any time that crosses midnight. The arrays always share one length because only setNumberValues
 * resizes them.
 */
package hec.rss.model;

import hec.heclib.util.HecTime;
import hec.io.AsciiSerializable;
import hec.model.RunTimeStep;
import hec.model.RunTimeWindow;
import hec.rss.model.reports.AltInputReportInfc;
import hec.rss.model.reports.AltInputReportSettings;
import hec.util.XMLUtilities;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.jdom.Element;

public class PumpingHourRangeModel implements AsciiSerializable,
		AltInputReportInfc {

	/**
	 * Entry i here, in m_endDate and in m_noUnits describes one range; entries that were never set
	 * hold Integer.MIN_VALUE.
	 */
	int[] m_beginDate = null;
	int[] m_endDate = null;
	int[] m_noUnits = null;

	/**
	 * Scratch time reused by every computeIndex call and created on first use, so computeIndex
	 * changes instance state.
	 */
	HecTime filterTime;
	HecTime intervalDayTime;

	/**
	 * Zero until setNumberValues or setValueAt first sizes the arrays.
	 */
	public int getNumberValues() {
		if (m_beginDate == null) {
			return 0;
		}
		return m_beginDate.length;
	}

	/**
	 * Resizes all three arrays together and keeps existing entries up to the new size; growing
	 * adds MIN_VALUE slots and shrinking drops trailing ranges.
	 */
	public void setNumberValues(int numValues) {
		m_beginDate = resize(m_beginDate, numValues);
		m_endDate = resize(m_endDate, numValues);
		m_noUnits = resize(m_noUnits, numValues);
	}

	private int[] resize(int[] array, int size) {

		int[] new_array = new int[size];
		// New slots start at Integer.MIN_VALUE, the same value the date getters return for an
		// out-of-range index.
		Arrays.fill(new_array, Integer.MIN_VALUE);
		for (int i = 0; i < size && array != null && i < array.length; i++) {
			new_array[i] = array[i];
		}
		return new_array;

	}

	private double[] resize(double[] array, int size) {

		double[] new_array = new double[size];
		for (int i = 0; i < size && array != null && i < array.length; i++) {
			new_array[i] = array[i];
		}
		return new_array;
	}

	/**
	 * Negative indexes are ignored. An index past the end grows every array to index+1, so index 4
	 * on a two-entry table gives five entries, with slots 2 and 3 left at MIN_VALUE.
	 */
	public void setValueAt(int index, int beginDate, int endDate, int noUnits) {
		if (index < 0) {
			return;
		}

		if (index >= getNumberValues()) {
			setNumberValues(index + 1);
		}
		m_beginDate[index] = beginDate;
		m_endDate[index] = endDate;
		m_noUnits[index] = noUnits;
	}

	public int getBeginDateAt(int index) {
		if (index < 0 || index >= m_beginDate.length) {
			return Integer.MIN_VALUE;
		}
		return m_beginDate[index];
	}

	public int getEndDateAt(int index) {
		if (index < 0 || index >= m_endDate.length) {
			return Integer.MIN_VALUE;
		}
		return m_endDate[index];
	}

	/**
	 * An out-of-range index yields -1 here, not MIN_VALUE as in the date getters.
	 */
	public int getNumOfUnitsAt(int index) {
		if (index < 0 || index >= m_noUnits.length) {
			return -1;
		}
		return m_noUnits[index];
	}

	/**
	 * Returns the selected range as minutes of the day through the one-element output arrays; on
	 * false the arrays are left untouched.
	 */
	public boolean getPumpInterval(RunTimeStep step, int[] beginTime,
			int[] endTime) {
		if (step == null) {
			return false;
		}

		int ix;
		if ((ix = computeIndex(step)) < 0 || ix > m_beginDate.length) {
			return false;
		}

		int startTime = m_beginDate[ix] % 1440;
		int stopTime = m_endDate[ix] % 1440;
		// An end falling exactly on midnight is read as the end of the day, so 0 becomes 1440.
		if (stopTime == 0) {
			stopTime += 1440;
		}
		// A range that crosses midnight has its end moved into the next day: begin 1320 (22:00)
		// and end 120 (02:00) give 1320 to 1560.
		if (stopTime < startTime) {
			stopTime += 1440;
		}

		beginTime[0] = startTime;
		endTime[0] = stopTime;

		return true;
	}

	/**
	 * Returns true if for the current timestep is active at start, stop or in
	 * between for the pumping range
	 */
	public boolean isInPumpingPeriod(RunTimeStep step) {
		int ix;
		if ((ix = computeIndex(step)) < 0) {
			return false;
		}
		// A step of a day or longer always counts as pumping once a range applies.
		if (step.getTimeStepMinutes() >= 1440) {
			return true;
		}
		int beginDate = m_beginDate[ix];
		int endDate = m_endDate[ix];

		// A range exactly one day long covers every minute.
		if (endDate - beginDate == 1440) {
			return true;
		}

		HecTime bTime = new HecTime(beginDate, 1);
		HecTime eTime = new HecTime(endDate, 1);
		HecTime currentTime = step.getHecTime();

		int beginMinute = bTime.minutesSinceMidnight();
		int endMinute = eTime.minutesSinceMidnight();
		int currentMinute = currentTime.minutesSinceMidnight();
		// Shifting the end, and a current time before the begin, into the next day makes the
		// compare work across midnight. With begin 1320 and end 1560, a step at 01:00 becomes 1500
		// and falls inside the range.
		if (endMinute < beginMinute) {
			endMinute += 1440;
		}
		if (currentMinute < beginMinute) {
			currentMinute += 1440;
		}
		// start of the current timestep
		int previousMinute = currentMinute - step.getTimeStepMinutes();
		if (beginMinute <= currentMinute && currentMinute <= endMinute) {
			return true;
		}
		// Also true when the whole range lies within the step. For a 6-hour step ending 06:00
		// (current 360, previous 0) and a range of 120 to 180, the first test fails but 0<=120 and
		// 180<=360 holds.
		if (previousMinute <= beginMinute && endMinute <= currentMinute) {
			return true;
		}
		return false;

	}

	/**
	 * How many hours does this time require for pumping. When pumping times
	 * span midnight the endtime has the 1440 minutes added.
	 */
	public int computePumpingWindow(RunTimeStep step) {

		int ix = 0;
		if ((ix = computeIndex(step)) < 0) {
			return 0;
		}
		int beginDate = m_beginDate[ix];
		int endDate = m_endDate[ix];
		HecTime bTime = new HecTime(beginDate, 1);
		HecTime eTime = new HecTime(endDate, 1);

		HecTime currentTime = step.getHecTime();

		int beginMinute = bTime.minutesSinceMidnight();
		int endMinute = eTime.minutesSinceMidnight();
		int currentMinute = currentTime.minutesSinceMidnight();
		if (endMinute < beginMinute) {
			endMinute += 1440;
		}

		// Whole hours in the range, truncated: 22:00 to 02:30 becomes 1320 to 1590, which is 270
		// minutes and so 4 hours.
		int noHours = (endMinute - beginMinute) / 60;
		if (noHours >= 0) {
			return noHours;
		} else {
			return 0;
		}
	}

	public int computeHoursLeftInPumpingTime(RunTimeStep step) {
		int ix;
		if ((ix = computeIndex(step)) < 0) {
			return 0;
		}

		int beginDate = m_beginDate[ix];
		int endDate = m_endDate[ix];
		HecTime bTime = new HecTime(beginDate, 1);
		HecTime eTime = new HecTime(endDate, 1);

		HecTime currentTime = step.getHecTime();

		int beginMinute = bTime.minutesSinceMidnight();
		int endMinute = eTime.minutesSinceMidnight();
		int currentMinute = currentTime.minutesSinceMidnight();
		if (endMinute < beginMinute) {
			endMinute += 1440;
		}
		if (currentMinute < beginMinute) {
			currentMinute += 1440;
		}

		// Whole hours from the step to the range end. With begin 1320 and end 1560, a step at
		// 23:00 (1380) gives 3. A step at 03:00 wraps to 1620, gives -1 and is clamped to 0.
		int noHours = (endMinute - currentMinute) / 60;
		if (noHours >= 0) {
			return noHours;
		} else {
			return 0;
		}
	}

	/**
	 * Computes an index for the pumping time interval.
	 */
	public int computeIndex(RunTimeStep step) {

		// With no ranges the result is -1, which every caller treats as no pumping.
		if (m_beginDate == null || m_beginDate.length == 0) {
			return -1;
		}

		if (filterTime == null) {
			filterTime = new HecTime();
		}

		int currentTime = intervalTime(step);
		int offsetDate = 0;
		int endDate = -1;
		int ix = -1;

		filterTime.set(currentTime);

		int jul = filterTime.dayOfYear();

		int adjustedTime = jul * 1440 + filterTime.minutesSinceMidnight();

		// Walks back from the last range and stops at the first whose begin key is not after the
		// step's key. With begin keys 100 and 500 and a step key of 300, index 0 is chosen.
		for (int ii = getNumberValues() - 1; endDate == -1 && ii >= 0; ii--) {
			filterTime.set(m_beginDate[ii]);
			jul = filterTime.dayOfYear();
			offsetDate = jul * 1440 + filterTime.minutesSinceMidnight();
			if (adjustedTime >= offsetDate) {
				endDate = m_endDate[ii];
				ix = ii;
			}
		}
		// A step before every begin key takes the last range, wrapping around the year.
		if (ix < 0) {
			ix = m_endDate.length - 1;
		}
		// Looks at the next range, wrapping to 0. If it begins on the step's day, and the step's
		// minute is at or before that range's begin minute but after its end minute, the step
		// moves to that range. For a next range of 22:00 to 02:00, a step at 10:00 (600)
		// qualifies.
		int ik = (ix + 1);
		if (ik >= m_beginDate.length) {
			ik = 0;
		}
		filterTime.set(m_beginDate[ik]);
		int tDay = filterTime.dayOfYear();
		if (tDay == step.getHecTime().dayOfYear()) {
			if (step.getHecTime().minutesSinceMidnight() <= (new HecTime(
					m_beginDate[ik], 1)).minutesSinceMidnight()) {
				if (step.getHecTime().minutesSinceMidnight() > (new HecTime(
						m_endDate[ik], 1)).minutesSinceMidnight()) {
					// unfortunately timestep belongs to next set of pumping
					// operations.
					ix = ik;
				}
			}
		}

		return ix;
	}

	/**
	 * Returns 0 outside the pumping period. computeIndex runs twice, once inside
	 * isInPumpingPeriod.
	 */
	public int getNumUnitsAtTime(RunTimeStep step) {
		if (!isInPumpingPeriod(step)) {
			return 0;
		}
		int ix = 0;
		if ((ix = computeIndex(step)) < 0) {
			return 0;
		}
		return m_noUnits[ix];
	}

	/**
	 * Key of day-of-year*1440 + minute-of-day: day 2 at 06:00 gives 2*1440+360 = 3240. A step with
	 * no time gives 0.
	 */
	int intervalTime(RunTimeStep step) {
		HecTime hec = step.getHecTime();
		if (hec == null) {
			return 0;
		}
		int val = 0;
		val += hec.dayOfYear() * 1440;
		val += hec.minutesSinceMidnight();
		return val;
	}

	/**
	 * Prints the time, hours left and window length for every step of a window; the second
	 * setValueAt grows the table from one range to two.
	 */
	public static void main(String[] args) {
		PumpingHourRangeModel pump = new PumpingHourRangeModel();
		pump.setNumberValues(1);
		pump.setValueAt(0, 2340, 3000, 2);
		pump.setValueAt(1, 483420, 484260, 1);

		RunTimeWindow window = new RunTimeWindow(new HecTime("30Nov1993"),
				new HecTime("03Dec1993"), new HecTime("29Nov1993"));
		window.setTimeStep(1, 2);
		RunTimeStep step = new RunTimeStep(window);
		for (int ii = 0; ii < window.getNumSteps(); ii++) {
			step.setStep(ii);
			pump.isInPumpingPeriod(step);
			System.out.print("Time = "
					+ step.getHecTime().dateAndTime(4));
			System.out.print("\tHours Left in Pumping time = "
					+ pump.computeHoursLeftInPumpingTime(step));
			System.out.println("\t Pumping Window = "
					+ pump.computePumpingWindow(step));
		}

	}

	// ------------------AsciiSerializable implemented methods ------//
	public Object getFieldObject(Field field) {
		// Reflective read used by ASCII serialization; an access failure returns null, the same as
		// a null field.
		Object ret = null;
		try {
			ret = field.get(this);
		} catch (IllegalAccessException e) {
			return null;
		}
		return ret;
	}

	/**
	 * Returns false on an access failure or a value of the wrong type, and true once the field is
	 * set.
	 */
	public boolean setFieldObject(Field field, Object value) {
		try {
			field.set(this, value);
		} catch (IllegalAccessException e) {
			return false;
		} catch (IllegalArgumentException e) {
			return false;
		}
		return true;
	}

	/**
	 * Adds Date_Begin, Date_End and No_Units under parent in that order, each holding one array;
	 * settings is not read.
	 */
	@Override
	public void outputReport(AltInputReportSettings settings, Element parent) {

		Element dateBeginElem = new Element("Date_Begin");
		parent.addContent(dateBeginElem);
		XMLUtilities.createArrayElements(dateBeginElem, m_beginDate);

		Element dateEndElem = new Element("Date_End");
		parent.addContent(dateEndElem);
		XMLUtilities.createArrayElements(dateEndElem, m_endDate);

		Element unitsElem = new Element("No_Units");
		parent.addContent(unitsElem);
		XMLUtilities.createArrayElements(unitsElem, m_noUnits);

	}
};
