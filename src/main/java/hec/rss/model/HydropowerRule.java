/*
 * Spreads a hydropower generation requirement over the steps of a run window, then groups it by
 * generation period. fillValues cuts the window into day, week, calendar-month or seasonal blocks
 * according to powerReqSpecification, looks up each block's total through getPatternValue, and
 * rescales the block's pattern weights so they sum to that total. Totals come from an attached
 * TSRecord, else from monthlyValues when requirementVariation is 0, else from seasonalRecord. The
 * result, the energy of each step, is, unless generationPeriod is 0, summed per period into
 * powerGenTemp. The other public methods give block bounds, period step counts and week-scaled
 * values using the same codes.
 */
package hec.rss.model;

import hec.heclib.util.HecTime;
import hec.model.RunTimeStep;
import hec.model.RunTimeWindow;
import hec.model.SeasonalRecord;
import hec.model.TSRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rma.util.RMAConst;

/**
 * The get and set pairs below are plain field accessors with no validation; fillValues and the
 * block helpers read the fields afresh on every call, except the step count cached by
 * getStepsPerPeriod.
 */
public final class HydropowerRule implements PowerGenerationOptions {

    /**
     * Days per month for a non-leap year, indexed 0 to 11; daysInMonthOf substitutes 29 for
     * February in leap years.
     */
    private static int[] daysInMonth = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    /**
     * 0 selects monthly totals from monthlyValues and calendar-month blocks; any other value
     * selects seasonalRecord, whose time array sets the block boundaries through getTimeIndex and
     * daysInPeriod.
     */
    private int requirementVariation;
    /**
     * Code choosing the block shape in fillValues: 11 gives day blocks, 12 week blocks starting on
     * startingDay, anything else month or seasonal blocks, where 10 also multiplies each total by
     * plantFactor times the block's hours.
     */
    private int powerReqSpecification;
    /**
     * Twelve totals indexed by month minus one; read whenever requirementVariation is 0 and no
     * time series is attached.
     */
    private double[] monthlyValues;
    /**
     * 0 leaves fillValues' output per step; getStepsPerPeriod and getStepOffset treat 1 as a day
     * and any other value as a week, while getFirstBlockSteps and getPeriodLength test 12, 13 and
     * 14.
     */
    private int generationPeriod;
    private int startDayOfPeriod;
    private int dayBelongsToTerm;
    private int startingDay;
    private SeasonalRecord seasonalRecord;
    /**
     * Scales block totals for code 10 (the system rule passes its plants' total capacity) and the
     * fallback branches of getBaseValue and getSeriesValue.
     */
    private double plantFactor;

    /**
     * Steps per generation period, -1 until getStepsPerPeriod first fills it; nothing in this
     * class resets it, so once set it ignores later changes to generationPeriod or to the step
     * size.
     */
    private transient int cachedSteps = -1;
    /**
     * When set, takes precedence over monthlyValues and seasonalRecord in getPatternValue,
     * getTimeIndex, daysInPeriod and getSeriesValue; its time array is then compared with absolute
     * minutes rather than minutes into the year.
     */
    private transient TSRecord timeSeries = null;
    /**
     * Index of the interval interpolateValue last matched, tried first on the next call; starts at
     * 0 by Java default.
     */
    private transient int lastIndex;
    /**
     * Used only to report a plant factor above 1 from getPatternValue.
     */
    private transient RssSystem rssSystem;

    /**
     * Stores the arguments as given; arrays and records are kept by reference, and the transient
     * state starts with no cached step count and no time series attached.
     */
    public HydropowerRule(int requirementVariation, int powerReqSpecification,
              double[] monthlyValues, int generationPeriod, int startingDay,
              int startDayOfPeriod, int dayBelongsToTerm,
              SeasonalRecord seasonalRecord, double plantFactor,
              RssSystem rssSystem) {
        this.requirementVariation = requirementVariation;
        this.powerReqSpecification = powerReqSpecification;
        this.monthlyValues = monthlyValues;
        this.generationPeriod = generationPeriod;
        this.startDayOfPeriod = startDayOfPeriod;
        this.startingDay = startingDay;
        this.dayBelongsToTerm = dayBelongsToTerm;
        this.seasonalRecord = seasonalRecord;
        this.plantFactor = plantFactor;
        this.rssSystem = rssSystem;
    }

    @Override
    public final void setRequirementVariation(final int requirementVariation) {
        this.requirementVariation = requirementVariation;
    }

    @Override
    public final int getRequirementVariation() {
        return requirementVariation;
    }

    @Override
    public final void setPowerReqSpecification(final int powerReqSpecification) {
        this.powerReqSpecification = powerReqSpecification;
    }

    @Override
    public final int getPowerReqSpecification() {
        return powerReqSpecification;
    }

    @Override
    public final void setStartingDay(final int startingDay) {
        this.startingDay = startingDay;
    }

    @Override
    public final int getStartingDay() {
        return startingDay;
    }

    @Override
    public final void setDayBelongsToTerm(final int dayBelongsToTerm) {
        this.dayBelongsToTerm = dayBelongsToTerm;
    }

    @Override
    public final int getDayBelongsToTerm() {
        return dayBelongsToTerm;
    }

    @Override
    public final void setStartDayOfPeriod(final int startDayOfPeriod) {
        this.startDayOfPeriod = startDayOfPeriod;
    }

    @Override
    public final int getStartDayOfPeriod() {
        return this.startDayOfPeriod;
    }

    /**
     * Does not clear cachedSteps, so a change made after getStepsPerPeriod has run does not alter
     * the count it returns.
     */
    @Override
    public final void setGenerationPeriod(final int generationPeriod) {
        this.generationPeriod = generationPeriod;
    }

    @Override
    public final int getGenerationPeriod() {
        return generationPeriod;
    }

    /**
     * Attaching a series switches getPatternValue and the seasonal lookups over to it; passing
     * null falls back to monthlyValues or seasonalRecord.
     */
    public final void setTimeSeries(TSRecord timeSeries) {
        this.timeSeries = timeSeries;
    }

