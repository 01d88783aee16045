/*
 * Computes a modeled clear-sky solar radiation series at a fixed step for a latitude/longitude
 * data source, optionally writing it to DSS. Two entry points turn either a RunTimeWindow or a
 * TimeWindow into a two-element HecTimeArray holding start and end. computeSolarRadiationSeries
 * expands that array to one time per compute interval, evaluates
 * ConversionUtils.computeSolarRaditation at each time and fills a TimeSeriesContainer. The class
 * has no fields, so calls don't affect one another.
 */
package hec.rss.wq.model;

import hec.data.TimeWindow;
import hec.data.Units;
import hec.data.UnitsConversionException;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.DssDataType;
import hec.heclib.dss.HecDataManager;
import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;
import hec.model.RunTimeWindow;
import hec.wqenginecore.ConversionUtils;
import hec.wqenginecore.dataSource.latlong.LatLongData;
import hec.wqengineimpl.metstation.variable.ShortWaveRadiation;

import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import mil.army.usace.hec.rmi.csinterface.DSSManager;

import rma.util.RMAConst;

public final class SolarRadiationCalculator
{
    public static TimeSeriesContainer computeSolarRadiation(final RunTimeWindow window,
                                                            final Double dustCoefficient,
                                                            final String units,
                                                            final LatLongData dataSource,
                                                            DSSIdentifier dssId,
                                                            final DSSManager dss)
            throws SolarRadiationComputeException
    {
        HecTime start = window.getStartTime();
        HecTime end = window.getEndTime();

        // Start and end fill the two elements; computeSolarRadiationSeries later expands the array
        // between them.
        HecTimeArray hecTimes = new HecTimeArray();
        hecTimes.setSize(2);
        hecTimes.set(0, start);
        hecTimes.set(1, end);

        return computeSolarRadiationSeries(hecTimes, dustCoefficient, units, dataSource, dssId, dss);
    }

    public static TimeSeriesContainer computeSolarRadiationForWindow(final TimeWindow window,
                                                                     final Double dustCoefficient,
                                                                     final String units,
                                                                     final LatLongData dataSource, DSSIdentifier dssId,
                                                                     final DSSManager dss)
            throws SolarRadiationComputeException
    {
        // Dates are formatted in the JVM default zone as HecTime date-time text, so the array
        // holds local wall-clock times. A new formatter is made per call because SimpleDateFormat
        // is not thread-safe.
        final DateFormat dateFormatter = new SimpleDateFormat("ddMMMyyyy HHmm", Locale.ENGLISH);
        final TimeWindow tw = window;
        HecTimeArray hecTimes = new HecTimeArray();
        hecTimes.setSize(2);
        hecTimes.set(0, dateFormatter.format(tw.getStartDate()));
        hecTimes.set(1, dateFormatter.format(tw.getEndDate()));

        return computeSolarRadiationSeries(hecTimes, dustCoefficient, units, dataSource, dssId, dss);
    }

    /**
     *
     * @param times A 2-element HecTimeArray containing start and end dates of data that will be computed.
     * @param dustCoefficient Dust coefficient used in computation. If this is not null, it will be used in
     * computations when computing the resulting timeseries. If it is null, the dust coefficient from the dataSource
     * argument will be used.
     * @param units If not null, the resulting data will be returned in these units. Else the data's units will be
     * used.
     * @throws SolarRadiationComputeException
     */
    public static TimeSeriesContainer computeSolarRadiationSeries(final HecTimeArray times,
                                                            final Double dustCoefficient,
                                                            final String units,
                                                            final LatLongData dataSource, DSSIdentifier dssId,
                                                            final DSSManager dss)
            throws SolarRadiationComputeException
    {
        // The compute interval is the data source's value truncated to whole minutes. It must be
        // nonzero, or the integer division below throws ArithmeticException.
        final Double dssDataInterval = dataSource.getComputeInterval();
        final int computeInterval = dssDataInterval.intValue();
        final long millis = times.element(1).getTimeInMillis() - times.element(0).getTimeInMillis();
        int numberOfIntervals = (int)(millis / 1000 / 60);
        // The window length in minutes divided by the interval, minus one, goes to
        // resizeWithInterval. A 24-hour span at 60 minutes gives 1440 / 60 - 1 = 23, and any
        // fractional remainder is dropped.
        numberOfIntervals = numberOfIntervals / computeInterval - 1;
        times.resizeWithInterval(1, numberOfIntervals, computeInterval);
        final TimeSeriesContainer rv = new TimeSeriesContainer();
        int numElements = times.numberElements();
        double[] doubles = new double[numElements];
        // An explicit dustCoefficient takes precedence over the data source's, and an invalid
        // result falls back to 0.
        double dc = (dustCoefficient != null) ? dustCoefficient.doubleValue() : dataSource.getDustCoefficient();
        final double latitude = dataSource.getLatitude();
        final double longitude = dataSource.getLongitude();
        final double nearestMeridian = dataSource.getNearestMeridian();
        rv.interval = computeInterval;
        if (!RMAConst.isValidValue(dc))
        {
            dc = 0.0;
        }

        for(int i = 0; i < numElements; ++i)
        {
            double result = ConversionUtils.computeSolarRaditation(times.element(i), latitude, longitude, nearestMeridian, dc, 10.0, 0.0);
            doubles[i] = result;
        }

        // The values are computed in W/m2; requested units get the values converted, not only the
        // label.
        if (units != null)
        {
            try
            {
                Units.convertUnits(doubles, ShortWaveRadiation.getDefaultComputedUnits(), units);
            }
            catch(UnitsConversionException aError)
            {
                throw new SolarRadiationComputeException("Failed to convert Solar Radiation to " + units, aError);
            }
        }
        rv.set(doubles, times);
        rv.units = (units != null) ? units : dataSource.getUnits();
        // Writing happens only when both dssId and dss are non-null. The E part is rebuilt from
        // the interval, multiplied by 60 for version 7 files, and the series is written as
        // instantaneous values. A failed E-part lookup, a nonzero write return and a
        // RemoteException all surface as SolarRadiationComputeException.
        if (dssId != null && dss != null)
        {
            rv.fullName = dssId.getDSSPath();
            rv.fileName = dssId.getFileName();
            DSSPathname dp = new DSSPathname(rv.fullName);
            int[] status = new int[1];
            final int fileVersion = HecDataManager.getDssFileVersion(dssId.getFileName());
            int interval = rv.interval;
            if (fileVersion == 7)
            {
                interval = rv.interval * 60;
            }
            dp.setEPart(DSSPathname.getRegularTsEPartFromInterval(fileVersion, interval, status));
            if (status[0] != 0)
            {
                throw new SolarRadiationComputeException("Failed to get pathname interval (e-part) for  " + rv.interval + " for timeseries: " + rv);
            }

            try
            {
                rv.fullName = dp.getPathname();
                rv.type = DssDataType.INST_VAL.toString();
                final int returnValue = dss.write(rv);
                if (returnValue != 0)
                {
                    throw new SolarRadiationComputeException("Failed to write Solar Radiation TimeSeries " + rv + " return:" + returnValue);
                }
            }
            catch(RemoteException aError)
            {
                throw new SolarRadiationComputeException("Failed to write Solar Radiation TimeSeries " + rv, aError);
            }
        }
        return rv;
    }
}
