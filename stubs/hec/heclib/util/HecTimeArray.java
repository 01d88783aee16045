/*
 * Stand-in for the maker's class hec.heclib.util.HecTimeArray (not obtainable). Own code: a
 * resizable array of HecTime values.
 */
package hec.heclib.util;

import java.util.ArrayList;
import java.util.List;

public class HecTimeArray {

	private final List<HecTime> _times = new ArrayList<>();

	public HecTimeArray() {
	}

	/** An array of n undefined times. */
	public HecTimeArray(int n) {
		setSize(n);
	}

	/** Grows with undefined times or shrinks to n elements. */
	public void setSize(int n) {
		while (_times.size() > n) {
			_times.remove(_times.size() - 1);
		}
		while (_times.size() < n) {
			_times.add(new HecTime());
		}
	}

	public int numberElements() {
		return _times.size();
	}

	/** The element itself (not a copy). */
	public HecTime element(int i) {
		return _times.get(i);
	}

	/** Copies the time into element i, growing the array when needed. */
	public void set(int i, HecTime time) {
		if (i >= _times.size()) {
			setSize(i + 1);
		}
		_times.set(i, new HecTime(time));
	}

	/** Reads the date-time text (see HecTime.set(String)) into element i; returns its status. */
	public int set(int i, String dateTime) {
		HecTime t = new HecTime();
		int status = t.set(dateTime);
		set(i, t);
		return status;
	}

	public void setElementAt(HecTime time, int i) {
		set(i, time);
	}

	/**
	 * Inserts count times at position, each intervalMinutes after the element before it; the
	 * elements from position on move back. For [start, end] a day apart, (1, 23, 60) gives the 25
	 * hourly times from start to end.
	 */
	public void resizeWithInterval(int position, int count, int intervalMinutes) {
		if (count <= 0) {
			return;
		}
		HecTime previous = position > 0 ? _times.get(position - 1) : null;
		List<HecTime> inserted = new ArrayList<>(count);
		for (int k = 1; k <= count; k++) {
			HecTime t = new HecTime(previous);
			t.addMinutes(intervalMinutes * k);
			inserted.add(t);
		}
		_times.addAll(position, inserted);
	}
}
