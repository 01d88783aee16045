/*
 * A graph node whose element is a new AdjustableFlowEquation, bound to the parent series on
 * construction.
 */
package hec.rss.model.rs4engine;

public class DiversionNode extends TypedGraphNode<AdjustableFlowEquation> {
    public DiversionNode(NamedValues parent) {
        super(parent);
        setElement(new AdjustableFlowEquation());
        getElement().setSeries(parent);
    }
}
