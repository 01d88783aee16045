/*
 * Stand-in for the maker's class hec.model.Conditional (not obtainable). Own code, written from
 * the callers: one branch of an IF block (ConditionalBlock), of type IF (0), ELSE IF (1) or ELSE
 * (2), holding an ordered list of objects (rules, nested blocks); the first has the top priority.
 */
package hec.model;

import java.util.ArrayList;
import java.util.List;

public class Conditional {

	public static final int IF = 0;
	public static final int ELSE_IF = 1;
	public static final int ELSE = 2;

	private int _conditionalType;
	/** the branch's objects, highest priority first (a subclass may keep its own entries here) */
	protected final List<Object> _objects = new ArrayList<>();

	public Conditional() {
		this(IF);
	}

	public Conditional(int conditionalType) {
		_conditionalType = conditionalType;
	}

	public int getConditionalType() {
		return _conditionalType;
	}

	/** The branch's objects, highest priority first (the list itself). */
	public List<Object> getConditionalChildren() {
		return _objects;
	}

	/** Moves the object to the top priority; false when the branch does not hold it. */
	public boolean moveToTopPriority(Object object) {
		if (!_objects.remove(object)) {
			return false;
		}
		_objects.add(0, object);
		return true;
	}

	/** Moves the object to the lowest priority; false when the branch does not hold it. */
	public boolean moveToBottomPriority(Object object) {
		if (!_objects.remove(object)) {
			return false;
		}
		_objects.add(object);
		return true;
	}

	/** Swaps the object with the one above it; false when it is first or not held. */
	public boolean increaseConditionalObjectPriority(Object object) {
		int i = _objects.indexOf(object);
		if (i <= 0) {
			return false;
		}
		_objects.set(i, _objects.get(i - 1));
		_objects.set(i - 1, object);
		return true;
	}

	/** Swaps the object with the one below it; false when it is last or not held. */
	public boolean decreaseConditionalObjectPriority(Object object) {
		int i = _objects.indexOf(object);
		if (i < 0 || i >= _objects.size() - 1) {
			return false;
		}
		_objects.set(i, _objects.get(i + 1));
		_objects.set(i + 1, object);
		return true;
	}

	@Override
	public String toString() {
		switch (_conditionalType) {
			case IF:
				return "IF";
			case ELSE_IF:
				return "ELSE IF";
			case ELSE:
				return "ELSE";
			default:
				return "Conditional";
		}
	}
}
