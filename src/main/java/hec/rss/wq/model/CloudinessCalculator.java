/*
 * Derives a daily cloud-cover series for a met station by comparing observed shortwave radiation
 * with clear-sky radiation modeled from the station's latitude and longitude. Both public entry
 * points feed buildCloudinessSeries: one reads the observed series from DSS and may write the
 * result back, while the other takes an observed container and only returns the result. Inside,
 * both series are resampled to hourly, trimmed to the window and grouped by local calendar day.
 * Each day's hours go through computeCloudCoverFactor and cloudCoverFromRatio, then the daily
 * series is resampled once more and optionally written by writeToDss. The class keeps no mutable
 * state.
 */
package hec.rss.wq.model;

import hec.data.TimeWindow;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.DssDataType;
import hec.heclib.dss.HecDataManager;
import hec.heclib.dss.HecTimeSeriesBase;
import hec.heclib.util.HecTime;
import hec.hecmath.HecMath;
import hec.hecmath.HecMathException;
import hec.hecmath.TimeSeriesMath;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;
import hec.model.RunTimeWindow;
import hec.wqenginecore.WQEngineAdapter;
import hec.wqenginecore.dataSource.Data;
import hec.wqenginecore.dataSource.latlong.LatLongData;
import hec.wqenginecore.dataSource.obs.ObservedData;
import hec.wqenginecore.metstation.MetStation;
import hec.wqengineimpl.metstation.WQMetStation;
import hec.wqengineimpl.metstation.variable.Cloudiness;
import hec.wqengineimpl.metstation.variable.ShortWaveRadiation;

import java.io.FileNotFoundException;
import java.rmi.RemoteException;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import mil.army.usace.hec.metadata.IntervalFactory;
import mil.army.usace.hec.metadata.UnitsConversionException;
import mil.army.usace.hec.rmi.csinterface.DSSManager;

import rma.util.RMAConst;

public final class CloudinessCalculator
{
    /**
     * Hourly interval string used internally for resampling; HOURLY_INTERVAL holds the same value
     * for outside callers.
     */
    private static final String hourlyInterval = IntervalFactory.regular1Hour().getInterval();

    public static final String HOURLY_INTERVAL = IntervalFactory.regular1Hour().getInterval();
    /**
     * Minimum valid radiation to use when computing cloudiness factor.
     */
    public static final double MIN_VALID_RADIATION = 10.0;

    /**
     * Returns null without reading anything unless the variable's selected data is ObservedData.
     * The TimeWindow is built from the run window as UTC instants, while the read window on the
     * DSS identifier is built in the JVM default zone. The result is written to dssId through dss
     * when both are non-null, and any read, math, unit or solar failure is rethrown wrapped in
     * CloudinessComputeException.
     */
    public static TimeSeriesContainer computeCloudinessFromStation(final RunTimeWindow rtw,
                                                                   final Cloudiness variable,
                                                                   final WQMetStation station,
                                                                   DSSIdentifier dssId,
                                                                   final DSSManager dss,
                                                                   final String units) throws CloudinessComputeException
    {
        TimeSeriesContainer tsc = null;
        final Data variableData = variable.getSelectedData();
        if (variableData instanceof ObservedData)
        {
            final ObservedData observedData = (ObservedData)(variableData);
            final Instant start = rtw.getStartTime().getInstant(ZoneId.of("UTC"));
            final Instant end = rtw.getEndTime().getInstant(ZoneId.of("UTC"));

            TimeWindow tw = new TimeWindow(Date.from(start), true, Date.from(end), true);
            DSSIdentifier shortwaveId = new DSSIdentifier();
            // Observed radiation is read from the file and pathname stored on the ObservedData;
            // dssId is only the output target.
            shortwaveId.setFileName(observedData.getDssFilePath());
            shortwaveId.setDSSPath(observedData.getDssPath());
            shortwaveId.setTimeWindow(
                    HecTime.fromInstant(start, ZoneId.systemDefault()),
                    HecTime.fromInstant(end, ZoneId.systemDefault()));
            try
            {
                final TimeSeriesContainer observedSolarRadiations = dss.readTS(shortwaveId, false);
                tsc = CloudinessCalculator.buildCloudinessSeries(tw,
                        observedSolarRadiations, findLatLongData(station),
                        units, dssId, dss);
            }
            catch (RemoteException | FileNotFoundException | HecMathException | UnitsConversionException | SolarRadiationComputeException aError)
            {
                throw new CloudinessComputeException(aError);
            }
        }

        return tsc;
    }

