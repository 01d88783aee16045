/*
 * Abstract base for alternative adjustments tied to one reservoir and optionally one storage zone.
 * It holds the resolved references together with the saved name and indexes used to find them
 * again. readData parses lines up to the end marker: it records and resolves the reservoir, keeps
 * only the zone's index, turns Tolerance into an elevation parameter, and passes unknown keys to
 * parseLine for subclasses. writeFile writes the inherited data, then this block with the subclass
 * body inside its markers, then the satisfy map and subclass details after it. The zone is
 * resolved lazily through the reservoir's selected operation set.
 */
package hec.rss.model;

import hec.data.ParamDouble;
import hec.data.Parameter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

import rma.util.RMAIO;

/**
 * AltReservoirData is an abstract class that provides the functions inherited by
 * reservoir subclasses.
 */

public abstract class AltReservoirData extends SatisfyMapYieldAnalysis {
	/**
	 * Supplies the system, the operation-set selection and the unit system, so readData needs it
	 * to be non-null.
	 */
	RssAlt    alt;
	ReservoirElement reservoir;
	/**
	 * Saved from the file; lookups try the index first and fall back to the name.
	 */
	int        		  reservoirIndex;
	String     		  reservoirName;
	StorageZone  	  zone;
	/**
	 * Position within the reservoir's selected operation set, taken from the Zone line.
	 */
	int        		  zoneIndex;
   /**
    * Changed only through setResolved; the resolve methods here do not touch it.
    */
   boolean       resolved;
   /**
    * Nothing in this class assigns it, so getValue returns it unchanged, 0.0 by default.
    */
   double        value;

    AltReservoirData(RssAlt a) {
        super();
        alt = a;
    }

    /*------------------------------------------------------
     * getReservoir --
     *     Returns the reservoir specified by this adjustment
     *------------------------------------------------------*/
    public ReservoirElement getReservoir() {
        // Resolution runs only while the reference is null, so a failed lookup is retried on the
        // next call.
        if (reservoir == null) {
            resolveReservoir();
        }
        return reservoir;
    }

    /*------------------------------------------------------
     * setReservoir--
     *     Sets the reservoir specified by this adjustment
     *------------------------------------------------------*/
    public void setReservoir(ReservoirElement r) {
        reservoir = r;
    }

    /*------------------------------------------------------
     * resolveReservoir --
     * 		Resolves the saved reservoir name and index to a
     * 		pointer to an actual ReservoirElement.
     *------------------------------------------------------*/
    public void resolveReservoir() {
        if (alt != null) {
            RssSystem sys = alt.getSystem();
            if (sys != null) {
                // If no reservoir matches the saved index, the saved name is tried instead.
                reservoir = sys.findReservoir(reservoirIndex);
                if (reservoir == null) {
                    reservoir = sys.findReservoir(reservoirName);

                }
            }
        }
    }

    /*------------------------------------------------------
     * setZone--
     *     Sets the zone specified by this adjustment
     *------------------------------------------------------*/
    public void setZone(StorageZone z) {
        zone = z;
    }

    /*------------------------------------------------------
     * getZone --
     * 		Returns the zone specified by this adjustment
     *------------------------------------------------------*/
    public StorageZone getZone() {
        // This tests the reservoir field itself, so a reservoir that was never resolved gives a
        // null zone even when zoneIndex is set.
        if (zone == null && reservoir != null) {
            ReservoirElement r = getReservoir();
            if (r != null) {
                // The operation set comes from the alternative's selection for this reservoir, and
                // the zone is then picked by zoneIndex within that set.
                int opSet = alt.getResOpSetSelection(r.getIndex());
                OpSet os = reservoir.getReservoirOp().getOperationSet(opSet);
                if (os != null) {
                    zone = os.getZone(zoneIndex);
                }
            }
        }
        return zone;
    }

    /*------------------------------------------------------
     * setResolved --
     * 		Flags whether or not the reservoir has been
     * 		resolved.
     *------------------------------------------------------*/
    public void setResolved(boolean res) {
        resolved = res;
    }

    /*------------------------------------------------------
     * isResolved --
     * 		Returns whether or not the reservoir has been
     * 		resolved.
     *------------------------------------------------------*/
    public boolean isResolved() {
        return resolved;
    }

