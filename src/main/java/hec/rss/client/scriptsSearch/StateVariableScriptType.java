/*
 * The scripts of a state variable: initialization, main (computation) and cleanup.
 */
package hec.rss.client.scriptsSearch;

public enum StateVariableScriptType
{
	Init,
	Main,
	Cleanup
}