    /**
     * Prefers the first LatLongData source of the station's first ShortWaveRadiation variable. If
     * there is no such variable or source, a LatLongData is built from the station itself. Returns
     * null only when the station's variable list is null.
     */
    public static LatLongData findLatLongData(final MetStation station)
    {
        LatLongData data = null;
        final List variables = station.getVariables();
        if (variables == null)
        {
            return null;
        }

        // The variable list is raw, so the matched element needs a cast; findFirst keeps the first
        // match if several shortwave variables exist.
        final ShortWaveRadiation shortWaveVariable = (ShortWaveRadiation)variables.stream()
                .filter(variable -> variable instanceof ShortWaveRadiation)
                .findFirst()
                .orElse(null);

        if (shortWaveVariable != null)
        {
            final Data d = (Data)shortWaveVariable.getDataSources()
                    .stream()
                    .filter(vd -> vd instanceof LatLongData)
                    .findFirst()
                    .orElse(null);
            if (d instanceof  LatLongData)
            {
                data = (LatLongData)d;
            }
        }

        if (data == null)
        {
            // The correct observed data not found. Create a computed Latlong
            // Data object using the met station
            data = LatLongData.createLatLongData(station);
        }

        return data;
    }

    /**
     *
     * @param dataSource Used to obtain the lat and long values for computing the solar radiation.
     * @throws CloudinessComputeException
     */
    public static TimeSeriesContainer computeCloudiness(TimeWindow tw,
                                                        final TimeSeriesContainer observedSolarRadiations,
                                                        LatLongData dataSource, final String units) throws CloudinessComputeException
    {
        // Passing null for both DSS arguments makes buildCloudinessSeries skip writeToDss, so this
        // path only returns the computed series.
        try
        {
            return buildCloudinessSeries(tw, observedSolarRadiations, dataSource, units, null, null);
        }
        catch (HecMathException | RemoteException | UnitsConversionException | SolarRadiationComputeException aError)
        {
            throw new CloudinessComputeException(aError);
        }
    }

