/* Stand-in for the maker's class rma.swing.RmaJDateTimeField (not obtainable): a text field for a
 * date and time. Own code, written from the callers: when the field loses the focus,
 * validateData(false) checks the text (a subclass may override it to accept anything) and writes a
 * valid entry in the form "02Jun2025 0100". */
package rma.swing;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.util.Locale;

public class RmaJDateTimeField extends RmaJTextField
{
	private static final DateTimeFormatter OUT = DateTimeFormatter.ofPattern("ddMMMyyyy", Locale.US);
	private static final DateTimeFormatter[] DATES = { date("dMMMyyyy"), date("d MMM yyyy"),
			date("d MMMM yyyy"), date("MMM d yyyy"), date("MMMM d yyyy"), date("yyyy-M-d"),
			date("M/d/yyyy") };

	public RmaJDateTimeField()
	{
		super();
	}

	@Override
	boolean isInputValid()
	{
		return validateData(false);
	}

	/**
	 * True when the text is empty (and may be) or holds a date with an optional time of day
	 * ("02Jun2025 0100", "June 2, 2025 0100", "2 June 2025, 01:00"). Unless dataOnly, a valid
	 * entry is rewritten as "02Jun2025 0100".
	 */
	protected boolean validateData(boolean dataOnly)
	{
		String text = getText().trim();
		if (text.isEmpty())
		{
			return isEmptyOk();
		}
		String normal = normalize(text);
		if (normal == null)
		{
			return false;
		}
		if (!dataOnly && !normal.equals(getText()))
		{
			setText(normal);
		}
		return true;
	}

	/** text as "ddMMMyyyy HHmm" (time 2400 kept as the end of the day), or null when it is not a
	 * date. */
	private static String normalize(String text)
	{
		String[] words = text.replace(',', ' ').trim().split("\\s+");
		int minutes = 0;
		int dateWords = words.length;
		String last = words[words.length - 1];
		if (words.length > 1 && last.matches("\\d{1,2}:?\\d{2}"))
		{
			String digits = last.replace(":", "");
			int hours = Integer.parseInt(digits.substring(0, digits.length() - 2));
			int mins = Integer.parseInt(digits.substring(digits.length() - 2));
			if (mins > 59 || hours * 60 + mins > 24 * 60)
			{
				return null;
			}
			minutes = hours * 60 + mins;
			dateWords--;
		}
		String date = String.join(" ", java.util.Arrays.copyOf(words, dateWords));
		for (DateTimeFormatter format : DATES)
		{
			try
			{
				LocalDate day = LocalDate.parse(date, format);
				return OUT.format(day) + String.format(" %02d%02d", minutes / 60, minutes % 60);
			}
			catch (DateTimeParseException e)
			{
				// try the next form
			}
		}
		return null;
	}

	private static DateTimeFormatter date(String pattern)
	{
		return new DateTimeFormatterBuilder().parseCaseInsensitive().appendPattern(pattern)
				.toFormatter(Locale.US);
	}
}
