/* Part of the stand-in for the maker's script-builder library (not obtainable): what
 * AbstractScriptBuilderPanel needs of the network whose objects it lists (its field _network). The
 * project's network class implements it. Own code, written from the callers. */
package mil.army.usace.hec.script.gui;

import java.util.List;
import java.util.Vector;

public interface ScriptNetwork
{
	/** Brings the network's list of time-series records up to date (called before a tree is built). */
	void updateTSProxyList();

	/** The network's objects of a class (elements, global variables), in the network's order. */
	Vector getElementVectorByClass(Class objectClass);

	/** The network's state variables. */
	List getStateVariableList();
}
