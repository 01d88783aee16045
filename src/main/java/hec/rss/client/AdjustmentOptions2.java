/*
 * Holds the settings for adjusting a reverse water account maximum (a limit type, a percent value
 * and a constant value) together with a zone adjustment type, and stores them as text lines.
 * writeTo writes a begin tag, one key=value line per field and an end tag. readFrom reads lines
 * until that end tag and fills a fresh object from the keys it recognises. createDefault builds
 * the starting configuration, and copy and clone both return a shallow field-by-field copy.
 */
package hec.rss.client;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

import rma.util.RMAIO;

public class AdjustmentOptions2 implements Cloneable {

    private ReverseWaterAccountMaxAdjustmentTypes _limitType;
    private double _percentValue;
    private double _constantValue;
    private AdjustmentOptions.ZoneAdjustments _zoneAdjustmentType;

    /**
     * Package-private, so a bare instance is built only inside this package. It starts with null
     * limit and zone types and zero values; createDefault is the way to get a filled-in object.
     */
    AdjustmentOptions2() {
    }

    final void setLimitType(ReverseWaterAccountMaxAdjustmentTypes type) {
        _limitType = type;
    }

    public ReverseWaterAccountMaxAdjustmentTypes getLimitType() {
        return _limitType;
    }

    final void setPercentValue(double value) {
        _percentValue = value;
    }

    public double getPercentValue() {
        return _percentValue;
    }

    final void setConstantValue(double value) {
        _constantValue = value;
    }

    public double getConstantValue() {
        return _constantValue;
    }

    final void setZoneAdjustments(AdjustmentOptions.ZoneAdjustments type) {
        _zoneAdjustmentType = type;
    }

    final AdjustmentOptions.ZoneAdjustments getZoneAdjustments() {
        return _zoneAdjustmentType;
    }
    /**
     * Only the begin tag is a constant. The end tag is the literal "AdjustmentOptionsEnd" in both
     * writeTo and readFrom, so the two must be changed together.
     */
    public static final String BEGIN_TAG = "AdjustmentOptionsBegin";

    public void writeTo(BufferedWriter bw)
            throws IOException {
        bw.write(BEGIN_TAG);
        bw.newLine();

        // The values are written through string concatenation, so a null limit or zone type is
        // written as the text null.
        bw.write("MaxLimitType=" + _limitType);
        bw.newLine();
        bw.write("MaxConstantValue=" + _constantValue);
        bw.newLine();
        bw.write("MaxPercentValue=" + _percentValue);
        bw.newLine();


        bw.write("ZoneAdjustmentType=" + _zoneAdjustmentType);
        bw.newLine();
        // write end tag
        bw.write("AdjustmentOptionsEnd");
        bw.newLine();
    }


    /**
     * Keys are matched without regard to case, and keys it does not recognise are skipped. A key
     * that is absent keeps the value of a bare instance: null for the types and 0 for the numbers.
     * parseDouble is given 0.0 as its fallback for numeric text it cannot read.
     */
    public static AdjustmentOptions2 readFrom(BufferedReader br)
            throws IOException {
        AdjustmentOptions2 options = new AdjustmentOptions2();
        String in;
        String type, param;
        while ((in = br.readLine()) != null) {
            // Stopping at the end tag leaves the reader on the line after it, so the caller can go
            // on reading the enclosing stream. If there is no end tag, reading runs to the end of
            // the stream.
            if (in.equalsIgnoreCase("AdjustmentOptionsEnd")) {
                break;
            }
            type = RMAIO.getType(in, "=");
            param = RMAIO.getParam(in, "=");

            if (type.equalsIgnoreCase("MaxLimitType")) {
                options._limitType = ReverseWaterAccountMaxAdjustmentTypes.fromString(param);
            } else if (type.equalsIgnoreCase("MaxPercentValue")) {
                options._percentValue = RMAIO.parseDouble(param, 0.0);
            } else if (type.equalsIgnoreCase("MaxConstantValue")) {
                options._constantValue = RMAIO.parseDouble(param, 0.0);
            } else if (type.equalsIgnoreCase("ZoneAdjustmentType")) {
                options._zoneAdjustmentType = AdjustmentOptions.ZoneAdjustments.fromString(param);
            }
        }
        return options;
    }

    /**
     * The defaults are a CONSTANT limit with 0 for both the constant and the percent, and
     * COLLAPSE_ZONES for zones.
     */
    static AdjustmentOptions2 createDefault() {
        AdjustmentOptions2 options = new AdjustmentOptions2();
        options._limitType = ReverseWaterAccountMaxAdjustmentTypes.CONSTANT;
        options._constantValue = 0;
        options._percentValue = 0;
        options._zoneAdjustmentType = AdjustmentOptions.ZoneAdjustments.COLLAPSE_ZONES;
        return options;
    }

    /**
     * Object.clone copies all four fields. The two enum references are shared with the source
     * object, not duplicated.
     */
    public AdjustmentOptions2 copy() {
        try {
            return (AdjustmentOptions2) super.clone();
        } catch (CloneNotSupportedException e) {
            // Can't happen -- this class is Cloneable
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Delegates to copy, so clone and copy always return the same kind of object.
     */
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }
}
