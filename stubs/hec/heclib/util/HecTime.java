/*
 * Stand-in for the maker's class hec.heclib.util.HecTime (not obtainable). Own code, worked out
 * from the project's callers: a mutable wall-clock date and time without a zone.
 *
 * Scale: day 1 is 01Jan1900 (day 0 is 31Dec1899), julian() is that day number, and the time in
 * minutes is julian() * 1440 + minutesSinceMidnight(); value() and the int times of a
 * TimeSeriesContainer use this minute scale. Date fields (year, month, day, julian) are those of
 * the calendar day, so midnight belongs to the day it starts. Only dateAndTime() prints midnight
 * as 2400 of the day before, unless showTimeAsBeginningOfDay(true) was called.
 *
 * Unit codes, as the callers use them for granularity and increments: 1 or 11 minutes, 2 or 12
 * hours, 3 or 13 days.
 *
 * Adding hours, minutes or seconds gives a date-only time its time of day.
 *
 * Text: date(4) gives "ddMMMyyyy", dateAndTime(4) "ddMMMyyyy, HH:mm", dateAndTime(104)
 * "ddMMMyyyy HHmm", time() and hourMinutes() "HHmm". set(String) reads a date "ddMMMyyyy" (or
 * "yyyy-MM-dd") optionally followed by a time "HHmm", "HH:mm" or "HH:mm:ss" ("2400" is the end of
 * the day); text it cannot read leaves the time undefined.
 *
 * Java bridges: getInstant/fromInstant take a zone; getJavaDate(offset) and HecTime(Date, offset)
 * read the wall clock as UTC plus offset minutes.
 */
