/*
 * Told of a search request made in the state-variable script search dialog.
 */
package hec.rss.client.scriptsSearch;

public interface ScriptsSearchListener
{
	void search(ScriptSearchCriteria criteria);
}
