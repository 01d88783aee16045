/*
 * Checks one scalar input string against optional minimum and maximum bounds, and when a bound is
 * broken it shows a message dialog and returns false. The constructor stores the input, the
 * bounds, the data type and two flags that switch each bound on; validate then picks a branch by
 * data type, turns the input into a number, date, date-time or day/month index, and compares it.
 * Failures are reported through showRangeError, or through showMinMaxError when the input equals a
 * bound lying on the wrong side of the other one, which is how inverted bounds surface. The bound
 * objects must already have the class each branch casts them to.
 */
package hec.rss.client.globalvariable;

import hec.heclib.util.HecTime;
import hec.rss.model.WeekDays;
import hec.rss.model.globalvariable.GlobalVariableConstants;
import hec.rss.model.globalvariable.ScalarDataType;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import rma.util.RMAConst;
import rma.util.RMAIO;

public final class ScalarValueValidator {

    /**
     * Name tables used both ways: indexOfName turns a name into its position, and the error
     * dialogs turn positions back into names.
     */
    private static final String[] dayNames = WeekDays.DAY_NAMES;
    private static final String[] monthNames = GlobalVariableConstants.MONTH_NAMES;
    private ScalarDataType dataType;
    /**
     * Holds the user's input text; every check parses this string.
     */
    private String inputText;
    private JDialog dialog;
    /**
     * The required class of each bound follows the data type: Double for DOUBLE; Integer for
     * INTEGER, TIME, DAYOFWEEK and MONTHOFYEAR; LocalDate for DATE and SEASONAL_DATE; HecTime or
     * LocalDateTime for DATEANDTIME, depending on which bounds are active.
     */
    private Object minValue;
    private Object maxValue;
    /**
     * These flags decide whether each bound is checked at all; an input equal to an active bound
     * still passes, because every comparison below is strict.
     */
    private boolean minInclusive;
    private boolean maxInclusive;

    /**
     * Validates global variable inputs against it's min and max value constraints.
     *
     * @param dialog  Parent dialog for messages
     * @param inputText   Global variable input
     * @param minValue  Minimum value constraint
     * @param maxValue  Maximum value constraint
     * @param dataType  Global variable data type
     * @param minInclusive   Whether the minimum value constraint applies
     * @param maxInclusive   Whether the maximum value constraint applies
     */
    public ScalarValueValidator(JDialog dialog, String inputText, Object minValue, Object maxValue,
        ScalarDataType dataType, boolean minInclusive, boolean maxInclusive) {
        this.dialog = dialog;
        this.inputText = inputText;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.dataType = dataType;
        this.minInclusive = minInclusive;
        this.maxInclusive = maxInclusive;
    }

