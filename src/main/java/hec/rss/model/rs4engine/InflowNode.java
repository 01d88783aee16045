/*
 * A graph node that creates a PulseFlowEquation element and binds it to the given series.
 */
package hec.rss.model.rs4engine;

public final class InflowNode extends TypedGraphNode<PulseFlowEquation> {
    public InflowNode(NamedValues parent) {
        super(parent);
        setElement(new PulseFlowEquation());
        getElement().setSeries(parent);
    }
}
