/*
 * A graph node holding an ArrayValueVariable element bound to the given series, like LagNode.
 */
package hec.rss.model.rs4engine;

public class LagChannelNode extends TypedGraphNode<ArrayValueVariable> {
    public LagChannelNode(NamedValues parent) {
        super(parent);
        setElement(new ArrayValueVariable());
        getElement().setSeries(parent);
    }
}
