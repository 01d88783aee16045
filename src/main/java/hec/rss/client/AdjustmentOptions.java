/*
 * Holds options for adjusting data: an adjustment strategy, a zone adjustment choice and an
 * optional yearly exclude period given by start and end date strings. write and read store these
 * as key=value lines between a begin marker and "AdjustmentOptionsEnd". Before isInExcludePeriod
 * can report a match, buildSeasonalRecord must run after the dates and the flag are set. read does
 * not run it, so after a read nothing counts as excluded until it is called.
 */
package hec.rss.client;

import hec.heclib.util.HecTime;
import hec.model.SeasonalRecord;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

import rma.util.RMAIO;

/**
 * @exclude
 */
public class AdjustmentOptions implements Cloneable{
    
    /**
     * How the seasonal pattern is adjusted; toString is the stored text.
     */
    public enum AdjustmentStrategy {
        SLIDE_PATTERN("Slide Pattern"),
        PROPORTIONALLY_SCALE("Proportionally Scale");

        private final String text;

        AdjustmentStrategy(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    /**
     * What happens to the zones next to the adjusted one; toString is the stored text, read back
     * by fromString.
     */
    public enum ZoneAdjustments {
        COLLAPSE_ZONES("Collapse Zones");

        private final String text;

        ZoneAdjustments(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }

        /**
         * The choice whose stored text (or constant name) is given, ignoring case; null for any
         * other text.
         */
        public static ZoneAdjustments fromString(String text) {
            for (ZoneAdjustments z : values()) {
                if (z.text.equalsIgnoreCase(text) || z.name().equalsIgnoreCase(text)) {
                    return z;
                }
            }
            return null;
        }
    }

    /**
     * What a minimum or maximum adjustment limit is given as: an elevation, a storage or the top
     * of a zone (by its index in the operation set).
     */
    public enum LimitType {
        ELEVATION, STORAGE, ZONE
    }

    /**
     * Written as the first line of a block. read itself does not look for it and treats it as an
     * unmatched line.
     */
    public static final String BEGIN_MARKER="AdjustmentOptionsBegin";
    
    private AdjustmentOptions.ZoneAdjustments zoneAdjustments;
    
    private AdjustmentOptions.AdjustmentStrategy strategy;
    
    private boolean excludePeriodEnabled;
    
    private String start; 

    private String end;
    
    private SeasonalRecord seasonalRecord;

    /** The reverse reservoir analysis' options: the level adjusted and its limits. */
    private boolean topOfConservation = true;
    private LimitType minLimitType = LimitType.ZONE;
    private LimitType maxLimitType = LimitType.ZONE;
    private double minElevationLimit;
    private double maxElevationLimit;
    private double minStorageLimit;
    private double maxStorageLimit;
    private int minLimitZoneIndex;
    private int maxLimitZoneIndex;
    
    AdjustmentOptions(){
        
    }

    final void setZoneAdjustments(AdjustmentOptions.ZoneAdjustments zoneAdjustments) {
        this.zoneAdjustments = zoneAdjustments;
    }

    public AdjustmentOptions.ZoneAdjustments getZoneAdjustments() {
        return zoneAdjustments;
    }

    public AdjustmentOptions.AdjustmentStrategy getAdjustmentStrategy() {
        return strategy;
    }

    final void setAdjustmentStrategy(AdjustmentOptions.AdjustmentStrategy strategy) {
        this.strategy = strategy;
    }
    
    final boolean isExcludePeriodEnabled() {
        return excludePeriodEnabled;
    }

    final void setExcludePeriodEnabled(boolean excludePeriodEnabled) {
        this.excludePeriodEnabled = excludePeriodEnabled;
    }
    
    final String getEnd() {
        return end;
    }

    final void setEnd(String end) {
        this.end = end;
    }

    final String getStart() {
        return start;
    }
    
    final void setStart(String start) {
        this.start = start;
    }
    
    public boolean isTopOfConservation() {
        return topOfConservation;
    }

    final void setTopOfConservation(boolean top) {
        topOfConservation = top;
    }

    /** The strategy of the seasonal curve of the adjusted level (the adjustment strategy). */
    public AdjustmentOptions.AdjustmentStrategy getSeasonalCurveStrategy() {
        return strategy;
    }

    /** What happens to the zones next to the adjusted level (the zone adjustments). */
    public AdjustmentOptions.ZoneAdjustments getAdjacentZoneStrategy() {
        return zoneAdjustments;
    }

    public LimitType getMinLimitType() {
        return minLimitType;
    }

    public LimitType getMaxLimitType() {
        return maxLimitType;
    }

    public double getMinElevationLimit() {
        return minElevationLimit;
    }

    public double getMaxElevationLimit() {
        return maxElevationLimit;
    }

    public double getMinStorageLimit() {
        return minStorageLimit;
    }

    public double getMaxStorageLimit() {
        return maxStorageLimit;
    }

    public int getMinLimitZoneIndex() {
        return minLimitZoneIndex;
    }

    public int getMaxLimitZoneIndex() {
        return maxLimitZoneIndex;
    }

    /** Sets the minimum (or, with max, the maximum) limit: its type and its value (a zone index for ZONE). */
    final void setLimit(boolean max, LimitType type, double value) {
        if (max) {
            maxLimitType = type;
            maxElevationLimit = type == LimitType.ELEVATION ? value : maxElevationLimit;
            maxStorageLimit = type == LimitType.STORAGE ? value : maxStorageLimit;
            maxLimitZoneIndex = type == LimitType.ZONE ? (int) value : maxLimitZoneIndex;
        } else {
            minLimitType = type;
            minElevationLimit = type == LimitType.ELEVATION ? value : minElevationLimit;
            minStorageLimit = type == LimitType.STORAGE ? value : minStorageLimit;
            minLimitZoneIndex = type == LimitType.ZONE ? (int) value : minLimitZoneIndex;
        }
    }

    /**
     * Does nothing when the exclude period is disabled, and so leaves any earlier record in place.
     * Both dates must be strings HecTime can parse, because only their day of year is used.
     */
    public void buildSeasonalRecord(){
        if (this.excludePeriodEnabled){
            HecTime startTime = new HecTime(start);
            HecTime endTime = new HecTime(end);
            double[] flags = new double[6];
            int[] xVals = new int[6];
            xVals[0]=1;
            // The x values are minutes from the start of the year; 60*24*365 = 525600 marks the
            // year's end and 1 marks its start.
            xVals[5]=60*24*365;
            // If the period does not cross the new year, for example start day 100 and end day
            // 120, the breakpoints are 1, 142560, 144000, 172800, 174240 and 525600 with flags
            // 0,0,1,1,0,0. That raises the flag only between the two dates.
            if(startTime.dayOfYear() <= endTime.dayOfYear()) {
                xVals[1]=(startTime.dayOfYear()-1)*60*24;
                xVals[2]=startTime.dayOfYear()*60*24;        
                xVals[3]=endTime.dayOfYear()*60*24;
                xVals[4]=(endTime.dayOfYear()+1)*60*24;
                flags[0]=0.0;
                flags[1]=0.0;
                flags[2]=1.0;
                flags[3]=1.0;
                flags[4]=0.0;
                flags[5]=0.0;
            } else {
                // If the period wraps past the year's end, for example start day 300 and end day
                // 30, the breakpoints are 1, 41760, 43200, 432000, 433440 and 525600 with flags
                // 1,1,0,0,1,1. That keeps the flag raised outside the gap from the end date to the
                // start date.
                xVals[1]=(endTime.dayOfYear()-1)*60*24;
                xVals[2]=endTime.dayOfYear()*60*24;        
                xVals[3]=startTime.dayOfYear()*60*24;
                xVals[4]=(startTime.dayOfYear()+1)*60*24;
                flags[0]=1.0;
                flags[1]=1.0;
                flags[2]=0;
                flags[3]=0;
                flags[4]=1.0;
                flags[5]=1.0;
            }
            seasonalRecord=new SeasonalRecord();
            seasonalRecord.setArrays(xVals, flags);            
            seasonalRecord.setInterpolationType(2);
        }
    }

    /**
     * Returns false whenever the period is disabled or no record has been built yet. Otherwise the
     * record's interpolated flag at the given time is compared with 0.5.
     */
    public boolean isInExcludePeriod(HecTime time){
        boolean isInPeriod = false;
        if (excludePeriodEnabled && seasonalRecord != null){
            double value = seasonalRecord.interpolate(time);
            if (value > 0.5)
                isInPeriod=true;
        }
        return isInPeriod;
    }
    
    /**
     * The strategy and zone values are written with toString, which read matches against by name.
     * Null start or end strings are written through string concatenation.
     */
    public void write(BufferedWriter writer) throws IOException{
        writer.write(BEGIN_MARKER);
        writer.newLine();
        writer.write("AdjustmentStrategy=" + strategy);
        writer.newLine();
        writer.write("HasExcludePeriod=" + excludePeriodEnabled);
        writer.newLine();
        writer.write("Start=" + start);
        writer.newLine();
        writer.write("End=" + end);
        writer.newLine();
        writer.write("ZoneAdjustmentType=" + zoneAdjustments);
        writer.newLine();
        writer.write("TopOfConservation=" + topOfConservation);
        writer.newLine();
        writer.write("MinLimit=" + minLimitType + "|" + minElevationLimit + "|" + minStorageLimit + "|" + minLimitZoneIndex);
        writer.newLine();
        writer.write("MaxLimit=" + maxLimitType + "|" + maxElevationLimit + "|" + maxStorageLimit + "|" + maxLimitZoneIndex);
        writer.newLine();
        writer.write("AdjustmentOptionsEnd");
        writer.newLine();
    }
    
    
    /**
     * Reads lines until "AdjustmentOptionsEnd" and stops there; if the stream ends first, whatever
     * has been read so far is returned. Unknown keys are skipped, and keys are matched without
     * regard to case. Fields with no line in the input keep their Java defaults, such as a null
     * zone adjustment.
     */
    public static AdjustmentOptions read(BufferedReader reader) throws IOException{
       AdjustmentOptions op = new AdjustmentOptions();
       String token = null;
       String value = null;
       String buf = null;
        while((buf = reader.readLine()) != null){
            if("AdjustmentOptionsEnd".equalsIgnoreCase(buf)){
                return op;
            }
            token = RMAIO.getType(buf,"=");
            value = RMAIO.getParam(buf, "=");
            if("AdjustmentStrategy".equalsIgnoreCase(token)){
                    // An unrecognised strategy value falls back to SLIDE_PATTERN instead of
                    // leaving the strategy null.
                    AdjustmentOptions.AdjustmentStrategy s =AdjustmentOptions.AdjustmentStrategy.SLIDE_PATTERN;
                    if(AdjustmentOptions.AdjustmentStrategy.SLIDE_PATTERN.toString().equalsIgnoreCase(value)){
                        s = AdjustmentOptions.AdjustmentStrategy.SLIDE_PATTERN;
                    } else if(AdjustmentOptions.AdjustmentStrategy.PROPORTIONALLY_SCALE.toString().equalsIgnoreCase(value)){
                        s=AdjustmentOptions.AdjustmentStrategy.PROPORTIONALLY_SCALE;
                    }
                    op.setAdjustmentStrategy(s);
            }            
            if("HasExcludePeriod".equalsIgnoreCase(token)) {
                op.setExcludePeriodEnabled(RMAIO.parseBoolean(value, false));
            }            
            if("Start".equalsIgnoreCase(token)) {
                op.setStart(value);
            }            
            if("End".equalsIgnoreCase(token)){
                op.setEnd(value);
            }
            if("TopOfConservation".equalsIgnoreCase(token)){
                op.setTopOfConservation(RMAIO.parseBoolean(value, true));
            }
            if("MinLimit".equalsIgnoreCase(token) || "MaxLimit".equalsIgnoreCase(token)){
                String[] parts = value.split("\\|");
                boolean max = "MaxLimit".equalsIgnoreCase(token);
                LimitType type = LimitType.valueOf(parts[0]);
                op.setLimit(max, LimitType.ELEVATION, RMAIO.parseDouble(parts[1], 0));
                op.setLimit(max, LimitType.STORAGE, RMAIO.parseDouble(parts[2], 0));
                op.setLimit(max, LimitType.ZONE, RMAIO.parseInt(parts[3], 0));
                op.setLimit(max, type, type == LimitType.ELEVATION ? RMAIO.parseDouble(parts[1], 0)
                    : type == LimitType.STORAGE ? RMAIO.parseDouble(parts[2], 0) : RMAIO.parseInt(parts[3], 0));
            }
            if("ZoneAdjustmentType".equalsIgnoreCase(token)){
                // The conversion of the text is left entirely to fromString.
                op.setZoneAdjustments(AdjustmentOptions.ZoneAdjustments.fromString(value));
            }
        }
        return op;
    }
    
    /**
     * Defaults are SLIDE_PATTERN, no exclude period and COLLAPSE_ZONES, with no dates and no
     * seasonal record.
     */
    static AdjustmentOptions createDefault(){
        AdjustmentOptions op = new AdjustmentOptions();
        op.setAdjustmentStrategy(AdjustmentOptions.AdjustmentStrategy.SLIDE_PATTERN);
        op.setExcludePeriodEnabled(false);
        op.setZoneAdjustments(AdjustmentOptions.ZoneAdjustments.COLLAPSE_ZONES);
        return op;
    }

    /**
     * The reverse reservoir analysis' defaults: createDefault's, with the top of conservation
     * adjusted and both limits the first zone of the operation set.
     */
    static AdjustmentOptions createDefaultOptions(){
        return createDefault();
    }

    /**
     * Object.clone makes a shallow copy, so the copy shares the seasonal record and other
     * referenced objects with the original. If cloning failed, the stack trace is printed and null
     * is returned.
     */
    public AdjustmentOptions copy(){
        AdjustmentOptions copy = null;
        try{
            copy=(AdjustmentOptions)super.clone();
        } catch (CloneNotSupportedException cnse){
            cnse.printStackTrace();
        }
        return copy;
    }
    
    @Override
    public Object clone() throws CloneNotSupportedException{
        return copy();
    }
}