    /**
     * On entry values must already hold the pattern weights for the window, because full blocks
     * are rescaled in place; only the partial first and last blocks are refilled from
     * powerGenPattern. Index 0 is the lookback step and both arrays need ntime + 1 entries,
     * powerGenTemp at least as many as values. Returns with nothing written if the window or
     * pattern is null or values is too short.
     */
    public final void fillValues(RunTimeWindow runTimeWindow,
                                 PowerGenerationPatternContainer powerGenPattern,
                                 double[] values,
                                 double[] powerGenTemp) {
        if (runTimeWindow == null || powerGenPattern == null) {
            return;
        }
        int ntime = runTimeWindow.getNumSteps();
        if (values == null || values.length < ntime + 1) {
            return;
        }
        // Code 11: one block per day, each rescaled to the total looked up at its first step
        // inside the window.
        if (this.powerReqSpecification == 11) {
            RunTimeWindow rtw = runTimeWindow;
            int seconds = rtw.getTimeStepSeconds();
            int stepsPerDay = SECONDS_PER_DAY / seconds;
            int totalSteps = rtw.getNumSteps();
            HecTime start = rtw.getLookbackTime();
            RunTimeStep startStep = rtw.getRunTimeStepAtTime(start);
            int secs = start.secondsSinceMidnight();
            // Midnight is taken as the end of the previous day, so secs becomes a full day and the
            // step counts as that day's last.
            if (secs == 0) {
                secs = SECONDS_PER_DAY;
            }
            // Steps of the same day before the lookback step. With hourly steps a lookback at
            // 06:00 gives 21600 / 3600 - 1 = 5, midnight gives 24 - 1 = 23, and 01:00 gives zero,
            // in which case no partial day is built.
            int partialSteps = (secs / seconds - 1);
            if (partialSteps != 0) {
                // Partial first day.
                double weekTotal = getPatternValue(startStep);
                // The total was read at the lookback step; startStep is now moved back to the
                // first step of its day, and later forward to that day's last step, to bound the
                // pattern window.
                startStep.step -= partialSteps;
                HecTime firstDayOfPartialWeek = new HecTime(startStep.getHecTime());
                HecTime endBlock = new HecTime(firstDayOfPartialWeek);
                startStep.step += stepsPerDay - 1;
                HecTime endBlockTime = new HecTime(startStep.getHecTime());
                // The window covers the whole day, including steps before the lookback, so the
                // weights are normalised over the full day even though only its tail is kept.
                RunTimeWindow block = new RunTimeWindow(
                        firstDayOfPartialWeek, endBlockTime, endBlock);
                block.setTimeStep(rtw.getTimeStep(), rtw.getTimeIncrement());
                double[] timeSeries = new double[stepsPerDay];
                powerGenPattern.fillPatternTS(block, timeSeries);
                double dayFractionSum = 0.0;
                for (int t = 0; t < stepsPerDay; ++t) {
                    dayFractionSum += timeSeries[t];
                }
                // Scaling makes the full day's weights sum to the total, and copying from index
                // partialSteps keeps only the steps from the lookback on: with 5 partial steps,
                // timeSeries[5..23] land in values[0..18]. A day whose weights sum to zero or less
                // gets zeros in both arrays.
                if (dayFractionSum > 0) {
                    double scaleFactor = weekTotal / dayFractionSum;
                    for (int t = partialSteps; t < stepsPerDay && (t - partialSteps) < values.length; ++t) {
                        values[t - partialSteps] = timeSeries[t] * scaleFactor;
                        powerGenTemp[t - partialSteps] = weekTotal;
                    }
                } else {
                    for (int t = partialSteps; t < stepsPerDay && (t - partialSteps) < values.length; ++t) {
                        values[t - partialSteps] = 0.0;
                        powerGenTemp[t - partialSteps] = 0.0;
                    }
                }
            }
            // First index after the partial day, 24 - 5 = 19 in the example; 0 when the lookback
            // opens a day.
            int startIndex = 0;
            if (partialSteps != 0) {
                startIndex = stepsPerDay - partialSteps;
            }
            // Whole days fitting in the rest of the window, rounded down; the remainder goes to
            // the partial last block.
            int nWeeks = (totalSteps - startIndex) / stepsPerDay;
            for (int w = 0; w < nWeeks; ++w) {
                // Each full day's total is looked up at the day's first index.
                startStep.step = startIndex + w * stepsPerDay;
                double weekTotal = getPatternValue(startStep);
                // Full days rescale the weights already in values; no pattern window is built for
                // them.
                double dayFractionSum = 0.0;
                for (int t = 0; t < stepsPerDay; ++t) {
                    dayFractionSum += values[startIndex + w * stepsPerDay + t];
                }
                if (dayFractionSum > 0) {
                    double scaleFactor = weekTotal / dayFractionSum;
                    for (int t = 0; t < stepsPerDay; ++t) {
                        values[startIndex + w * stepsPerDay + t] *= scaleFactor;
                        powerGenTemp[startIndex + w * stepsPerDay + t] = weekTotal;
                    }
                } else {
                    for (int t = 0; t < stepsPerDay; ++t) {
                        values[startIndex + w * stepsPerDay + t] = 0.0;
                        powerGenTemp[startIndex + w * stepsPerDay + t] = 0.0;
                    }
                }
            }
            // Because nWeeks is rounded down, this holds whenever startIndex has not passed
            // totalSteps, so the final entry, index totalSteps, is written here.
            if (startIndex + nWeeks * stepsPerDay < totalSteps + 1) {
                //Partial last day.
                startIndex += nWeeks * stepsPerDay;
                startStep.step = startIndex;
                double partialWeekTotal = getPatternValue(startStep);
                HecTime firstDayOfPartialWeek = new HecTime(startStep.getHecTime());
                HecTime endBlock = new HecTime(firstDayOfPartialWeek);
                // Here the window starts at the block's first step and reaches a full day later,
                // so pattern weight t belongs to values[startIndex + t].
                startStep.step += stepsPerDay;
                HecTime endBlockTime = new HecTime(startStep.getHecTime());
                RunTimeWindow block = new RunTimeWindow(
                        firstDayOfPartialWeek, endBlockTime, endBlock);
                block.setTimeStep(rtw.getTimeStep(), rtw.getTimeIncrement());
                double[] timeSeries = new double[stepsPerDay];
                powerGenPattern.fillPatternTS(block, timeSeries);
                double dayFractionSum = 0.0;
                for (int t = 0; t < stepsPerDay; ++t) {
                    dayFractionSum += timeSeries[t];
                }
                // Entries left up to and including index totalSteps, never more than stepsPerDay.
                // With 24 hourly steps, startIndex 19 and totalSteps 100, three full days bring
                // startIndex to 91 and ntime2 is 10.
                int ntime2 = totalSteps - startIndex + 1;
                if (dayFractionSum > 0) {
                    double scaleFactor = partialWeekTotal / dayFractionSum;
                    for (int t = 0; t < ntime2; ++t) {
                        values[startIndex + t] = timeSeries[t] * scaleFactor;
                        powerGenTemp[startIndex + t] = partialWeekTotal;
                    }
                } else {
                    for (int t = 0; t < ntime2; ++t) {
                        values[startIndex + t] = 0.0;
                        powerGenTemp[startIndex + t] = 0.0;
                    }
                }
            }
        } else if (this.powerReqSpecification == 12) //freq days of week. 1-7
        {
            // Code 12: week blocks beginning on startingDay, each rescaled to the total looked up
            // on the week's term day, dayBelongsToTerm.
            RunTimeWindow rtw = runTimeWindow;
            int seconds = rtw.getTimeStepSeconds();
            int stepsPerWeek = SECONDS_PER_WEEK / seconds;
            int totalSteps = rtw.getNumSteps();
            HecTime start = rtw.getLookbackTime();
            RunTimeStep startStep = rtw.getRunTimeStepAtTime(start);
            int secs = start.secondsSinceMidnight();
            if (secs == 0) {
                secs = SECONDS_PER_DAY;
            }
            int dayOfWeek = RunTimeStep.getDayOfWeek(start);
            //  Starting day..Daily time series begins here
            int daysIntoWeek = (dayOfWeek - this.startingDay);
            // Wraps a negative difference into 0 to 6 days since the week's starting day; a
            // weekday two before startingDay gives -2 + 7 = 5.
            if (daysIntoWeek < 0) {
                daysIntoWeek += 7;
            }
            // Steps of the week before the lookback step: the within-day count plus whole days.
            // Hourly steps with a lookback at 06:00, two days after startingDay, give 5 + 2 * 24 =
            // 53.
            int partialSteps = (secs / seconds - 1 + daysIntoWeek * SECONDS_PER_DAY / seconds);
            // Copy of the start step, moved termInDaySecs steps ahead of it,
            // used to look up the value of the term day of each week.
            RunTimeStep startStepSeasonal = new RunTimeStep(startStep);
            // Days from the week start to the term day, wrapped the same way.
            int daysIntoTerm = this.dayBelongsToTerm - this.startingDay;
            if (daysIntoTerm < 0) {
                daysIntoTerm += 7;
            }
            // Despite its name this is a step count: daysIntoTerm days of steps, added to a week's
            // first step to find where that week's total is looked up.
            int termInDaySecs = daysIntoTerm * (SECONDS_PER_DAY/ seconds);
            if (partialSteps != 0) {
                // Partial first week.
                // Steps back to the first day of the week block, looks up the
                // term value and fills the pattern from there to the end of the week.
                startStep.step -= partialSteps;
                HecTime firstDayOfPartialWeek = new HecTime(startStep.getHecTime());
                HecTime endBlock = new HecTime(firstDayOfPartialWeek);
                // The first week's total comes from its term day, which may lie before the
                // lookback step.
                startStepSeasonal.step = startStep.step +termInDaySecs;
                double weekTotal = getPatternValue(startStepSeasonal);
                startStep.step += stepsPerWeek - 1;
                HecTime endBlockTime = new HecTime(startStep.getHecTime());
                RunTimeWindow block = new RunTimeWindow(
                        firstDayOfPartialWeek, endBlockTime, endBlock);
                block.setTimeStep(rtw.getTimeStep(), rtw.getTimeIncrement());
                // One spare slot beyond the week; only the first stepsPerWeek weights are summed
                // or copied.
                double[] timeSeries = new double[stepsPerWeek+1];//inclusive
                powerGenPattern.fillPatternTS(block, timeSeries);
                double weekFractionSum = 0.0;
                for (int t = 0; t < stepsPerWeek; ++t) {
                    weekFractionSum += timeSeries[t];
                }
                if (weekFractionSum > 0) {
                    double scaleFactor = weekTotal / weekFractionSum;
                    // The extra bound on values.length stops a window shorter than the rest of the
                    // week from writing past the end of values.
                    for (int t = partialSteps; t < stepsPerWeek && (t - partialSteps) < values.length; ++t) {
                        values[t - partialSteps] = timeSeries[t] * scaleFactor;
                        powerGenTemp[t - partialSteps] = weekTotal;
                    }
                } else {
                    for (int t = partialSteps; t < stepsPerWeek && (t - partialSteps) < values.length; ++t) {
                        values[t - partialSteps] = 0.0;
                        powerGenTemp[t - partialSteps] = 0.0;
                    }
                }
            }
            int startIndex = 0;
            if (partialSteps != 0) {
                // In the example, 168 - 53 = 115, the first index of the first full week.
                startIndex = stepsPerWeek - partialSteps;
            }
            int nWeeks = (totalSteps - startIndex) / stepsPerWeek;
            for (int w = 0; w < nWeeks; ++w) {
                startStep.step = startIndex + w * stepsPerWeek;
                // Each full week's total is read at its term day, termInDaySecs steps after the
                // week's first index.
                startStepSeasonal.step = startStep.step +termInDaySecs;
                double weekTotal = getPatternValue(startStepSeasonal);
                double weekFractionSum = 0.0;
                for (int t = 0; t < stepsPerWeek; ++t) {
                    weekFractionSum += values[startIndex + w * stepsPerWeek + t];
                }
                if (weekFractionSum > 0) {
                    double scaleFactor = weekTotal / weekFractionSum;
                    for (int t = 0; t < stepsPerWeek; ++t) {
                        values[startIndex + w * stepsPerWeek + t] *= scaleFactor;
                        powerGenTemp[startIndex + w * stepsPerWeek + t] = weekTotal;
                    }
                } else {
                    for (int t = 0; t < stepsPerWeek; ++t) {
                        values[startIndex + w * stepsPerWeek + t] = 0.0;
                        powerGenTemp[startIndex + w * stepsPerWeek + t] = 0.0;
                    }
                }
            }
            // Remaining steps, handled like the partial last day but with a week-long pattern
            // window that starts at startIndex.
            if (startIndex + nWeeks * stepsPerWeek < totalSteps + 1) {
                //Partial last week.
                startIndex += nWeeks * stepsPerWeek;
                startStep.step = startIndex;
                startStepSeasonal.step = startStep.step +termInDaySecs;
                double partialWeekTotal = getPatternValue(startStepSeasonal);
                HecTime firstDayOfPartialWeek = new HecTime(startStep.getHecTime());
                HecTime endBlock = new HecTime(firstDayOfPartialWeek);
                startStep.step += stepsPerWeek;
                HecTime endBlockTime = new HecTime(startStep.getHecTime());
                RunTimeWindow block = new RunTimeWindow(
                        firstDayOfPartialWeek, endBlockTime, endBlock);
                block.setTimeStep(rtw.getTimeStep(), rtw.getTimeIncrement());
                double[] timeSeries = new double[stepsPerWeek+1]; //inclusive
                powerGenPattern.fillPatternTS(block, timeSeries);
                double weekFractionSum = 0.0;
                for (int t = 0; t < stepsPerWeek; ++t) {
                    weekFractionSum += timeSeries[t];
                }
                // ntime2 is at most stepsPerWeek, so the pattern array always has room for it.
                int ntime2 = totalSteps - startIndex + 1;
                if (weekFractionSum > 0) {
                    double scaleFactor = partialWeekTotal / weekFractionSum;
                    for (int t = 0; t < ntime2; ++t) {
                        values[startIndex + t] = timeSeries[t] * scaleFactor;
                        powerGenTemp[startIndex + t] = partialWeekTotal;
                    }
                } else {
                    for (int t = 0; t < ntime2; ++t) {
                        values[startIndex + t] = 0.0;
                        powerGenTemp[startIndex + t] = 0.0;
                    }
                }
            }
        } else {
            // All other codes: blocks of one calendar month when requirementVariation is 0,
            // otherwise one seasonal period of seasonalRecord or of the attached series.
            RunTimeWindow rtw = runTimeWindow;
            int seconds = rtw.getTimeStepSeconds();
            int totalSteps = rtw.getNumSteps();
            HecTime start = rtw.getLookbackTime();
            RunTimeStep startStep = rtw.getRunTimeStepAtTime(start);
            int secs = start.secondsSinceMidnight();
            // Midnight ends the day before, whose day and month the block is then counted from.
            if (secs == 0) {
                secs = SECONDS_PER_DAY;
                start.subtractDays(1);
            }
            int daysIntoMonth;
            int daysInMonth;
            // daysIntoMonth counts whole days before the lookback day within its block, and
            // daysInMonth is the block's length in days.
            if (this.requirementVariation == 0) {
                daysIntoMonth = (start.day() - 1);
                daysInMonth = daysInMonthOf(start);
            } else {
                // For seasonal blocks the position is measured in minutes from the matching
                // time-array entry and converted to whole days; if the array is empty it stays 0
                // and the block is treated as starting on the lookback day.
                int daysIntoYear = 0;
                int[] varYears = null;
                if (this.timeSeries != null) {
                    varYears = this.timeSeries.getTimeArray();
                } else {
                    varYears = this.seasonalRecord.getTimeArray();
                }
                if (varYears != null && varYears.length != 0) {
                    int varIndex = getTimeIndex(startStep);
                    HecTime ht = startStep.getHecTime();
                    // Example: a step at 06:00 on day of year 100 with its entry at day 90 gives
                    // (99 * 1440 + 360 - 90 * 1440) / 1440 = 9 after integer division.
                    daysIntoYear = (ht.dayOfYear() - 1) * MINUTES_PER_DAY
                        + ht.minutesSinceMidnight();
                    // With a series both sides are absolute minutes, taken from one day before the
                    // step.
                    if (timeSeries != null) {
                        ht.subtractDays(1);
                        daysIntoYear =  (int) ht.getMinutes();
                    }
                    daysIntoYear = (daysIntoYear - varYears[varIndex]) / MINUTES_PER_DAY;
                    }
                daysIntoMonth = daysIntoYear;
                daysInMonth = daysInPeriod(startStep);
            }
            // Steps of the block before the lookback step. Hourly steps with a lookback at 06:00
            // on the 10th of a month give 5 + 9 * 24 = 221.
            int partialSteps = (secs / seconds - 1 + daysIntoMonth * SECONDS_PER_DAY / seconds);
            RunTimeStep startStepSeasonal = new RunTimeStep(startStep);
            if (partialSteps != 0) {
                // Partial first month.
                startStep.step -= partialSteps;
                HecTime firstDayOfPartialMonth = new HecTime(startStep.getHecTime());
                // Here the total is read at the block's first step, after moving back, whereas
                // code 11 reads it at the lookback step.
                double monthTotal = getPatternValue(startStep);
                // Code 10 multiplies the looked-up value by plantFactor and the hours in the
                // block; a value of 1 with plantFactor 0.5 in a 30-day month becomes 0.5 * 30 * 24
                // = 360.
                if (this.powerReqSpecification == 10) {
                    monthTotal *= plantFactor * daysInMonth * 24;
                }
                HecTime endBlock = new HecTime(firstDayOfPartialMonth);
                // Moves to the block's last step so the pattern window spans the whole block, 720
                // steps for hourly steps in a 30-day month.
                startStep.step += daysInMonth * SECONDS_PER_DAY / seconds - 1; //inclusive

                HecTime endBlockTime = new HecTime(startStep.getHecTime());
                RunTimeWindow block = new RunTimeWindow(
                        firstDayOfPartialMonth, endBlockTime, endBlock);
                block.setTimeStep(rtw.getTimeStep(), rtw.getTimeIncrement());
                // Sized to the whole block; weights from index partialSteps on land at values[0].
                double[] timeSeries = new double[daysInMonth * SECONDS_PER_DAY / seconds];
                powerGenPattern.fillPatternTS(block, timeSeries);
                double dayFractionSum = 0.0;
                for (int t = 0; t < daysInMonth * SECONDS_PER_DAY / seconds; ++t) {
                    dayFractionSum += timeSeries[t];
                }
                if (dayFractionSum > 0) {
                    double scaleFactor = monthTotal / dayFractionSum;
                    for (int t = partialSteps; t < daysInMonth * SECONDS_PER_DAY / seconds 
                            && (t - partialSteps) < values.length; ++t) {
                        values[t - partialSteps] = timeSeries[t] * scaleFactor;
                        powerGenTemp[t - partialSteps] = monthTotal;
                    }
                } else {
                    for (int t = partialSteps; t < daysInMonth * SECONDS_PER_DAY / seconds
                            && (t - partialSteps) < values.length; ++t) {
                        values[t - partialSteps] = 0.0;
                        powerGenTemp[t - partialSteps] = 0.0;
                    }
                }
            }
            int startIndex = 0;
            if (partialSteps != 0) {
                // In the example, 720 - 221 = 499.
                startIndex = daysInMonth * SECONDS_PER_DAY / seconds - partialSteps;
            }
            startStep.step = startIndex;
            HecTime hecTime = null;
            hecTime = startStep.getHecTime();
            // The first full block's length is taken from the time at startIndex, since it can be
            // a month or period of a different length from the partial one.
            daysInMonth = daysInMonthOf(hecTime);
            if (this.requirementVariation == 0) {
                daysInMonth = daysInMonthOf(hecTime);
            } else {
                daysInMonth = daysInPeriod(startStep);
            }
            // daysInMonth is also used below
            int daysInNextTerm = daysInMonth;
            // A full block is processed while it ends at or before index ntime; each pass rescales
            // the weights already in values and then measures the next block from its own first
            // step.
            while (startIndex + daysInNextTerm * SECONDS_PER_DAY / seconds <= ntime + 1) {
                startStep.step = startIndex;
                double monthTotal = getPatternValue(startStep);
                if (this.powerReqSpecification == 10) {
                    monthTotal *= plantFactor * daysInMonth * 24;
                }
                double monthFractionSum = 0.0;
                for (int t = 0; t < daysInMonth * SECONDS_PER_DAY / seconds; ++t) {
                    monthFractionSum += values[startIndex + t];
                }
                if (monthFractionSum > 0.0) {
                    double scaleFactor = monthTotal / monthFractionSum;
                    for (int t = 0; t < daysInMonth * SECONDS_PER_DAY / seconds; ++t) {
                        values[startIndex + t] *= scaleFactor;
                        powerGenTemp[startIndex + t] = monthTotal;
                    }
                } else {
                    for (int t = 0; t < daysInMonth * SECONDS_PER_DAY / seconds; ++t) {
                        values[startIndex + t] = 0.0;
                        powerGenTemp[startIndex + t] = 0.0;
                    }
                }
                // Advancing by the block's own length lets months of 28 to 31 days and seasonal
                // periods of any length follow one another without gaps.
                startIndex += daysInMonth * SECONDS_PER_DAY / seconds;
                startStep.step = startIndex;
                hecTime = null;
                hecTime = startStep.getHecTime();
                if (this.requirementVariation == 0) {
                    daysInMonth = daysInMonthOf(hecTime);
                } else {
                    daysInMonth = daysInPeriod(startStep);
                }
                daysInNextTerm = daysInMonth;
            }
            // Anything left after the last full block, up to index ntime, is filled from a fresh
            // pattern window; daysInMonth still holds that block's length from the loop.
            if (startIndex < ntime + 1) {
                //Partial last month.
                startStep.step = startIndex;
                double partialMonthTotal = getPatternValue(startStep);
                if (this.powerReqSpecification == 10) {
                    partialMonthTotal *= plantFactor * daysInMonth * 24;
                }
                HecTime firstDayOfPartialMonth = new HecTime(startStep.getHecTime());
                HecTime endBlock = new HecTime(firstDayOfPartialMonth);
                startStep.step += daysInMonth * SECONDS_PER_DAY / seconds;

                HecTime endBlockTime = new HecTime(startStep.getHecTime());
                RunTimeWindow block = new RunTimeWindow(
                        firstDayOfPartialMonth, endBlockTime, endBlock);
                block.setTimeStep(rtw.getTimeStep(), rtw.getTimeIncrement());
                double[] timeSeries = new double[daysInMonth * SECONDS_PER_DAY / seconds];
                powerGenPattern.fillPatternTS(block, timeSeries);
                double dayFractionSum = 0.0;
                for (int t = 0; t < daysInMonth * SECONDS_PER_DAY / seconds; ++t) {
                    dayFractionSum += timeSeries[t];
                }
                // The loop stopped because a full block would not fit, so ntime2 is below the
                // block's step count and the pattern array has room.
                int ntime2 = totalSteps - startIndex + 1;
                if (dayFractionSum > 0) {
                    double scaleFactor = partialMonthTotal / dayFractionSum;
                    for (int t = 0; t < ntime2; ++t) {
                        values[startIndex + t] = timeSeries[t] * scaleFactor;
                        powerGenTemp[startIndex + t] = partialMonthTotal;
                    }
                } else {
                    for (int t = 0; t < ntime2; ++t) {
                        values[startIndex + t] = 0.0;
                        powerGenTemp[startIndex + t] = 0.0;
                    }
                }
            }
        }

        // The values are energies of their steps already (each block's total, of a plant factor
        // times the plant capacity and the block's hours, spread over its steps), so they are not
        // scaled by the capacity and step hours again.

        // Handle generation period
        if (this.generationPeriod == 0) {
            // With no generation period powerGenTemp ends as a copy of the values, replacing the
            // block totals written above.
            System.arraycopy(values, 0, powerGenTemp, 0, values.length);
            return;
        }
        RunTimeStep startStep = runTimeWindow.getRunTimeStepAtTime(runTimeWindow.getLookbackTime());
        // Steps already elapsed in the period holding the lookback step, so the first period
        // closes early.
        int startIndex = getStepOffset(startStep);
        int stepsPerPeriod = getStepsPerPeriod(startStep);
        double sum = 0;
        int di = startIndex;
        int i;
        // Running sum per period; when a period's last step is reached, every entry of that period
        // in powerGenTemp is set to the sum. With a daily period of hourly steps and offset 5, di
        // runs from 5 to 23, so the first period closes at i = 18 and fills indices 0 to 18, the
        // start 18 - 23 = -5 being clamped to 0.
        for (i = 0; i <= ntime; ++i) {
            sum += values[i];
            if (di + 1 >= stepsPerPeriod) {
                int first = i - stepsPerPeriod + 1;
                if (first < 0) {
                    first = 0;
                }
                Arrays.fill(powerGenTemp, first, i + 1, sum);
                di = 0;
                sum = 0;
            } else {
                ++di;
            }
        }
        // A trailing period cut off by the window end gets its partial sum over the last di
        // entries; nothing is left over when the window ends exactly on a period boundary.
        if (di > 0) {
            int first = i - di;
            if (first < 0) {
                first = 0;
            }
            Arrays.fill(powerGenTemp, first, i, sum);
        }
    }

