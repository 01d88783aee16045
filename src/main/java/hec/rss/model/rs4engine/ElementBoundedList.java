/*
 * A bounded edge that also owns one equation element, which subclasses create and update as nodes
 * attach.
 */
package hec.rss.model.rs4engine;

public abstract class ElementBoundedList<E extends StatefulEquation> extends BoundedNodeList {
    private E element;

    protected E getElement() {
        return element;
    }

    protected void setElement(E element) {
        this.element = element;
    }
}