    /**
     * Modeled clear-sky radiation is computed for the same window with the data source's dust
     * coefficient and is not written anywhere. If either the modeled or the observed series has no
     * values, the empty container rv comes back unchanged and nothing is written. Otherwise the
     * caller gets the resampled container from toHourlySolarRadiation, not rv.
     */
    private static TimeSeriesContainer buildCloudinessSeries(TimeWindow tw,
                                                             final TimeSeriesContainer observedSolarRadiations,
                                                             LatLongData dataSource,
                                                             String existingUnits,
                                                             DSSIdentifier dssId,
                                                             final DSSManager dss) throws HecMathException, RemoteException, UnitsConversionException, CloudinessComputeException, SolarRadiationComputeException
    {
        final TimeSeriesContainer rv = new TimeSeriesContainer();

        final TimeSeriesContainer latLongSourcedVariable = SolarRadiationCalculator.computeSolarRadiationForWindow(tw, Double.valueOf(dataSource.getDustCoefficient()),
                ShortWaveRadiation.getDefaultComputedUnits(), dataSource, null, null);

        if (observedSolarRadiations.numberValues != 0 && latLongSourcedVariable.numberValues != 0)
        {
            // getTimezoneOffset gives minutes behind UTC for the window start in the JVM zone, so
            // a zone at UTC-8 yields "480M"; both series use this offset so their hourly stamps
            // line up.
            final String offsetInMinutes = tw.getStartDate().getTimezoneOffset() + "M";
                final TimeSeriesContainer hourlyLatLong = interpolateSolarRadiation(latLongSourcedVariable, hourlyInterval, offsetInMinutes);
                final TimeSeriesContainer hourlyObservedData = interpolateSolarRadiation(observedSolarRadiations, hourlyInterval, offsetInMinutes);

                // trimToWindow trims in place and returns the same objects. The loop below looks up
                // each modeled value by the observed value's time, so hours missing from the
                // modeled series count as missing.
                final TimeSeriesContainer trimmedLatLongdata = trimToWindow(hourlyLatLong, tw);
                final TimeSeriesContainer trimmedObservedData = trimToWindow(hourlyObservedData, tw);

                rv.type = DssDataType.PER_AVER.toString();

                // One value per day plus two leading day values.
                final int days = countDays(tw.getStartDate(), tw.getEndDate());
                rv.values = new double[days + 2];
                // Slots the daily loop never reaches keep this fill value rather than reading as a
                // zero cloud cover.
                Arrays.fill(rv.values, -3.4028234663852886E+38);
                rv.times = new int[rv.values.length];

                rv.parameter = latLongSourcedVariable.parameter;
                rv.units = Cloudiness.getDefaultUnits();
                rv.numberValues = rv.values.length;

                final double[] observedValues = trimmedObservedData.values;

                final List<Double> dailyLatLongValues = new ArrayList<>();
                final List<Double> dailyObservedValues = new ArrayList<>();
                // Daily results start at index 2, after the two leading slots.
                int dayCounter = 2;
                // The first two values start out as 0.
                final HecTime ht = new HecTime();
                // The leading slots get the first observed time and a zero value as placeholders;
                // they are replaced after the loop only if more than two values remain.
                ht.set(trimmedObservedData.times[0]);
                for(int i = 0; i < 2; ++i)
                {
                    rv.times[i] = (int)ht.getMinutes();
                    rv.values[i] = 0.0;
                }

                final ZoneId timezone = ZoneId.of("UTC");
                // A new day is detected whenever the local day of month differs from the one
                // stored here.
                int previousDay = ht.getLocalDateTime().getDayOfMonth();
                for (int i = 0; i < observedValues.length; ++i)
                {
                    // Get the time for this data value
                    ht.set(trimmedObservedData.times[i]);
                    // Get the day of month in local time. This could be different then UTC.
                    final int julianDayOfMonth = ht.getLocalDateTime().getDayOfMonth();
                    // A day closes when the day of month changes or at the last value. Its factor
                    // is stamped with the time of the value that opened the next day, and that
                    // value then starts the next day's group. The bounds check drops any days
                    // beyond the days + 2 slots.
                    if (julianDayOfMonth != previousDay || i == observedValues.length - 1)
                    {
                        if (dayCounter < days + 2)
                        {
                            // At the last value, that value joins the current day's group and the
                            // stamp moves to the following UTC midnight, so the final day also
                            // carries a stamp at the start of the next day.
                            if (i == observedValues.length - 1)
                            {
                                dailyLatLongValues.add(valueAtTime(trimmedLatLongdata, trimmedObservedData.times[i]));
                                dailyObservedValues.add(observedValues[i]);

                                // Move the time to midnight (UTC) of the next day.
                                final Instant instant = ht.getInstant(timezone);
                                final Instant midnight = instant.atZone(timezone).toLocalDate().atStartOfDay(timezone).toInstant();
                                final Instant fakeNextDay = midnight.plus(Duration.ofDays(1));
                                final HecTime fakeNextDayHecTime = HecTime.fromInstant(fakeNextDay, timezone);
                                ht.set(fakeNextDayHecTime);
                            }
                            rv.times[dayCounter] = (int)ht.getMinutes();
                            final double[] latLongArray = dailyLatLongValues.stream().mapToDouble(Double::doubleValue).toArray();
                            final double[] observedArray = dailyObservedValues.stream().mapToDouble(Double::doubleValue).toArray();
                            rv.values[dayCounter++] = computeCloudCoverFactor(latLongArray, observedArray);
                            previousDay = julianDayOfMonth;
                            dailyLatLongValues.clear();
                            dailyObservedValues.clear();
                            dailyLatLongValues.add(valueAtTime(trimmedLatLongdata, trimmedObservedData.times[i]));
                            dailyObservedValues.add(observedValues[i]);
                        }
                    }
                    else
                    {
                        // add hour interval data together in order to compute daily values
                        dailyLatLongValues.add(valueAtTime(trimmedLatLongdata, trimmedObservedData.times[i]));
                        dailyObservedValues.add(observedValues[i]);
                    }
                }

                // The series is re-stamped only when a daily value exists beyond the two leading
                // slots; otherwise the placeholders stay.
                rv.removeAllMissing();
                if(rv.numberValues > 2)
                {
                    {
                        // The start time becomes UTC midnight two days before the UTC date of the
                        // first daily value.
                        final HecTime startTime = new HecTime(rv.times[2], 11);
                        final Instant instant = startTime.getInstant(timezone);
                        final Instant midnight = instant.atZone(timezone).toLocalDate().atStartOfDay(timezone).toInstant();
                        final Instant fakePreviousDay = midnight.minus(Duration.ofDays(2));
                        final HecTime fakePreviousDayHecTime = HecTime.fromInstant(fakePreviousDay, timezone);
                        startTime.set(fakePreviousDayHecTime);
                        rv.setStartTime(startTime);
                    }

                    {
                        final HecTime endTime = new HecTime();
                        // The end time is taken from the last entry of the times array after
                        // missing values are removed.
                        endTime.set(rv.times[rv.times.length-1]);
                        rv.setEndTime(endTime);
                    }

                    // Extend result to start at midnight
                    for(int i = 0; i < 2; ++i)
                    {
                        // Slots 0 and 1 get UTC midnight two days and one day before the first
                        // daily value's UTC date, and both copy its value. For a first daily stamp
                        // on day D they become D-2 00:00 and D-1 00:00 UTC, so the series opens
                        // with two full days at that cloud cover.
                        final HecTime slotTime = new HecTime(rv.times[2], 11);
                        final Instant instant = slotTime.getInstant(timezone);
                        final Instant midnight = instant.atZone(timezone).toLocalDate().atStartOfDay(timezone).toInstant();
                        final Instant fakePreviousDay = midnight.minus(Duration.ofDays(2 - i));
                        final HecTime fakePreviousDayHecTime = HecTime.fromInstant(fakePreviousDay, timezone);
                        slotTime.set(fakePreviousDayHecTime);
                        rv.times[i] = (int)slotTime.getMinutes();
                        rv.values[i] = rv.values[2];
                    }
                }

                TimeSeriesContainer finalTSC;
                // The daily series is resampled with existingUnits as the interval E part and a
                // zero offset. It is then written when dssId and dss were given.
                finalTSC = toHourlySolarRadiation(rv, existingUnits);
                writeToDss(finalTSC, dssId, dss);
                return finalTSC;

        }

        return rv;
    }

