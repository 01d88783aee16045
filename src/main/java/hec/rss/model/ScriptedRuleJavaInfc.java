/*
 * The Java form of a scripted rule: a user class named by the rule (loaded with Class.forName,
 * no-argument constructor) implements it instead of the Jython functions initRuleScript and
 * runRuleScript.
 */
package hec.rss.model;

import hec.model.RunTimeStep;

public interface ScriptedRuleJavaInfc {

	/** runs once per compute, before the first step */
	void initRuleScript(ScriptOpRule currentRule, RssSystem network);

	/**
	 * runs on each step; returns the rule's OpValue for the step (anything else, or null, leaves
	 * the step without a value)
	 */
	Object runRuleScript(ScriptOpRule currentRule, RssSystem network, RunTimeStep currentRuntimestep);
}
