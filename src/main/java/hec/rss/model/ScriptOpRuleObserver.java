/*
 * Forwards name-change notifications from an observed named object to the ScriptOpRule it was
 * built for.
 */
package hec.rss.model;

import hec.lang.NamedType;

import java.util.Observable;
import java.util.Observer;

final class ScriptOpRuleObserver implements Observer {
	private ScriptOpRule rule;

	ScriptOpRuleObserver(ScriptOpRule rule) {
		this.rule = rule;
	}

	/**
	 * This method is called whenever the observed object is changed. An
	 * application calls an <tt>Observable</tt> object's
	 * <code>notifyObservers</code> method to have all the object's observers
	 * notified of the change.
	 * 
	 * @param o
	 *            the observable object.
	 * @param arg
	 *            an argument passed to the <code>notifyObservers</code> method.
	 */
	public final void update(Observable o, Object arg) {
		// Only the exact NAME_CHANGED argument from a NamedType reaches the rule; every other
		// notification is ignored.
		if (("NAME_CHANGED".equals(arg)) && (o instanceof NamedType)) {
			rule.nameChanged();
		}
	}
}