    /**
     * Does nothing unless both dssId and dss are non-null. The container's pathname and file are
     * replaced by the target's, and the E part is rebuilt from the container's interval. For a
     * version 7 file the interval is multiplied by 60 first, so 60 is looked up as 3600. A nonzero
     * lookup status or a nonzero write return raises CloudinessComputeException, and a
     * RemoteException from write propagates as is.
     */
    private static void writeToDss(TimeSeriesContainer tsc, DSSIdentifier dssId, final DSSManager dss) throws RemoteException, CloudinessComputeException
    {
        if (dssId != null && dss != null)
        {
            tsc.fullName = dssId.getDSSPath();
            tsc.fileName = dssId.getFileName();
            DSSPathname dp = new DSSPathname(tsc.fullName);
            int[] status = new int[1];
            final int fileVersion = HecDataManager.getDssFileVersion(dssId.getFileName());
            int interval = tsc.interval;
            if (fileVersion == 7)
            {
                interval = tsc.interval * 60;
            }
            dp.setEPart(DSSPathname.getRegularTsEPartFromInterval(fileVersion, interval, status));
            if (status[0] != 0)
            {
                throw new CloudinessComputeException("Failed to get pathname interval (e-part) for  " + tsc.interval + " for timeseries: " + tsc);
            }
            tsc.fullName = dp.getPathname();
            final int returnValue = dss.write(tsc);
            if (returnValue != 0)
            {
                throw new CloudinessComputeException("Failed to write Cloudiness TimeSeries " + tsc + " return:" + returnValue);
            }
        }
    }

