/*
 * A graph node that creates an ArrayValueVariable element and binds it to the given series.
 */
package hec.rss.model.rs4engine;

public class LagNode extends TypedGraphNode<ArrayValueVariable> {
    public LagNode(NamedValues parent) {
        super(parent);
        setElement(new ArrayValueVariable());
        getElement().setSeries(parent);
    }
}