    /**
     * Unit sizes turned into step counts by dividing by the step length in seconds; the divisions
     * truncate, so a step length that does not divide a day evenly gives fewer steps.
     */
    private static int SECONDS_PER_DAY = 24 * 3600;
    private static int MINUTES_PER_DAY = 24 * 60;
    private static int SECONDS_PER_WEEK = 7 * 24 * 3600;
    
    /**
     * Returns the value of the interval holding the time, the entry with the greatest time not
     * after minutes, with no blending. Times before the first entry or after the last give
     * negative infinity. The cached lastIndex and the interval after it are tried first, which
     * suits callers moving forward through time; a binary search result is not written back to
     * lastIndex.
     */
    private double interpolateValue(int minutes){
        int[] timeArray = timeSeries.getTimeArray();
        int n = timeArray.length;
        if(minutes < timeArray[0] || minutes > timeArray[n - 1]){
            return Double.NEGATIVE_INFINITY;
        }
        // Try the last found interval and the one after it before searching.
        int i = lastIndex;
        // An index left over from a shorter series is reset to 0.
        if(i < 0 || i >= n - 1){
            i = 0;
        }
        if(i < n - 1 && minutes >= timeArray[i] && minutes < timeArray[i + 1]){
            lastIndex = i;
            return timeSeries.getValue(i);
        }
        i++;
        if(i < n - 1 && minutes >= timeArray[i] && minutes < timeArray[i + 1]){
            lastIndex = i;
            return timeSeries.getValue(i);
        }else{
            // Also reached for a time equal to the last entry, which neither interval test
            // accepts.
            i = binarySearchIndex(timeArray, minutes, n);
            return timeSeries.getValue(i);
        }
    }

