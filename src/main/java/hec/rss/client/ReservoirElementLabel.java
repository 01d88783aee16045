/*
 * Tree label pairing a reservoir with one of its elements; the label text joins both names and the
 * type comes from the element.
 */
package hec.rss.client;

import hec.rss.model.Element;
import hec.rss.model.ReservoirElement;

/**
 * One of the wrapper classes used to provide tree labels. This
 * class labels a reservoir together with one of its elements.
 * 
 */
public final class ReservoirElementLabel{
    //references to the elements
    private ReservoirElement reservoir;
    Element element;
    
    /**
     * This constructs a reservoir element label from two RSS elements.
     */
    ReservoirElementLabel(ReservoirElement reservoir,Element element){
        super();
        this.reservoir = reservoir;
        this.element = element;
    }     
    
    /**
     * This gives the element labels.
     */
    @Override
    public final String toString(){
        // For example, a reservoir whose toString is "R1" and an element whose toString is "Dam"
        // give "R1-Dam". Both references must be non-null.
        return reservoir.toString() + "-" + element.toString();
    }
    
    /**
     * This gives the element type string for the Element.
     */
    public final String getElementType(){
        return element.getElementType();
    }

}
