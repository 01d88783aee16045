/*
 * Wraps a node shown in the resolve stream names table. At construction it fixes the stream label,
 * whether the label is an index and the display name, so later changes to the node are not
 * reflected.
 */
package hec.rss.client;

import hec.rss.model.Element;
import hec.rss.model.RssNode;
import hec.rss.model.RssSystem;

/**
 * This is a wrapper class for nodes that are displayed in the 
 * Resolve Stream Names table as Strings.
 * It holds a reference to the RssNode, its upstream element and its
 * stream label. The toString() method is overridden in this class to
 * return the system's human readable name for the node.
 */
final class ResolvedStreamName {

    //references to the RSS model objects of interest
    RssNode node;

    private Element upstreamElement;
    private String displayName;

    //this is the current label for a stream associated with the node
    //it will be either the stream name string or the stream index string
    String streamLabel;

    //flags showing stream index use (true ==> index, false ==> stream name)
    boolean usesIndex;


    //Constructor; takes the node and the system that supplies its display name
    ResolvedStreamName(RssNode node, RssSystem system){
        super();
        this.node = node;
        // The upstream element is read once here; getUpstreamElementType reports on this captured
        // reference.
        upstreamElement = this.node.getUpstreamElement();

        //Decide if this is to be labeled using a name or an index
        if(node.getStreamName() !=null && node.getStreamName().length() > 0){
            // A non-null, non-empty stream name becomes the label.
            streamLabel = node.getStreamName();
            usesIndex = false;
        }
        else{
            // Without a usable name, the stream index is shown instead, for example 3 becomes "3",
            // and usesIndex records that choice.
            streamLabel = Integer.toString(node.getStreamIndex());
            usesIndex = true;
        }
        // The display name is looked up in the system using the node's name as the key.
        displayName = system.getNameForKeyString(node.getName());
    }

    /**
     * overrides the super class method.
     */
    @Override
    public final String toString(){
        return this.displayName;
    }

    public final String getUpstreamElementType(){
        // Returns an empty string rather than null when the node had no upstream element.
        String upstreamType = "";
        if(upstreamElement != null)
            upstreamType = upstreamElement.getElementType();
        return upstreamType;
    }
}