    /**
     * Returns the index of the last entry not greater than step_minute in an ascending array, or
     * not less than it in a descending one, and -1 if none qualifies; nstep is the entry count.
     * Example with times 0, 100, 200 and step 150: k = 2 tests 100 and sets i = 2, k = 3 tests 200
     * and sets num = 3, so 1 is returned.
     */
    protected static int binarySearchIndex(int pattern_time_mins[],int step_minute,int nstep)
    {
       int patternTimeStep = 1;
       int i=0;
       int num=nstep+1;
       // Direction is decided by comparing the last entry with the first; equal values take the
       // descending branch.
       if (pattern_time_mins[num-2] > pattern_time_mins[0]) {
          while(num-i> patternTimeStep){
             int k=(num+i)/2;
             if(pattern_time_mins[k-1]>step_minute)
                num=k;
             else
                i=k;
          }
       }else{
          while(num-i> patternTimeStep){
             int k=(num+i)/2;
             if(pattern_time_mins[k-1]<step_minute)
                num=k;
             else
                i=k;
          }
       }
       return i-1;
    }
    
    /**
     * Sources are tried in order: the attached series, then monthlyValues when
     * requirementVariation is 0, then the seasonalRecord entry that getTimeIndex picks.
     */
    private double getPatternValue(RunTimeStep step) {
        HecTime hecTime = step.getHecTime();
        double patternValue = 0.0;
        if (this.timeSeries != null) {
            patternValue = interpolateValue((int) hecTime.getMinutes());
            // Values RMAConst reports as undefined count as zero.
            if (RMAConst.isUndefinedValue(patternValue)) {
                patternValue = 0.0;
            }
            // Code 10 expects a factor no greater than 1; a larger value is reported through
            // rssSystem but still returned.
            if (powerReqSpecification == 10 && patternValue > 1) {
                rssSystem.printErrorMessage("SystemHydropowerRule: Plant Factor is expected but the input time series data is greater than 1.");
            }
        } else if (this.requirementVariation == 0) {
            int month = hecTime.month() - 1;
            patternValue = this.monthlyValues[month];
        } else {
            int varIndex = getTimeIndex(step);
            patternValue = seasonalRecord.getDataArray()[varIndex];
        }
        return patternValue;
    }