    /*------------------------------------------------------
     * getValue --
     * 		Returns the value of the adjustment
     *------------------------------------------------------*/
    public double getValue() {
        return value;
    }

    /*------------------------------------------------------
     * writeDetails --
     * 		Writes the details of the reservoir data
     *------------------------------------------------------*/
    abstract void writeDetails(BufferedWriter out)
        throws IOException;

    /*------------------------------------------------------
     * writeFile --
     * 		Writes the reservoir data portion of the
     * 		alternative input file.
     *------------------------------------------------------*/
    @Override
	public boolean writeFile(BufferedWriter out, RssAlt alt)
        throws IOException {

        if( out == null )
            return false;

        super.writeFile(out, alt);

        out.write("ReservoirDataBegin");
        out.newLine();

        ReservoirElement r = getReservoir();
        if (r != null) {
            // Written as index:name; for example "Reservoir=3:Dam" reads back as index 3 and name
            // "Dam". The line is left out when no reservoir resolves.
            out.write("Reservoir=" + r.getIndex() + ":" +
                r.getDisplayName());
            out.newLine();
        }

        StorageZone z = getZone();
        if (z != null) {
            // Only the index part of this line is used when it is read back.
            out.write("Zone=" + z.getIndex() + ":" +
                z.getDisplayName());
            out.newLine();
        }

        if (m_Tolerance != null) {
            out.write("Tolerance=" + m_Tolerance.getValue());
            out.newLine();
        }

        // Body lines sit inside the markers, so readData routes them back to parseLine.
        writeBody(out);

        out.write("ReservoirDataEnd");
        out.newLine();

        // These follow the end marker, so readData stops before them and does not read them.
        writeSatisfyMap(out);
        writeDetails(out);

        return true;
    }

    /*------------------------------------------------------
     * writeBody --
     * 		Writes the "body" of the reservoir data portion
     * 		of the alternative input file.
     *------------------------------------------------------*/
    void writeBody(BufferedWriter out)
        throws IOException {
    }

    /*------------------------------------------------------
     * parseLine --
     * 		Handles a line of the reservoir data that
     * 		readData does not recognize.
     *------------------------------------------------------*/
    void parseLine(String type, String token, int units) {
    }

    /*------------------------------------------------------
     * readData --
     * 		Reads the reservoir data portion of the
     * 		alternative input file.
     *------------------------------------------------------*/
    final void readData(BufferedReader in)
        throws IOException {

        // The unit system is fetched once and applies to the tolerance and to every parseLine
        // call.
        int units = alt.getUnitSystem();
        String line;

        while((line = in.readLine()) != null) {
            // The end-marker match ignores case; at end of stream the loop simply stops.
            if ("ReservoirDataEnd".equalsIgnoreCase(line))
                return;
            // type is the text before "=" and token the text after it.
            String type = RMAIO.getType(line, "=");
            String token = RMAIO.getParam(line, "=");
            if ("Reservoir".equalsIgnoreCase(type)) {
                String sI = RMAIO.getType(token, ":");
                String sN = RMAIO.getParam(token, ":");
                reservoirName = sN;
                reservoirIndex = RMAIO.parseInt(sI);
                RssSystem sys = alt.getSystem();
                if (sys != null) {
                    reservoir = sys.findReservoir(reservoirIndex);
                    if (reservoir == null) {
                        // Resolves immediately when the system exists; otherwise getReservoir
                        // retries later from the saved index and name.
                        reservoir = sys.findReservoir(sN);
                    }
                }
            }
            else if ("Zone".equalsIgnoreCase(type)) {
                // The zone name after ":" is ignored, and the zone field itself is not reset here.
                String sI = RMAIO.getType(token, ":");
                zoneIndex = RMAIO.parseInt(sI);
            }
            else if ("Tolerance".equalsIgnoreCase(type)) {
                double vT = RMAIO.parseDouble(token);
                // The tolerance is stored as an elevation in the alternative's units.
                m_Tolerance = new ParamDouble(vT, Parameter.PARAMID_ELEV, units);
            }
            else {
                // Any unrecognised key, including those written by a subclass's writeBody, goes to
                // the subclass.
                parseLine(type, token, units);
            }
        }
    }
}
