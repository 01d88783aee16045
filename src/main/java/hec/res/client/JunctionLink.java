/*
 * Holds the junctions at both ends of a link, each with a boolean flag.
 */
package hec.res.client;

import hec.watershed.res.model.JunctionElement;

class JunctionLink {
  JunctionElement startJunction;
  boolean startFlag;
  JunctionElement endJunction;
  boolean endFlag;
}
