/*
 * Time series reference naming one local flow of a junction. It stores a JunctionRef and a flow
 * name, and each lookup resolves the junction against the system passed in and then asks it for
 * that local flow series. Nothing is cached, so results follow the current model, while equality,
 * hashing and text depend only on the junction name and flow name.
 */
package hec.rss.model.dependencies;

import hec.clientapp.model.TSRecordProxy;
import hec.model.TSRecord;
import hec.rss.model.JunctionElement;
import hec.rss.model.RssSystem;

import java.util.Objects;

/**
 * JunctionLocalFlowRef provides a link between real JunctionElement flows and a virtual dependency. Doing it this way - having mapping
 * classes instead of linking objects - allows us to easily save and recreate this source of reference. It also solves the problem of
 * doing Gui operations on the same model we store and use for modeling.
 * 
 * JunctionLocalFlowRef behaves like a TSRecordProxy but actually uses a model and not a real dataset.
 * 
 * 
 */
public final class JunctionLocalFlowRef implements TsRef {
    public static final String TYPE_NAME = "External TimeSeries Junction";
    /** junction reference, used to find real object */
    private JunctionRef junction;
    /** junction element flow name */
    private String localFlowName;

    public JunctionLocalFlowRef(final JunctionRef junction, final String localFlowName) {
        this.junction = junction;
        this.localFlowName = localFlowName;
    }

    @Override
    public final String getType() {
        return TYPE_NAME;
    }

    @Override
    public final String getName() {
        // Joins junction and flow names with a dash, so junction J1 with flow Inflow gives
        // J1-Inflow.
        return this.junction.getJunctionName() + "-" + this.localFlowName;
    }

    @Override
    public final String getParamName(final RssSystem system) {
        String paramName = null;
        final JunctionElement junction = system != null ? this.junction.findJunction(system) : null;
        final TSRecord tsRecord = junction != null ? junction.getLocalFlowTimeSeries(localFlowName) : null;
        if (tsRecord != null) {
            paramName = tsRecord.getParamName();
        }
        return paramName;
    }

    @Override
    public final TSRecord getTsRecord(final RssSystem system) {
        TSRecord timeSeries = null;
        JunctionElement junction;
        // Returns null instead of failing when the system is null or has no junction of that name;
        // the assignment inside the condition runs only once system is known to be non-null.
        if (system != null && (junction = this.junction.findJunction(system)) != null) {
            timeSeries = junction.getLocalFlowTimeSeries(localFlowName);
        }
        return timeSeries;
    }


    @Override
    public final TSRecordProxy getTsRecordProxy(final RssSystem system) {
        return null;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (obj == null || getClass() != obj.getClass())
            return false;

        final JunctionLocalFlowRef that = (JunctionLocalFlowRef) obj;

        if (Objects.equals(this.junction, that.junction)
            && Objects.equals(this.localFlowName, that.localFlowName)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(junction, localFlowName);
    }

    @Override
    public final String toString() {
        // Builds on JunctionRef.toString, so the same example renders as
        // network.findJunction("J1").getLocalFlowTimeSeries("Inflow"), the call
        // LocalFlowCallHandler maps to this reference.
        return junction + ".getLocalFlowTimeSeries(\"" + localFlowName + "\")";
    }
}