    /**
     * Validates global variable inputs against it's min and max value constraints 
     *
     * @return true if global variable input is valid <b>OR</b><br>
               false if global variable input is lesser than the min or greater than max value constraint
     */
    public final boolean validate() {

        // Validation is skipped for a null or empty input, when both bounds are null, or when
        // neither flag is set. For example, bounds 1 and 5 with both flags false accept any input.
        boolean noValidationRequired = ((inputText == null || inputText.isEmpty()))
            || (minValue == null && maxValue == null) || (!minInclusive && !maxInclusive) ? true : false;

        // TIME is exempt from the early return, so its length test below always runs.
        if (noValidationRequired && dataType != ScalarDataType.TIME) {
            return true;
        }

        switch (dataType) {
        case DOUBLE:
            // if only min value
            if (minValue != null && minInclusive) {
                if (maxValue == null || maxInclusive == false) {
                    return checkBelowMin(dialog, inputText, (double) minValue);
                } else {
                    // if both min and max values
                    return checkRange(dialog, inputText, (double) minValue, (double) maxValue);
                }
                // if only max value
            } else {
                return checkAboveMax(dialog, inputText, (double) maxValue);
            }
        case TIME:
            // A TIME input shorter than four characters is rejected at once with no dialog, so
            // "930" fails while "0930" goes on. The case then falls through into the INTEGER
            // checks.
            if (inputText != null && inputText.length() < 4) {
                return false;
            }
            // time values are then checked like integers
        case INTEGER:
            // If the minimum is not active and maxValue is a valid int, only the maximum is
            // checked, without consulting maxInclusive; the next branch mirrors this for the
            // minimum, and the third checks both. The int bounds widen into the double overloads,
            // so "2500" against a maximum of 2400 fails.
            if (!(minValue != null && minInclusive) && (maxValue != null && RMAConst.isValidValue((int) maxValue))) {
                return checkAboveMax(dialog, inputText, (int) maxValue);
            } else if (!(maxValue != null && maxInclusive) && (minValue != null && RMAConst.isValidValue((int) minValue))) {
                return checkBelowMin(dialog, inputText, (int) minValue);
            } else if (minValue != null && RMAConst.isValidValue((int) minValue) && maxValue != null
                && RMAConst.isValidValue((int) maxValue)) {
                return checkRange(dialog, inputText, (int) minValue, (int) maxValue);
            }
            // Reached when no bound is usable, so the input passes.
            break;
        case SEASONAL_DATE:
        case DATE:
            // Both DATE and SEASONAL_DATE parse the input with their type's pattern and compare
            // whole days. With both bounds active, a date outside min..max fails.
            if ((minValue != null && minInclusive) && (maxValue != null && maxInclusive)) {
                String df = dateFormatFor(dataType);
                LocalDate min = (LocalDate) minValue;
                LocalDate max = (LocalDate) maxValue;
                LocalDate input = parseDate(df, inputText);

                if (input != null && (input.isBefore(min) || input.isAfter(max))) {
                    // A date outside the range can equal min only when min lies after max, so this
                    // selects the inverted-bounds message.
                    if (input.isEqual(min)) {
                        showMinMaxError(dialog, min, max);
                    } else {
                        showRangeError(dialog, min, max);
                    }
                    return false;
                }
            } else if (minValue != null && minInclusive) {

                // Only the minimum is active, so an earlier date fails; the final else handles a
                // lone maximum the same way with a later date.
                LocalDate min = (LocalDate) minValue;
                LocalDate input = parseDate(dateFormatFor(dataType), inputText);

                if (input != null && input.isBefore(min)) {
                    showRangeError(dialog, min, null);
                    return false;
                }

            } else {
                LocalDate max = (LocalDate) maxValue;
                LocalDate input = parseDate(dateFormatFor(dataType), inputText);

                if (input != null && input.isAfter(max)) {
                    showRangeError(dialog, null, max);
                    return false;
                }
            }
            break;
        case DATEANDTIME:
            if ((minValue != null && minInclusive) && (maxValue != null && maxInclusive)) {
                // With both bounds active, the bounds must be HecTime objects and the input is
                // read by HecTime. Input it cannot read stays undefined and passes, and equality
                // with a bound again marks inverted bounds. These HecTime bounds reach the dialogs
                // through string concatenation, since only LocalDateTime bounds are reformatted
                // there.
                HecTime min = (HecTime) minValue;
                HecTime max = (HecTime) maxValue;
                HecTime input = new HecTime(inputText);

                if (input.isDefined() && (input.lessThan(min) || input.greaterThan(max))) {
                    if (input.equalTo(min) || input.equalTo(max)) {
                        showMinMaxError(dialog, min, max);
                    } else {
                        showRangeError(dialog, min, max);
                    }
                    return false;
                }
            } else if ((minValue != null && minInclusive)) {
                // With one bound active, the bounds must be LocalDateTime, parseDateTime reads the
                // input, and the dialog shows the bound in ddMMMyyyy HHmm form.
                LocalDateTime min = (LocalDateTime) minValue;
                LocalDateTime input = parseDateTime(inputText);

                if (input != null && input.isBefore(min)) {
                    showRangeError(dialog, min, null);
                    return false;
                }
            } else {
                LocalDateTime max = (LocalDateTime) maxValue;
                LocalDateTime input = parseDateTime(inputText);

                if (input != null && input.isAfter(max)) {
                    showRangeError(dialog, null, max);
                    return false;
                }
            }
            break;
        case DAYOFWEEK:
        case MONTHOFYEAR:
            // Positions in the day or month table are compared. An input naming neither gets -1
            // and always passes.
            int idx = indexOfName(inputText);

            if ((minValue != null && minInclusive) && (maxValue != null && maxInclusive)) {
                int min = (Integer) minValue;
                int max = (Integer) maxValue;

                // A negative bound disables its side. For example, with days and bounds 1 and 5,
                // an input at index 6 fails and the dialog names the days at 1 and 5.
                if (idx >= 0 && ((idx < min && min >= 0) || (idx > max && max >= 0))) {
                    // idx can equal a bound here only when min is greater than max, so the
                    // inverted-bounds dialog is shown.
                    if (idx == min || idx == max) {
                        showMinMaxError(dialog, min, max);
                    } else {
                        showRangeError(dialog, min, max);
                    }
                    return false;
                }
            } else if ((minValue != null && minInclusive)) {

                Integer min = (int) minValue;
                if (idx >= 0 && min >= 0 && idx < min) {
                    showRangeError(dialog, min, null);
                    return false;
                }
            } else {
                Integer max = (int) maxValue;

                if (idx >= 0 && max >= 0 && idx > max) {
                    showRangeError(dialog, null, max);
                    return false;
                }
            }
            break;
        default:
            break;
        }
        return true;
    }