package hec.heclib.util;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HecTime {

	private static final int MINUTE_INCREMENT = 1;
	private static final int HOUR_INCREMENT = 2;
	private static final int DAY_INCREMENT = 3;

	private static final long SECONDS_PER_DAY = 86400L;
	/** java.time epoch day of day 0 (31Dec1899). */
	private static final long EPOCH_DAY_OF_DAY_ZERO = LocalDate.of(1899, 12, 31).toEpochDay();
	private static final String[] MONTHS = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul",
			"Aug", "Sep", "Oct", "Nov", "Dec" };

	private static final Pattern DATE_DMY = Pattern.compile("(\\d{1,2})\\s*([A-Za-z]{3,9})\\s*(\\d{2,4})");
	private static final Pattern DATE_ISO = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})");
	private static final Pattern TIME = Pattern.compile("(\\d{1,2}):?(\\d{2})(?::?(\\d{2}))?");

	/** Seconds since day 0, 00:00. */
	private long _seconds;
	private boolean _defined;
	private boolean _timeDefined;
	private int _granularity = MINUTE_INCREMENT;
	private int _increment = MINUTE_INCREMENT;
	private boolean _beginningOfDay;

	/** An undefined time. */
	public HecTime() {
	}

	public HecTime(HecTime other) {
		set(other);
		if (other != null) {
			_granularity = other._granularity;
			_increment = other._increment;
			_beginningOfDay = other._beginningOfDay;
		}
	}

	/** Reads date and time text; see set(String). */
	public HecTime(String dateTime) {
		set(dateTime);
	}

	/** A time given in minutes. */
	public HecTime(int minutes) {
		set(minutes);
	}

	/** A time given in units of the unit code (1/11 minutes, 2/12 hours, 3/13 days). */
	public HecTime(int value, int unit) {
		_granularity = unit;
		set(value);
	}

	/** A date "ddMMMyyyy" and a time of day "HHmm" or "HH:mm". */
	public HecTime(String date, String time) {
		set(date, time);
	}

	/** The wall clock of the instant at UTC plus offsetMinutes. */
	public HecTime(Date date, int offsetMinutes) {
		if (date != null) {
			setLocalDateTime(LocalDateTime.ofInstant(date.toInstant(), ZoneOffset.ofTotalSeconds(offsetMinutes * 60)));
		}
	}

	// ---------------------------------------------------------------- setting

	/** Sets the time in units of the granularity (minutes by default). */
	public void set(int value) {
		_seconds = (long) value * unitSeconds(_granularity);
		_defined = true;
		_timeDefined = true;
	}

	public void set(HecTime other) {
		if (other == null || !other._defined) {
			setUndefined();
			return;
		}
		_seconds = other._seconds;
		_defined = true;
		_timeDefined = other._timeDefined;
	}

	/**
	 * Reads date and optional time text; returns 0, or -1 (and leaves the time undefined) when
	 * the text holds no readable date.
	 */
	public int set(String dateTime) {
		setUndefined();
		if (dateTime == null) {
			return -1;
		}
		String text = dateTime.trim();
		long day;
		int end;
		Matcher m = DATE_DMY.matcher(text);
		Matcher iso = DATE_ISO.matcher(text);
		if (m.lookingAt()) {
			int month = monthOf(m.group(2));
			int year = yearOf(m.group(3));
			int d = Integer.parseInt(m.group(1));
			if (month < 1 || d < 1 || d > 31) {
				return -1;
			}
			day = dayNumber(year, month, Math.min(d, LocalDate.of(year, month, 1).lengthOfMonth()));
			end = m.end();
		} else if (iso.lookingAt()) {
			int year = Integer.parseInt(iso.group(1));
			int month = Integer.parseInt(iso.group(2));
			int d = Integer.parseInt(iso.group(3));
			if (month < 1 || month > 12 || d < 1 || d > LocalDate.of(year, month, 1).lengthOfMonth()) {
				return -1;
			}
			day = dayNumber(year, month, d);
			end = iso.end();
		} else {
			return -1;
		}
		String rest = text.substring(end).trim();
		if (rest.startsWith(",") || rest.startsWith("T") || rest.startsWith("t")) {
			rest = rest.substring(1).trim();
		}
		_seconds = day * SECONDS_PER_DAY;
		_defined = true;
		if (!rest.isEmpty()) {
			long secs = parseTimeOfDay(rest);
			if (secs < 0) {
				setUndefined();
				return -1;
			}
			_seconds += secs;
			_timeDefined = true;
		}
		return 0;
	}

	/** A date text and a time-of-day text. */
	public int set(String date, String time) {
		if (time == null || time.trim().isEmpty()) {
			return set(date);
		}
		return set((date == null ? "" : date.trim()) + " " + time.trim());
	}

	/** Sets the day number, keeping the time of day. */
	public void setJulian(int julian) {
		long secondsOfDay = _defined ? Math.floorMod(_seconds, SECONDS_PER_DAY) : 0L;
		_seconds = julian * SECONDS_PER_DAY + secondsOfDay;
		_timeDefined = _defined && _timeDefined;
		_defined = true;
	}

	/** Sets the time of day ("HHmm", "HH:mm", or "HH" for whole hours), keeping the date. */
	public int setTime(String time) {
		if (!_defined || time == null) {
			return -1;
		}
		String t = time.trim();
		long secs;
		if (t.matches("\\d{1,2}")) {
			secs = Integer.parseInt(t) * 3600L;
			if (secs > SECONDS_PER_DAY) {
				return -1;
			}
		} else {
			secs = parseTimeOfDay(t);
		}
		if (secs < 0) {
			return -1;
		}
		_seconds = Math.floorDiv(_seconds, SECONDS_PER_DAY) * SECONDS_PER_DAY + secs;
		_timeDefined = true;
		return 0;
	}

	/** The unit (code) of value() and set(int); minutes by default. */
	public void setTimeGranularity(int unit) {
		_granularity = unit;
	}

	/** The unit (code) that subtract(int) moves by; minutes by default. */
	public void setTimeIncrement(int unit) {
		_increment = unit;
	}

	/** With true, dateAndTime prints midnight as 0000 of its day instead of 2400 of the day before. */
	public void showTimeAsBeginningOfDay(boolean beginningOfDay) {
		_beginningOfDay = beginningOfDay;
	}

	// ---------------------------------------------------------------- arithmetic

	public void addDays(int days) {
		_seconds += days * SECONDS_PER_DAY;
	}

	public void addHours(int hours) {
		_seconds += hours * 3600L;
		_timeDefined = _defined;
	}

	public void addMinutes(int minutes) {
		_seconds += minutes * 60L;
		_timeDefined = _defined;
	}

	public void addSeconds(int seconds) {
		_seconds += seconds;
		_timeDefined = _defined;
	}

	/** Moves back by count units of the time increment (minutes by default). */
	public void subtract(int count) {
		_seconds -= count * unitSeconds(_increment);
	}

	public void subtractDays(int days) {
		_seconds -= days * SECONDS_PER_DAY;
	}

	// ---------------------------------------------------------------- reading

	public boolean isDefined() {
		return _defined;
	}

	public boolean isTimeDefined() {
		return _defined && _timeDefined;
	}

	/** The time in units of the granularity (minutes by default). */
	public int value() {
		return (int) Math.floorDiv(_seconds, unitSeconds(_granularity));
	}

	/** The time in minutes. */
	public long getMinutes() {
		return Math.floorDiv(_seconds, 60L);
	}

	/** The wall clock as milliseconds since 1970 read at UTC. */
	public long getTimeInMillis() {
		return getLocalDateTime().toInstant(ZoneOffset.UTC).toEpochMilli();
	}

	/** The day number (01Jan1900 is 1). */
	public int julian() {
		return (int) Math.floorDiv(_seconds, SECONDS_PER_DAY);
	}

	public int minutesSinceMidnight() {
		return (int) (Math.floorMod(_seconds, SECONDS_PER_DAY) / 60L);
	}

	public int secondsSinceMidnight() {
		return (int) Math.floorMod(_seconds, SECONDS_PER_DAY);
	}

	public int year() {
		return localDate().getYear();
	}

	/** 1 to 12. */
	public int month() {
		return localDate().getMonthValue();
	}

	public int day() {
		return localDate().getDayOfMonth();
	}

	/** 1 is Sunday, 7 Saturday. */
	public int dayOfWeek() {
		DayOfWeek dow = localDate().getDayOfWeek();
		return dow.getValue() % 7 + 1;
	}

	/** 1 for the first of January. */
	public int dayOfYear() {
		return localDate().getDayOfYear();
	}

	public boolean equalTo(HecTime other) {
		return other != null && _seconds == other._seconds;
	}

	public boolean greaterThan(HecTime other) {
		return _seconds > other._seconds;
	}

	public boolean greaterThanEqualTo(HecTime other) {
		return _seconds >= other._seconds;
	}

	public boolean lessThan(HecTime other) {
		return _seconds < other._seconds;
	}

	public boolean lessThanEqualTo(HecTime other) {
		return _seconds <= other._seconds;
	}

	// ---------------------------------------------------------------- text

	/** The date "ddMMMyyyy" of the calendar day; empty when undefined. */
	public String date(int style) {
		if (!_defined) {
			return "";
		}
		return formatDate(julian());
	}

	/** The time of day "HHmm"; empty when undefined or only a date was given. */
	public String time() {
		if (!isTimeDefined()) {
			return "";
		}
		return hourMinutes();
	}

	/** The time of day "HHmm". */
	public String hourMinutes() {
		int minutes = minutesSinceMidnight();
		return String.format("%02d%02d", minutes / 60, minutes % 60);
	}

	/**
	 * Style 4 "ddMMMyyyy, HH:mm", style 104 "ddMMMyyyy HHmm"; midnight prints as 2400 of the day
	 * before unless showTimeAsBeginningOfDay(true). Only the date when no time was given.
	 */
	public String dateAndTime(int style) {
		if (!_defined) {
			return "";
		}
		if (!_timeDefined) {
			return date(style);
		}
		int jul = julian();
		int minutes = minutesSinceMidnight();
		if (minutes == 0 && Math.floorMod(_seconds, 60L) == 0 && !_beginningOfDay) {
			jul -= 1;
			minutes = 1440;
		}
		int h = minutes / 60;
		int m = minutes % 60;
		if (style >= 100) {
			return formatDate(jul) + String.format(" %02d%02d", h, m);
		}
		return formatDate(jul) + String.format(", %02d:%02d", h, m);
	}

	@Override
	public String toString() {
		return dateAndTime(4);
	}

	// ---------------------------------------------------------------- java.time bridges

	public LocalDateTime getLocalDateTime() {
		return LocalDateTime.of(localDate(), java.time.LocalTime.ofSecondOfDay(Math.floorMod(_seconds, SECONDS_PER_DAY)));
	}

	/** The instant of this wall-clock time in the given zone. */
	public Instant getInstant(ZoneId zone) {
		return getLocalDateTime().atZone(zone).toInstant();
	}

	/** The instant of this wall-clock time read at UTC plus offsetMinutes. */
	public Date getJavaDate(int offsetMinutes) {
		return Date.from(getLocalDateTime().toInstant(ZoneOffset.ofTotalSeconds(offsetMinutes * 60)));
	}

	/** The wall-clock time of the instant in the given zone. */
	public static HecTime fromInstant(Instant instant, ZoneId zone) {
		HecTime t = new HecTime();
		t.setLocalDateTime(LocalDateTime.ofInstant(instant, zone));
		return t;
	}

	/** A new time holding the wall clock in zone "to" of the same instant as t read in zone "from". */
	public static HecTime convertToTimeZone(HecTime t, TimeZone from, TimeZone to) {
		HecTime converted = new HecTime(t);
		if (t != null && t.isDefined()) {
			Instant instant = t.getInstant(from.toZoneId());
			converted.setLocalDateTime(LocalDateTime.ofInstant(instant, to.toZoneId()));
			converted._timeDefined = t._timeDefined;
		}
		return converted;
	}

	// ---------------------------------------------------------------- legacy static functions

	/** Reads a date text into day[0]; returns 0, or -1 when unreadable (day[0] is then 0). */
	public static int datjul(String date, int[] day) {
		HecTime t = new HecTime();
		if (t.set(date) != 0) {
			day[0] = 0;
			return -1;
		}
		day[0] = t.julian();
		return 0;
	}

	/** The date text "ddMMMyyyy" of a day number. */
	public static String juldat(int julian, int style) {
		return formatDate(julian);
	}

	/** Year, month (1-12) and day of a day number into ymd[0..2]. */
	public static void jliymd(int julian, int[] ymd) {
		LocalDate d = LocalDate.ofEpochDay(julian + EPOCH_DAY_OF_DAY_ZERO);
		ymd[0] = d.getYear();
		ymd[1] = d.getMonthValue();
		ymd[2] = d.getDayOfMonth();
	}

	/**
	 * Moves (julian, minutesOfDay) by count intervals of intervalMinutes into outJulian[0] and
	 * outMinutes[0] (0 to 1439).
	 */
	public static void inctim(int intervalMinutes, int count, int julian, int minutesOfDay, int[] outJulian,
			int[] outMinutes) {
		long total = julian * 1440L + minutesOfDay + (long) intervalMinutes * count;
		outJulian[0] = (int) Math.floorDiv(total, 1440L);
		outMinutes[0] = (int) Math.floorMod(total, 1440L);
	}

	/** Minutes of the day as "HHmm" into hhmm.string; returns the same as an int. */
	public static int m2ihm(int minutes, stringContainer hhmm) {
		int h = minutes / 60;
		int m = minutes % 60;
		if (hhmm != null) {
			hhmm.string = String.format("%02d%02d", h, m);
		}
		return h * 100 + m;
	}

	// ---------------------------------------------------------------- helpers

	private void setUndefined() {
		_seconds = 0L;
		_defined = false;
		_timeDefined = false;
	}

	private void setLocalDateTime(LocalDateTime ldt) {
		_seconds = (ldt.toLocalDate().toEpochDay() - EPOCH_DAY_OF_DAY_ZERO) * SECONDS_PER_DAY
				+ ldt.toLocalTime().toSecondOfDay();
		_defined = true;
		_timeDefined = true;
	}

	private LocalDate localDate() {
		return LocalDate.ofEpochDay(julian() + EPOCH_DAY_OF_DAY_ZERO);
	}

	private static long dayNumber(int year, int month, int day) {
		return LocalDate.of(year, month, day).toEpochDay() - EPOCH_DAY_OF_DAY_ZERO;
	}

	private static String formatDate(long julian) {
		LocalDate d = LocalDate.ofEpochDay(julian + EPOCH_DAY_OF_DAY_ZERO);
		return String.format("%02d%s%04d", d.getDayOfMonth(), MONTHS[d.getMonthValue() - 1], d.getYear());
	}

	private static long unitSeconds(int unit) {
		switch (unit % 10) {
		case HOUR_INCREMENT:
			return 3600L;
		case DAY_INCREMENT:
			return SECONDS_PER_DAY;
		default:
			return 60L;
		}
	}

	private static int monthOf(String name) {
		String prefix = name.substring(0, 3).toLowerCase(Locale.ENGLISH);
		for (int i = 0; i < MONTHS.length; i++) {
			if (MONTHS[i].toLowerCase(Locale.ENGLISH).equals(prefix)) {
				return i + 1;
			}
		}
		return -1;
	}

	private static int yearOf(String digits) {
		int year = Integer.parseInt(digits);
		if (digits.length() <= 2) {
			year += (year < 50) ? 2000 : 1900;
		}
		return year;
	}

	/** Seconds of the day for "HHmm", "HH:mm" or "HH:mm:ss" (2400 allowed); -1 when unreadable. */
	private static long parseTimeOfDay(String text) {
		Matcher t = TIME.matcher(text.trim());
		if (!t.matches()) {
			return -1;
		}
		int h = Integer.parseInt(t.group(1));
		int m = Integer.parseInt(t.group(2));
		int s = t.group(3) == null ? 0 : Integer.parseInt(t.group(3));
		if (m > 59 || s > 59 || h > 24 || (h == 24 && (m > 0 || s > 0))) {
			return -1;
		}
		return h * 3600L + m * 60L + s;
	}
}
