/*
 * Answers a value for any time and elevation by blending four neighbouring cells of a
 * time-by-elevation grid. The constructor indexes the elevations, and setNoDataValue may then
 * change the missing-value marker. For each query, interpolate finds the two elevation columns
 * that bracket y and the two time rows that bracket x. It returns noDataValue when y falls outside
 * the elevations, when a corner cell is missing, or when y lies above the interpolated water
 * surface. Otherwise it blends the four corners with JAI's bilinear kernel. compute exposes the
 * same result through the BiFunction interface.
 */
package hec.rss.wq.client.results;

import com.rma.paint.isoclinepaint.BiFunction;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.NavigableMap;
import java.util.TreeMap;

import javax.media.jai.InterpolationBilinear;

import rma.lang.RmaMath;

public final class BilinearGridInterpolator
        implements BiFunction<Double,Double,Double> {

    private final LocalDateTime startTime;
    private final LocalDateTime endTime;
    private final double[] elevations;
    /**
     * Maps each elevation to its column in values, so floorKey and ceilingKey can bracket a query
     * elevation; a repeated elevation keeps the last column it was given.
     */
    private NavigableMap<Double,Integer> elevationIndex;     
    /**
     * Rows are time steps spread evenly from startTime to endTime, and columns follow elevations;
     * interpolate reads values[timeRow][elevationColumn].
     */
    private final double[][] values;
    private final double[] waterSurfaceElevations;
    
    /**
     * Returned for every point that has no value, and compared against the grid and water surface
     * entries; stays NEGATIVE_INFINITY until setNoDataValue changes it.
     */
    private double noDataValue = Double.NEGATIVE_INFINITY;

    public BilinearGridInterpolator(double[] elevations, LocalDateTime startTime, LocalDateTime endTime, double[][] values,
            double[] waterSurfaceElevations) {
        this.elevations =  elevations;        
        this.startTime = startTime;
        this.endTime = endTime;
        this.values = values;
        this.waterSurfaceElevations = waterSurfaceElevations;
        elevationIndex = new TreeMap<>();
        int i = 0;
        for(double elevation: elevations) {
            elevationIndex.put(elevation,i++);
        }
        
    }
    
    public final void setNoDataValue(double noDataValue) {
        this.noDataValue = noDataValue;
    }

    public final Double interpolate(Double x, Double y) {
        // Elevations below the first key or above the last have no bracketing key and give
        // noDataValue; an exact match returns the same key for both bounds.
        Double lowerElevation = elevationIndex.floorKey(y);
        Double upperElevation = elevationIndex.ceilingKey(y);
        
        if(lowerElevation == null || upperElevation == null) {
            return this.noDataValue;
        }
        
        int lower = elevationIndex.get(lowerElevation);
        int upper = elevationIndex.get(upperElevation);
        
        
        int timeCount = values.length;
        // fractional time index of x between the start and end of the series
        double index = RmaMath.linearInterpolate(startTime.toEpochSecond(ZoneOffset.UTC),
                0.0,
                endTime.toEpochSecond(ZoneOffset.UTC),
                timeCount-1,
                x);
        
        
        // With 5 time steps, an x halfway between start and end gives index 2.0, so both bounds
        // are row 2, while three eighths of the way gives 1.5, bracketed by rows 1 and 2. The x
        // value must lie within the start and end times for these rows to exist.
        double floorIndex = Math.floor(index);
        double ceilingIndex = Math.ceil(index);
        
        // Without water surface elevations both bounds become noDataValue, so with the default
        // NEGATIVE_INFINITY the comparisons below always fall back to the lower column.
        double floorWse = waterSurfaceElevations!= null ? waterSurfaceElevations[(int)floorIndex] : this.noDataValue;
        double ceilingWse = waterSurfaceElevations != null ? waterSurfaceElevations[(int)ceilingIndex] : this.noDataValue; 


        
        double floorboundLowerVal = values[(int)floorIndex][lower];
        // The upper elevation's value is used only when that elevation lies below the water
        // surface; otherwise the lower elevation's value stands in for it.
        double floorboundUpperVal = elevations[upper] < floorWse 
                ? values[(int)floorIndex][upper]
                : values[(int)floorIndex][lower];
        double ceilboundLowerVal = values[(int)ceilingIndex][lower];
        double ceilboundUpperVal = elevations[upper] < ceilingWse 
                ? values[(int)ceilingIndex][upper]
                : values[(int)ceilingIndex][lower];
        
        // A single missing corner makes the whole point missing, so a marker value never gets
        // blended into a result.
        if(floorboundLowerVal == noDataValue
                || floorboundUpperVal == noDataValue
                || ceilboundLowerVal == noDataValue
                || ceilboundUpperVal == noDataValue) {
            return this.noDataValue;
        }
        
        InterpolationBilinear interpolationBilinear = new InterpolationBilinear();
                
        // These are the fractions along time and along elevation, and equal bounds give 1.0. For
        // example, index 1.5 gives 0.5, and y of 103 between 100 and 110 gives 0.3.
        float floorRatio = (float)((floorIndex-ceilingIndex) == 0 ? 1.0
                : (index-floorIndex)/Math.abs(ceilingIndex-floorIndex));
        float ceilRatio = (float)((lowerElevation-upperElevation) == 0 ? 1.0
                : (y-lowerElevation)/Math.abs(+upperElevation-lowerElevation));
        
        // The water surface at the query time is interpolated linearly between the two bracketing
        // time steps.
        double intepolatedWSE = (floorIndex-ceilingIndex) == 0
                ? floorWse
                : RmaMath.linearInterpolate(floorIndex,floorWse,ceilingIndex,ceilingWse,index);
        
        // points above the water surface have no value
        if((y > intepolatedWSE)
                && (intepolatedWSE != this.noDataValue)) {
            return this.noDataValue;
        } 
        
        // Time runs along the first fraction and elevation along the second, so the corners are
        // passed as lower-elevation values at the floor and ceiling times, then the
        // upper-elevation values.
        return interpolationBilinear.interpolate(
                floorboundLowerVal,
                ceilboundLowerVal,
                floorboundUpperVal,
                ceilboundUpperVal,
                floorRatio, 
                ceilRatio);
    }

    /**
     * Lets the isocline painter sample the grid; x is epoch seconds taken as UTC and y is an
     * elevation.
     */
    @Override
    public Double compute(Double x, Double y) {
         return interpolate(x, y);
    }
}