    /**
     * Pattern shared by parsing and by the dialogs: SEASONAL_DATE has no year field, while DATE
     * carries a four-digit year.
     */
    private static String dateFormatFor(ScalarDataType dt) {
        if (ScalarDataType.SEASONAL_DATE == dt) {
            return "ddMMM";
        } else if (ScalarDataType.DATE == dt) {
            return "ddMMMyyyy";
        } else {
            return "";
        }
    }

    /**
     * Parses the input with RMAIO.parseDouble and fails only when the value is strictly greater
     * than max. The bound reaches showRangeError as a Double, which selects the "must be less
     * than" wording.
     */
    private boolean checkAboveMax(JDialog parent, String input, double max) {
        double doubleInput = RMAIO.parseDouble(input);
        if (doubleInput > max) {
            showRangeError(parent, null, max);
            return false;
        }
        return true;
    }

    /**
     * Mirror of checkAboveMax: fails only when the value is strictly below min, and the Double
     * bound gives the "must be greater than" wording.
     */
    private boolean checkBelowMin(JDialog parent, String input, double min) {
        double doubleInput = RMAIO.parseDouble(input);
        if (doubleInput < min) {
            showRangeError(parent, min, null);
            return false;
        }
        return true;
    }

    /**
     * Day names are searched before month names, and the result is the position in whichever list
     * holds the exact string, or -1. Matching uses equals, so it is case-sensitive.
     */
    public final int indexOfName(String name) {

        List<String> dNames = Arrays.asList(dayNames);
        List<String> mNames = Arrays.asList(monthNames);
        if (dNames.contains(name)) {
            return dNames.indexOf(name);
        } else if (mNames.contains(name)) {
            return mNames.indexOf(name);
        } else {
            return -1;
        }
    }

    /**
     * Tries the given pattern with English month names first; on a ParseException it falls back to
     * LocalDate.parse, which reads ISO yyyy-MM-dd text and throws DateTimeParseException for
     * anything else. SimpleDateFormat is lenient by default, so a day of 32 rolls into the next
     * month, and with ddMMM the year comes from its epoch default.
     */
    private static LocalDate parseDate(String dateFormat, String dateInput) {
        DateFormat df = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
        Date d = null;
        LocalDate input = null;

        boolean temp = false;
        try {
            d = df.parse(dateInput);
        } catch (ParseException parseE) {
            input = LocalDate.parse(dateInput);
            temp = true;
        }
        if (temp == false) {
            // SimpleDateFormat built the Date in the system default zone, so converting back
            // through that same zone keeps the calendar day.
            Instant instant = d.toInstant();
            ZonedDateTime zdt = instant.atZone(ZoneId.systemDefault());
            input = zdt.toLocalDate();
        }
        return input;
    }