    /**
     * Finds the last time-array entry at or before the step by scanning from the end; if every
     * entry is later, the last entry is kept, so early times fall in the period wrapping from the
     * previous year's end. Returns 0 for an empty array.
     */
    private int getTimeIndex(RunTimeStep step) {
        int[] varYears;
        if (this.timeSeries != null) {
            varYears = timeSeries.getTimeArray();
        } else {
            varYears = this.seasonalRecord.getTimeArray();
        }
        if (varYears == null || varYears.length == 0) {
            return 0;
        }
        HecTime ht = step.getHecTime();
        int varIndex = varYears.length - 1;
        // Minutes into the year for seasonal records; with a series, absolute minutes instead.
        int daysIntoYear = ht.dayOfYear() * MINUTES_PER_DAY
                + ht.minutesSinceMidnight();
        if(timeSeries != null){
            daysIntoYear =  (int) ht.getMinutes();
        }
        int ht_year = ht.year();
        for (int j = varYears.length - 1; j >= 0; j--) {
            int varDateDays = varYears[j];
            // In a leap year an entry from day 60 on is compared one day later, so it keeps its
            // calendar date after February 29. Example: entries at days 0, 90 and 180 in a
            // non-leap year with the step on day 100 give index 1.
            if((ht_year % 4 == 0 && (ht_year % 100 != 0 || ht_year % 400 == 0))
                && varDateDays / MINUTES_PER_DAY >= 60){
                    varDateDays += MINUTES_PER_DAY;
            }
            if (daysIntoYear >= varDateDays) {
                varIndex = j;
                break;
            }
        }
        return varIndex;
    }
    
