/*
 * Stand-in for the maker's class hec.data.TimeWindow (not obtainable). Own code: a start and an
 * end java.util.Date, each marked included or not (a null date is an open end).
 */
package hec.data;

import java.util.Date;

public class TimeWindow {

	private Date _startDate;
	private boolean _startIncluded;
	private Date _endDate;
	private boolean _endIncluded;

	public TimeWindow(Date startDate, boolean startIncluded, Date endDate, boolean endIncluded) {
		_startDate = startDate;
		_startIncluded = startIncluded;
		_endDate = endDate;
		_endIncluded = endIncluded;
	}

	public Date getStartDate() {
		return _startDate;
	}

	public void setStartDate(Date startDate) {
		_startDate = startDate;
	}

	public Date getEndDate() {
		return _endDate;
	}

	public void setEndDate(Date endDate) {
		_endDate = endDate;
	}

	/**
	 * True when date lies inside the window. A date on a bound counts when inclusive is true and
	 * that bound was marked included.
	 */
	public boolean contains(Date date, boolean inclusive) {
		if (date == null) {
			return false;
		}
		if (_startDate != null) {
			int c = date.compareTo(_startDate);
			if (c < 0 || (c == 0 && !(inclusive && _startIncluded))) {
				return false;
			}
		}
		if (_endDate != null) {
			int c = date.compareTo(_endDate);
			if (c > 0 || (c == 0 && !(inclusive && _endIncluded))) {
				return false;
			}
		}
		return true;
	}

	@Override
	public String toString() {
		return _startDate + " - " + _endDate;
	}
}
