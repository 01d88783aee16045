/*
 * A graph node that creates a DamFlowEquation element and binds it to the given series.
 */
package hec.rss.model.rs4engine;

public class ExpansionNode extends TypedGraphNode<DamFlowEquation> {
    public ExpansionNode(NamedValues parent) {
        super(parent);
        setElement(new DamFlowEquation());
        getElement().setSeries(parent);
    }
}