    /**
     * Uses the same two-step approach with the pattern ddMMMyyyy HHmm; the fallback,
     * LocalDateTime.parse, expects ISO text with a T between the date and the time.
     */
    private static LocalDateTime parseDateTime(String dateTimeInput) {
        DateFormat df = new SimpleDateFormat("ddMMMyyyy HHmm", Locale.ENGLISH);
        Date d = null;
        LocalDateTime input = null;

        boolean temp = false;
        try {
            d = df.parse(dateTimeInput);
        } catch (ParseException parseE) {
            input = LocalDateTime.parse(dateTimeInput);
            temp = true;
        }
        if (temp == false) {
            Instant instant = d.toInstant();
            ZonedDateTime zdt = instant.atZone(ZoneId.systemDefault());
            input = zdt.toLocalDateTime();
        }
        return input;
    }

    /**
     * Fails when the parsed input lies outside min..max. Equality with min inside that failure
     * happens only when min exceeds max: with min 10, max 5 and input "10", the check 10 > 5 fails
     * and the dialog shows "Min Value: 10.0 must be less than Max Value: 5.0".
     */
    private boolean checkRange(JDialog parent, String input, double min, double max) {
        double doubleInput = RMAIO.parseDouble(input);
        if (doubleInput < min || doubleInput > max) {
            if (doubleInput == min) {
                showMinMaxError(parent, min, max);
            } else {
                showRangeError(parent, min, max);
            }
            return false;
        }
        return true;
    }