    /**
     * Length in days of the seasonal period holding the step, measured to the next entry or across
     * the year end; 0 for an empty array.
     */
    private int daysInPeriod(RunTimeStep step) {
        int[] varYears;
        if (this.timeSeries != null) {
            varYears = this.timeSeries.getTimeArray();
        } else {
            varYears = this.seasonalRecord.getTimeArray();
        }
        if (varYears == null || varYears.length == 0) {
            return 0;
        }
        int varIndex = getTimeIndex(step);
        int nxtVarIndex = varIndex + 1;
        if (nxtVarIndex >= varYears.length) {
            nxtVarIndex = 0;
        }
        HecTime ht = step.getHecTime();
        int year = ht.year();
        if (nxtVarIndex == varIndex) 
            //only one entry
        {
            // A single entry spans the whole year, 366 days in a leap year.
            if (year % 4 == 0 ){//leap year
                if(year%100 != 0 || year%400==0){
                    return 366;
                }
            }
            return 365;
        }else if (nxtVarIndex < varIndex) 
        {
            // The last entry runs to the year end plus one day: an entry at day 300 gives 365 -
            // 300 + 1 = 66, one more in a leap year if it starts on or before day 59.
            int varDateDays = varYears[varIndex]/MINUTES_PER_DAY; //rounded down
            int days = (365 - varDateDays) + 1;//until end of year + next year's Jan 1
            if(varDateDays <= 59 && year % 4 == 0 ){//leap year
                if(year%100 != 0 || year%400==0){
                    days += 1;
                }
            }
            return days;
        }else{ // next entry later in the same year
            int varDateDays = varYears[varIndex]/MINUTES_PER_DAY; //rounded down
            int varDateDaysNext = varYears[nxtVarIndex]/MINUTES_PER_DAY; //rounded down
            // Days between consecutive entries, one more in a leap year when the period runs from
            // day 59 or earlier to day 60 or later: entries at days 31 and 90 give 59, or 60 in a
            // leap year.
            int days = (varDateDaysNext-varDateDays); 
            if(varDateDays <= 59 && varDateDaysNext >= 60){
                if(year % 4 == 0 ){//leap year
                    if(year%100 != 0 || year%400==0){
                        days += 1;
                    }
                }
            }
            return days;
        }
    }
    
