/* Stand-in for the maker's interface rma.lang.Modifiable (not obtainable): an object that keeps a
 * modified flag. */
package rma.lang;

public interface Modifiable
{
	boolean isModified();

	void setModified(boolean modified);
}
