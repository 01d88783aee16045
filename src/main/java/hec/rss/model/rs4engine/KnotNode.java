/*
 * A graph node that creates a SpillwayFlowEquation element and binds it to the given series.
 */
package hec.rss.model.rs4engine;

public class KnotNode extends TypedGraphNode<SpillwayFlowEquation> {
    public KnotNode(NamedValues parent) {
        super(parent);
        setElement(new SpillwayFlowEquation());
        getElement().setSeries(parent);
    }
}
