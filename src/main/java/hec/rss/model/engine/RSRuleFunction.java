/*
 * A rule inside the engine: its index (which keys the rule limits and indexed listeners of the
 * series), its priority series and priority at a step, the operating rule it evaluates and the
 * storage functions whose water it may use.
 */
package hec.rss.model.engine;

import hec.rss.model.OpRule;

import java.util.List;

public interface RSRuleFunction {
	public String getName();
	public int getRuleIndex();
	public RSEngineTS getPriorityTS();
	public void setPriorityTS(RSEngineTS ts);
	public int getPriority(int step);
	public OpRule getOpRule();
	public List<StorageFunction> getActiveStorList();
}
