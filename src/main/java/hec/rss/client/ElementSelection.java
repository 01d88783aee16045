/*
 * Pairs an Element with a selected flag, which starts out false.
 */
package hec.rss.client;

import hec.rss.model.Element;

final class ElementSelection {

    Element element;
    boolean selected;

    ElementSelection(Element element){
        super();
        this.element = element;
    }
}
