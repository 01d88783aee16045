/*
 * A global variable whose value comes from outside the run (a script or a plug-in).
 */
package hec.rss.model.globalvariable;

public class ExternalGlobalVariable extends GlobalVariable {

	public ExternalGlobalVariable(String name) {
		super(name);
	}

	@Override
	public GlobalVariableType getType() {
		return GlobalVariableType.EXTERNAL;
	}
}
