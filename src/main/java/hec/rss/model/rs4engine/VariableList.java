/*
 * The names of the series and nodes of a routing graph, in the order they were first met; the
 * builder looks a name up with indexOf before adding it, so each name stands once.
 */
package hec.rss.model.rs4engine;

import java.util.ArrayList;

@SuppressWarnings("serial")
final class VariableList extends ArrayList<String> {
}