    /**
     * Computes the cloud cover factor from the ratio of summed observed to summed modeled solar radiation.
     *
     * @param modeledSolarRadiation Modeled solar radiation.
     * @param measuredSolarRadiation Observed solar radiation.
     */
    private static double computeCloudCoverFactor(final double[] modeledSolarRadiation, final double[] measuredSolarRadiation)
    {
        // Only hours where both values are valid and the modeled value exceeds MIN_VALID_RADIATION
        // count. This keeps dark hours out and keeps sumModeled above zero whenever divisor is
        // nonzero. With no qualifying hours the factor is 0.5. Example: modeled hours summing to
        // 1000 and observed hours to 675 give a ratio of 0.675. Arrays of different length raise
        // IllegalArgumentException.
        if (modeledSolarRadiation.length == measuredSolarRadiation.length)
        {
            double sumModeled = 0.0;
            double sumObserved = 0.0;
            double cloudCover = 0.0;
            int divisor = 0;

            for(int i = 0; i < modeledSolarRadiation.length; ++i)
            {
                if (RMAConst.isValidValue(modeledSolarRadiation[i]) && RMAConst.isValidValue(measuredSolarRadiation[i])
                        && modeledSolarRadiation[i] > MIN_VALID_RADIATION)
                {
                    sumModeled += modeledSolarRadiation[i];
                    sumObserved += measuredSolarRadiation[i];
                    ++divisor;
                }
            }

            if (divisor == 0)
            {
                return 0.5;
            }

            cloudCover = sumObserved / sumModeled;
            cloudCover = cloudCoverFromRatio(cloudCover);
            return cloudCover;
        }
        else
        {
            throw new IllegalArgumentException("Hourly LatLong and Hourly Observed SW Radiation Arrays must be of equal length");
        }

    }

    /**
     * Maps the ratio r to sqrt((1 - r) / 0.65), capped at 1, and any r of 1 or more gives 0. For r
     * = 0.675, (1 - 0.675) / 0.65 = 0.5, whose square root is about 0.707; any r at or below 0.35
     * reaches the cap of 1.
     */
    private static double cloudCoverFromRatio(final double solarRatio)
    {
        double cloudCover = 0.0;
        if (solarRatio < 1.0)
        {
            cloudCover = 1.0 - solarRatio;
            cloudCover = cloudCover / 0.65;
            cloudCover = Math.sqrt(cloudCover);
            if (cloudCover > 1.0)
            {
                cloudCover = 1.0;
            }
        }
        return cloudCover;
    }

    /**
     * Trims the container in place to the window's start and end and returns the same object.
     */
    private static TimeSeriesContainer trimToWindow(TimeSeriesContainer tsc, TimeWindow tw)
    {
        tsc.trimToTime(new HecTime(tw.getStartDate(), 0), new HecTime(tw.getEndDate(), 0));
        return tsc;
    }

    /**
     * Returns the container's value at the given time, or the missing value when no entry has
     * that time.
     */
    private static double valueAtTime(final TimeSeriesContainer tsc, final int time)
    {
        final int index = Arrays.binarySearch(tsc.times, time);
        return (index >= 0 && index < tsc.values.length) ? tsc.values[index] : -3.4028234663852886E+38;
    }

    /**
     * Works on a clone whose type is set to period-average before HecMath interpolates it at the
     * interval taken from the E part, suffixed with M, plus the given offset. If interpolation
     * returns null, the unresampled clone is kept. Values then pass through
     * WQEngineAdapter.convertSWRad using the container's units.
     */
    private static TimeSeriesContainer interpolateSolarRadiation(final TimeSeriesContainer original, final String ePart, final String offset) throws HecMathException, UnitsConversionException
    {
        TimeSeriesContainer rv = (TimeSeriesContainer)original.clone();
        rv.type = DssDataType.PER_AVER.toString();
        HecMath tsm = new TimeSeriesMath(rv);
        HecMath ts = tsm.interpolateDataAtRegularInterval(HecTimeSeriesBase.getIntervalFromEPart(ePart)+"M", offset);
        if (ts != null)
        {
            rv = (TimeSeriesContainer)ts.getData();
        }

        double[] converted = WQEngineAdapter.convertSWRad(rv.values, rv.units);
        rv.setValues(converted);

        return rv;
    }

    /**
     * Resamples with a zero offset, passing its second argument on as the interval E part.
     */
    public static TimeSeriesContainer toHourlySolarRadiation(final TimeSeriesContainer original, final String units) throws HecMathException, UnitsConversionException
    {
        return interpolateSolarRadiation(original, units, "0M");
    }

    /**
     * Counts calendar days in the JVM default zone, including both ends, so a window that starts
     * and ends on the same day gives 1. The time of day has no effect because both dates are moved
     * to start of day before Duration.between.
     */
    private static int countDays(final Date startDate, final Date endDate)
    {
        final LocalDate startDay = startDate.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        final LocalDate endDay = endDate.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();

        final long days = Duration.between(startDay.atStartOfDay(), endDay.atStartOfDay()).toDays() + 1;

        return (int) days;
    }
}
