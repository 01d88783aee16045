/*
 * Stand-in for the maker's interface hec.wqenginecore.LibraryRegistry (not obtainable). Own code,
 * written from the callers: lists the constituent libraries.
 */
package hec.wqenginecore;

import java.util.Collection;

public interface LibraryRegistry {

	Collection<Library> getLibraries();
}
