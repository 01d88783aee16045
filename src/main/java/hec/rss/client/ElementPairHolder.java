/*
 * Plain container pairing a connectivity rule with its element binding, plus a free tag object.
 */
package hec.rss.client;

import hec.rss.model.ConnectivityRule;
import hec.rss.model.ElementBinding;

/**
 * ElementPairHolder class... just a container for connectivity info.
 */
final class ElementPairHolder{
    
    /**
     * The connectivity rule, an associated object and the binding.
     */
    ConnectivityRule model;
    /**
     * The constructor never sets the tag, so it stays null until a caller assigns it.
     */
    Object tag;
    ElementBinding binding;
    
    
    /**
     * Creates an Element Pair Holder with the passed connectivity rule and ElementBinding.
     * @param crule               The connectivity rule.
     * @param binding             The ElementBinding that holds the two objects in
     *                            the connectivity rule.
     */
    ElementPairHolder(ConnectivityRule crule, ElementBinding binding)
    {
        this.model = crule;
        this.binding = binding;
    }
}