    /**
     * Returns pairs of start step and length in steps. The first pair starts at the lookback step
     * with a full period's length; the next starts len1 - firstBlockSteps later, at the next
     * period boundary, and blocks follow back to back until the start passes the step count.
     * Hourly day blocks with a lookback at 06:00 give a first pair of 24 steps and a second
     * starting 19 steps later.
     */
    public final List getTimeBlocks(RunTimeWindow runTimeWindow) {
        int numTimes = runTimeWindow.getNumSteps();
        List blocks = new ArrayList();
        RunTimeStep startStep = runTimeWindow.getRunTimeStepAtTime(runTimeWindow.getLookbackTime());
        int firstBlockSteps = getFirstBlockSteps(startStep);
        int len1 = getPeriodLength(startStep);
        blocks.add(new int[]{startStep.step, len1});
        startStep.step += len1-firstBlockSteps;
        while(startStep.step <= numTimes){
            int len = getPeriodLength(startStep);
            blocks.add(new int[]{startStep.step, len});
            startStep.step += len;
        }
        return blocks;
    }

    /**
     * Steps of the current period before the step: code 11 and generation periods 13 and 14 count
     * only within the day, any other period adds whole days since startDayOfPeriod.
     */
    private int getFirstBlockSteps(RunTimeStep startStep){
        int seconds = startStep.getTimeStepSeconds();
        HecTime hecTime = startStep.getHecTime();
        int secs = hecTime.secondsSinceMidnight();
        if (secs == 0) {
            secs = SECONDS_PER_DAY;
        }
        if (this.powerReqSpecification == 11) {
            return secs / seconds - 1;
        } else if (this.generationPeriod == 12) {
            int daysIntoWeek = RunTimeStep.getDayOfWeek(hecTime) - this.startDayOfPeriod;
            if (daysIntoWeek < 0) {
                daysIntoWeek += 7;
            }
            return secs / seconds - 1 + daysIntoWeek * SECONDS_PER_DAY / seconds;
        } else if (this.generationPeriod == 13) {
            return secs / seconds - 1;
        } else if (this.generationPeriod == 14) {
            return secs / seconds - 1;
        } else {
            int daysIntoWeek = RunTimeStep.getDayOfWeek(hecTime) - this.startDayOfPeriod;
            if (daysIntoWeek < 0) {
                daysIntoWeek += 7;
            }
            return secs / seconds - 1 + daysIntoWeek * SECONDS_PER_DAY / seconds;
        }
    }
    
    /**
     * Period length in steps: a day for code 11, a week for generation period 12, the step's
     * calendar month for 13, and 1 for anything else, 14 included.
     */
    private int getPeriodLength(RunTimeStep step) {
        int seconds = step.getTimeStepSeconds();
        int len = 1;
        if (this.powerReqSpecification == 11) {
            len = SECONDS_PER_DAY / seconds;
        } else if (this.generationPeriod == 12) {
            len = SECONDS_PER_WEEK / seconds;
        } else if (this.generationPeriod == 13) {
            int daysInMonth = daysInMonthOf(step.getHecTime());
            len = daysInMonth * SECONDS_PER_DAY / seconds; //a whole month
        } else if (this.generationPeriod == 14) {
            getTimeIndex(step);
        }
        return len;
    }
    
    /**
     * startIndex receives the steps per period and endIndex the offset into it, so their
     * difference is the steps left in the current period. If those would run past the total,
     * startIndex is cut so the period ends at the last step: 24 per period, offset 5, step 100 and
     * 110 total give 100 + 19 > 110 and 110 - 95 + 1 = 16.
     */
    public final StepRange createTimeBlock(RunTimeStep startStep) {
        StepRange range = new StepRange();
        range.step = startStep;
        range.startIndex = getStepsPerPeriod(startStep);
        range.endIndex = getStepOffset(startStep);
        if (startStep.step + (range.startIndex - range.endIndex) > startStep.getTotalNumSteps())
        {
            range.startIndex = startStep.getTotalNumSteps() - (startStep.step - range.endIndex)+1;
        }
        return range;
    }

    /**
     * Generation period 0 gives 1, 1 a day of steps, any other value a week. A null step or window
     * returns 1 without caching; otherwise the first answer is stored in cachedSteps and returned
     * from then on, whatever step is passed.
     */
    public final int getStepsPerPeriod(RunTimeStep startStep) {
        if (this.cachedSteps >= 0) {
            return this.cachedSteps;
        }
        if (startStep == null || startStep.rtw == null) {
            return 1;
        }
        if (this.generationPeriod == 0) {
            this.cachedSteps = 1;
        } else if (this.generationPeriod == 1) {
            this.cachedSteps = SECONDS_PER_DAY / startStep.rtw.getTimeStepSeconds();
        } else {
            this.cachedSteps = 7 * SECONDS_PER_DAY / startStep.rtw.getTimeStepSeconds();
        }
        return this.cachedSteps;
    }

    /**
     * Steps of the current generation period before the step: 0 for period 0, the within-day count
     * for 1, otherwise within the week counted from startingDay, where getFirstBlockSteps counts
     * from startDayOfPeriod. Hourly steps at 06:00 on a daily period give 5.
     */
    public final int getStepOffset(RunTimeStep startStep) {

        int seconds = startStep.getTimeStepSeconds();
        RunTimeWindow rtw = startStep.rtw;
        int totalSteps = rtw.getNumSteps() + 1;
        HecTime hecTime = startStep.getHecTime();
        int secs = hecTime.secondsSinceMidnight();
        if (secs == 0) {
            secs = SECONDS_PER_DAY;
        }
        int stepOffset;
        if (this.generationPeriod == 0) {
            stepOffset = 0;
        } else if (this.generationPeriod == 1) {
            stepOffset = secs / seconds - 1;
        } else {
            int daysIntoWeek = RunTimeStep.getDayOfWeek(hecTime) - this.startingDay;
            if (daysIntoWeek < 0) {
                daysIntoWeek += 7;
            }
            stepOffset = secs / seconds - 1 + daysIntoWeek * SECONDS_PER_DAY / seconds;
        }
        return stepOffset;
    }

    /**
     * Gregorian rule: February has 29 days in years divisible by 4, except century years not
     * divisible by 400, which keep 28.
     */
    public static int daysInMonthOf(HecTime ht) {
        int m = ht.month() - 1;
        int days;
        int year = ht.year();
        if (m == 1 && year % 4 == 0 && (year % 100 != 0 || year % 400 == 0)) {
            days = 29;
        } else {
            days = daysInMonth[m];
        }
        return days;

    }

