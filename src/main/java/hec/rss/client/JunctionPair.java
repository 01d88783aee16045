/*
 * A plain data holder whose package-private fields are read and written directly. Both junctions
 * start as null and both flags start as false.
 */
package hec.rss.client;

import hec.rss.model.JunctionElement;

/**
 * A pair of junction elements. Holds the first junction element, a flag for
 * that element, the second junction element and a flag for that element.
 */
class JunctionPair {

    JunctionElement firstJunction = null;
    boolean firstFlag;
    JunctionElement secondJunction = null;
    boolean secondFlag;
}
