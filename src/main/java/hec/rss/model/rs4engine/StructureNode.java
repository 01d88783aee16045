/*
 * A graph node that creates a ScaledSeriesVariable element and binds it to the given series.
 */
package hec.rss.model.rs4engine;

public class StructureNode extends TypedGraphNode<ScaledSeriesVariable> {
    public StructureNode(NamedValues parent) {
        super(parent);
        setElement(new ScaledSeriesVariable());
        getElement().setSeries(parent);
    }
}
