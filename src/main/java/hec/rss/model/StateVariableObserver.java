/*
 * Relays name-change notifications from an observed named object to the StateVariable given at
 * construction.
 */
package hec.rss.model;

import hec.lang.NamedType;

import java.util.Observable;
import java.util.Observer;

final class StateVariableObserver implements Observer {
	private StateVariable variable;

	StateVariableObserver(StateVariable variable) {
		this.variable = variable;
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
		// Reacts only when the argument is the string NAME_CHANGED and the source is a NamedType;
		// other updates do nothing.
		if (("NAME_CHANGED".equals(arg)) && (o instanceof NamedType)) {
			variable.nameChanged();
		}
	}
}
