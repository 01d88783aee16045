/*
 * A final graph node whose element is a plain TimeSeriesInputEquation, bound to the parent series
 * on construction.
 */
package hec.rss.model.rs4engine;

public final class ConnectionNode extends TypedGraphNode<TimeSeriesInputEquation> {
    public ConnectionNode(NamedValues parent) {
        super(parent);
        setElement(new TimeSeriesInputEquation());
        getElement().setSeries(parent);
    }
}
