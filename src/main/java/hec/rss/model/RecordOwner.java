/*
 * The owner of an import record: the rule (or zone) whose connection the record resolves, and the
 * kind of connection (ConnectivityRule.getType; 5 needs no resolving).
 */
package hec.rss.model;

public interface RecordOwner {

	Object getRule();

	int getType();
}
