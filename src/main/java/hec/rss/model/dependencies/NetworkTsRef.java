/*
 * The time series a script names with network.getTimeSeries(location, parameter): it keeps the
 * call's arguments (strings and numbers as getCallArgs reduced them) and looks the series up in a
 * network when asked, through RssSystem.getTimeSeriesLocation and getTimeSeries. The type and the
 * name are those of the series' owner: a state variable, or the top element (reservoir, reach,
 * junction, diversion) of the function or node that holds the series; they need the network the
 * finder bound to "network" (setSystem), and are null (type) or the location as written (name)
 * while the series is not found. Equality and text depend on the arguments only.
 */
package hec.rss.model.dependencies;

import hec.clientapp.model.TSRecordProxy;
import hec.model.TSRecord;
import hec.rss.model.Element;
import hec.rss.model.Function;
import hec.rss.model.RssNode;
import hec.rss.model.RssSystem;
import hec.rss.model.RssTSLocation;
import hec.rss.model.StateVariable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class NetworkTsRef implements TsRef {
    private final List<Object> callArgs;
    private transient RssSystem system;

    /**
     * @param callArgs the arguments of the getTimeSeries call (location, parameter); null for
     *                 none
     */
    public NetworkTsRef(List<Object> callArgs) {
        this.callArgs = callArgs == null ? Collections.emptyList() : new ArrayList<>(callArgs);
    }

    /** the network the series is looked up in by getType and getName */
    public void setSystem(RssSystem system) {
        this.system = system;
    }

    private String arg(int i) {
        return i < callArgs.size() && callArgs.get(i) instanceof String ? (String) callArgs.get(i) : null;
    }

    private String getLocation() {
        return arg(0);
    }

    private RssTSLocation findLocation(RssSystem system) {
        return system == null ? null : system.getTimeSeriesLocation(getLocation(), arg(1));
    }

    /** the top element holding the series, or null */
    private Element findElement(RssTSLocation loc) {
        Element element = null;
        if (loc instanceof Function) {
            element = ((Function) loc).getElement();
        } else if (loc instanceof RssNode) {
            RssNode node = (RssNode) loc;
            element = node.getUpstreamElement() != null ? node.getUpstreamElement() : node.getDownstreamElement();
        }
        return element == null ? null : element.getTopParent();
    }

    @Override
    public String getType() {
        String type = null;
        RssTSLocation loc = findLocation(system);
        if (loc instanceof StateVariable) {
            type = StateVariableTsRef.STATE_VARIABLE_TYPE;
        } else {
            Element element = findElement(loc);
            if (element != null) {
                type = element.getElementType();
            }
        }
        return type;
    }

    @Override
    public String getName() {
        String name = getLocation();
        RssTSLocation loc = findLocation(system);
        if (loc instanceof StateVariable) {
            name = ((StateVariable) loc).getName();
        } else {
            Element element = findElement(loc);
            if (element != null) {
                name = element.getName();
            }
        }
        return name;
    }

    /** the parameter as the script names it */
    @Override
    public String getParamName(RssSystem system) {
        return arg(1);
    }

    @Override
    public TSRecord getTsRecord(RssSystem system) {
        return system == null ? null : system.getTimeSeries(getLocation(), arg(1));
    }

    @Override
    public TSRecordProxy getTsRecordProxy(RssSystem system) {
        TSRecord record = getTsRecord(system);
        return record == null ? null : system.getTSRecordProxy(record.getName(), record.getVariableId());
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof NetworkTsRef && callArgs.equals(((NetworkTsRef) obj).callArgs);
    }

    @Override
    public int hashCode() {
        return callArgs.hashCode();
    }

    /** the script call, e.g. network.getTimeSeries("Res A-Pool", "Elev") */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("network.getTimeSeries(");
        for (int i = 0; i < callArgs.size(); i++) {
            if (i > 0) {
                sb.append(", ");
            }
            Object arg = callArgs.get(i);
            if (arg instanceof String) {
                sb.append('"').append(((String) arg).replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
            } else {
                sb.append(arg == null ? "None" : arg);
            }
        }
        return sb.append(')').toString();
    }
}
