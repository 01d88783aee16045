/* Stand-in for the maker's interface hec.lang.NamedType (not obtainable): an object with a name
 * and a description. Own code, written from the callers. */
package hec.lang;

public interface NamedType
{
	String getName();

	String getDescription();
}
