/*
 * Stand-in for the maker's interface hec.wqenginecore.Library (not obtainable). Own code, written
 * from the callers: a named library of constituents.
 */
package hec.wqenginecore;

import java.util.Set;

public interface Library {

	String getName();

	String getDisplayName();

	Set<Constituent> listConstituents();
}