    /**
     * Returns the step's share of a value from getBaseValue or getSeriesValue. Generation period 1
     * returns a seventh of it, period 2 the whole value, and otherwise the value is split in
     * proportion to timSerAry over a seven-day window. A zero value returns 0 before any of these.
     */
    public final double getDistributedValue(final RunTimeStep startStep, double[] timSerAry) {
        double divisor;
        if (this.requirementVariation == 0) {
            divisor = getBaseValue(startStep);
        } else {
            divisor = getSeriesValue(startStep);
        }
        if (divisor == 0.0) {
            return 0.0;
        }
        if (this.generationPeriod == 1) {
            return divisor / 7.0;
        }
        if (this.generationPeriod == 2) {
            return divisor;
        }
        // A step longer than a day makes stepsPerDay 0 and gives 0.
        int stepsPerDay = SECONDS_PER_DAY / startStep.getTimeStepSeconds();
        if (stepsPerDay <= 0) {
            return 0.0;
        }
        // Sum of the series over seven days starting three days before the step.
        int dayStart = startStep.step - 3 * stepsPerDay;
        // The window is clamped at the series start, and positions past the last step reuse the
        // entry at numSteps, so near either end it is shifted or padded rather than shortened.
        // Hourly steps at step 100 sum indices 28 to 195.
        if (dayStart < 0) {
            dayStart = 0;
        }
        int lstStpTtl = startStep.rtw.getNumSteps();
        double newVal = 0.0;
        int jpos;
        for (int ii = 0; ii < stepsPerDay * 7; ii++)
        {
            jpos = dayStart + ii;
            if (jpos > lstStpTtl) {
                jpos = lstStpTtl;
            }
            newVal += timSerAry[jpos];
        }
        if (newVal <= 0.0) {
            return 0.0;
        }
        // The step's weight over the window total, times the value; a window summing to 0 or less
        // gives 0.
        return timSerAry[startStep.step] * divisor / newVal;
    }

    /**
     * Scales the step month's entry of monthlyValues: code 11 times 7, code 13 divided by the
     * month's days and times 7 (the series value when one is attached), code 12 the raw entry for
     * the month read from ht2, any other code times plantFactor * 24 * 7.
     */
    protected final double getBaseValue(RunTimeStep step) {
        double baseValue;
        HecTime ht = step.getHecTime();
        int month = ht.month() - 1;
        if (this.powerReqSpecification == 11) {
            baseValue = this.monthlyValues[month] * 7.0;
        } else if (this.powerReqSpecification == 13) {
            int daysInMonth = daysInMonthOf(ht);
            if (this.timeSeries != null) {
                baseValue = interpolateValue((int) step.getHecTime().getMinutes())/ daysInMonth * 7.0;
            } else {
                baseValue = this.monthlyValues[month] / daysInMonth * 7.0;
            }
        } else if(this.powerReqSpecification == 12) {
                // ht2 is a copy, shifted back by daysIntoWeek - daysIntoTerm in its own time
                // increment before its month is read; ht itself is left unchanged.
                HecTime ht2 = new HecTime(ht);
                ht2.setTimeIncrement(3);
                int daysIntoWeek = RunTimeStep.getDayOfWeek(ht) - this.startDayOfPeriod;
                if (daysIntoWeek < 0) {
                    daysIntoWeek += 7;
                }
                int daysIntoTerm = this.dayBelongsToTerm - this.startDayOfPeriod;
                if (daysIntoTerm < 0) {
                    daysIntoTerm += 7;
                }

            ht2.subtract(daysIntoWeek - daysIntoTerm);
            month = ht2.month()-1;
            baseValue = this.monthlyValues[month];
        } else {
            baseValue = this.monthlyValues[month] * this.plantFactor * 24.0 * 7.0;
        }
        return baseValue;
    }

    /**
     * With a series attached its value at the step is returned as is. Otherwise the seasonal entry
     * from getTimeIndex is scaled: code 11 times 7, code 14 divided by the period's days and times
     * 7, code 12 read at the term day, any other code times plantFactor * 24 * 7. An empty time
     * array gives 0.
     */
    protected final double getSeriesValue(RunTimeStep step) {
        double seriesValue;
        HecTime ht = step.getHecTime();
        if (this.timeSeries != null ){
            return interpolateValue((int) ht.getMinutes());
        }
        int[] varYears = null;
        if (this.timeSeries != null) {
            varYears = this.timeSeries.getTimeArray();
        } else {
            varYears = this.seasonalRecord.getTimeArray();
        }
        if (varYears == null || varYears.length == 0) {
            return 0.0;
        }
        int varIndex = getTimeIndex(step);
        if (this.powerReqSpecification == 11) {
            if( this.timeSeries != null){
                seriesValue = this.timeSeries.getValue( varIndex);
            }else{
                seriesValue = this.seasonalRecord.getDataArray()[varIndex] * 7.0;
            }
        } else if (this.powerReqSpecification == 14) {
            if(this.timeSeries != null){
                seriesValue = this.timeSeries.getValue( varIndex);
            }else{
            // The term runs to the next entry, or to day 365 for the last entry, and is at least 1
            // day; entries at days 0 and 91 with a value of 910 give 910 / 91 * 7 = 70.
            int daysInTerm = 0;
            if (varIndex + 1 < varYears.length) {
                    daysInTerm = (varYears[ varIndex + 1] - varYears[ varIndex]) / MINUTES_PER_DAY;
            } else {
                    daysInTerm = 365 - (varYears[ varIndex]/MINUTES_PER_DAY);
            }
            if (daysInTerm <= 0) {
                daysInTerm = 1;
            }
            seriesValue = this.seasonalRecord.getDataArray()[varIndex] / daysInTerm * 7.0;
            }
        } else if(this.powerReqSpecification == 12) {
            if(this.timeSeries != null){
              seriesValue = this.timeSeries.getValue(varIndex);
            }else{
                HecTime ht2 = new HecTime(ht);
                ht2.setTimeIncrement(3);
                int daysIntoWeek = RunTimeStep.getDayOfWeek(ht) - this.startDayOfPeriod;
                if (daysIntoWeek < 0) {
                    daysIntoWeek += 7;
                }
                int daysIntoTerm = this.dayBelongsToTerm - this.startDayOfPeriod;
                if (daysIntoTerm < 0) {
                    daysIntoTerm += 7;
                }

                ht2.subtract(daysIntoWeek - daysIntoTerm);
                // The index is found by a reverse scan for the last entry at or before the shifted
                // time, without the leap-year shift getTimeIndex applies; if none qualifies, the
                // last entry is used.
                int varIndex2 = varYears.length - 1;
                int daysIntoYear = ht2.dayOfYear() * MINUTES_PER_DAY
                        + ht2.minutesSinceMidnight();
                for (int i = varYears.length - 1; i >= 0; i--) {
                    if (daysIntoYear >= varYears[i]) {
                        varIndex2 = i;
                        break;
                    }
                }
                seriesValue = this.seasonalRecord.getDataArray()[varIndex2];
            }
        } else {
            if(this.timeSeries != null){
                    seriesValue = interpolateValue((int) ht.getMinutes()) * this.plantFactor * 24.0 * 7.0;
            }else{
            seriesValue = this.seasonalRecord.getDataArray()[varIndex] * this.plantFactor * 24.0 * 7.0;
            }
        }
        return seriesValue;
   }
}