    /**
     * Builds the text "Min Value: " + min + verb + "Max Value: " + max, using "must be less than"
     * for INTEGER and DOUBLE and "must come before" for every other type.
     */
    private void showMinMaxError(JDialog parent, Object min, Object max) {

        String message1 = "Min Value: ";
        String message2 = "Max Value: ";
        String message3 = " must come before ";

        if (ScalarDataType.INTEGER == dataType || ScalarDataType.DOUBLE == dataType) {
            message3 = " must be less than ";
        } else if (ScalarDataType.SEASONAL_DATE == dataType || ScalarDataType.DATE == dataType) {
            // Date and date-time bounds are reformatted with the same patterns used to parse
            // input, so the message matches what the user types.
            if (min instanceof LocalDate) {
                final LocalDate dateTime = (LocalDate) min;
                min = dateTime.format(DateTimeFormatter.ofPattern(dateFormatFor(dataType)));
            }
            if (max instanceof LocalDate) {
                final LocalDate dateTime = (LocalDate) max;
                max = dateTime.format(DateTimeFormatter.ofPattern(dateFormatFor(dataType)));
            }
        } else if (ScalarDataType.DATEANDTIME == dataType) {
            if (min instanceof LocalDateTime) {
                final LocalDateTime dateTime = (LocalDateTime) min;
                min = dateTime.format(DateTimeFormatter.ofPattern("ddMMMyyyy HHmm"));
            }
            if (max instanceof LocalDateTime) {
                final LocalDateTime dateTime = (LocalDateTime) max;
                max = dateTime.format(DateTimeFormatter.ofPattern("ddMMMyyyy HHmm"));
            }
        } else if (ScalarDataType.DAYOFWEEK == dataType) {
            // Day and month bounds arrive as indexes and are shown as names.
            min = dayNames[(RMAIO.parseInt(min))];
            max = dayNames[(RMAIO.parseInt(max))];
        } else if (ScalarDataType.MONTHOFYEAR == dataType) {
            min = monthNames[(RMAIO.parseInt(min))];
            max = monthNames[(RMAIO.parseInt(max))];
        }

        JOptionPane.showMessageDialog(parent, message1 + min + message3 + message2 + max, "Invalid Min and Max Values",
            JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Builds the text input + verb + "Min Value: " + min + " and " + "Max Value: " + max, blanking
     * the half that belongs to a null bound. For example, input "12" with only a maximum of 10.0
     * gives "12 must be less than Max Value: 10.0".
     */
    private void showRangeError(JDialog parent, Object min, Object max) {

        String message1 = " must be between ";
        String message2 = " and ";
        String message3 = "Min Value: ";
        String message4 = "Max Value: ";

        boolean isMinNull = min == null;
        boolean isMaxNull = max == null;

        // With only one bound given, the message names just that bound.
        if (isMinNull) {
            message1 = " must be before ";
            message2 = "";
            message3 = "";
            // Bounds from the numeric checks arrive as Double and get numeric wording; dates and
            // day/month indexes keep "before" and "after".
            if (max instanceof Double) {
                message1 = " must be less than ";
            }
            min = "";
        } else if (isMaxNull) {
            message1 = " must be after ";
            message2 = "";
            message4 = "";
            if (min instanceof Double) {
                message1 = " must be greater than ";
            }
            max = "";
        }

        if (ScalarDataType.DAYOFWEEK == dataType) {
            // An empty string marks a blanked bound and is left alone; a negative index is printed
            // as a number rather than looked up.
            if (!min.toString().isEmpty()) {
                int minVal = RMAIO.parseInt(min);
                if (minVal >= 0) {
                    min = dayNames[(RMAIO.parseInt(min))];
                }
            }
            if (!max.toString().isEmpty()) {
                int maxVal = RMAIO.parseInt(max);
                if (maxVal >= 0) {
                    max = dayNames[(RMAIO.parseInt(max))];
                }
            }
        } else if (ScalarDataType.MONTHOFYEAR == dataType) {
            if (!min.toString().isEmpty()) {
                int minVal = RMAIO.parseInt(min);
                if (minVal >= 0) {
                    min = monthNames[(RMAIO.parseInt(min))];
                }
            }
            if (!max.toString().isEmpty()) {
                int maxVal = RMAIO.parseInt(max);
                if (maxVal >= 0) {
                    max = monthNames[(RMAIO.parseInt(max))];
                }
            }
        } else if (ScalarDataType.SEASONAL_DATE == dataType || ScalarDataType.DATE == dataType) {
            if (min instanceof LocalDate) {
                final LocalDate dateTime = (LocalDate) min;
                min = dateTime.format(DateTimeFormatter.ofPattern(dateFormatFor(dataType)));
            }
            if (max instanceof LocalDate) {
                final LocalDate dateTime = (LocalDate) max;
                max = dateTime.format(DateTimeFormatter.ofPattern(dateFormatFor(dataType)));
            }
        } else if (ScalarDataType.DATEANDTIME == dataType) {

            if (min instanceof LocalDateTime) {
                final LocalDateTime dateTime = (LocalDateTime) min;
                min = dateTime.format(DateTimeFormatter.ofPattern("ddMMMyyyy HHmm"));
            }
            if (max instanceof LocalDateTime) {
                final LocalDateTime dateTime = (LocalDateTime) max;
                max = dateTime.format(DateTimeFormatter.ofPattern("ddMMMyyyy HHmm"));
            }
        } else if (ScalarDataType.TIME == dataType) {
            // TIME bounds arrive as Double text such as "930.0" and are printed as four-digit
            // clock values, such as "0930".
            if (!min.toString().isEmpty()) {
                min = (String.format("%04d", (int) Double.parseDouble(min.toString())));
            }
            if (!max.toString().isEmpty()) {
                max = (String.format("%04d", (int) Double.parseDouble(max.toString())));
            }
        }

        JOptionPane.showMessageDialog(parent,
            inputText + message1 + message3 + min + message2 + message4 + max,
            "Invalid input", JOptionPane.INFORMATION_MESSAGE);
    }

}
