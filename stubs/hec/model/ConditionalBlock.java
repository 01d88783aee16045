/*
 * Stand-in for the maker's class hec.model.ConditionalBlock (not obtainable). Own code, written
 * from the callers: a named IF block, an ordered list of branches (Conditional: IF, ELSE IF...,
 * and at most one ELSE, last).
 */
package hec.model;

import hec.lang.NamedType;

import java.util.ArrayList;
import java.util.List;

public class ConditionalBlock implements NamedType {

	private String _name;
	private String _description;
	private final List<Conditional> _conditionals = new ArrayList<>();

	public ConditionalBlock() {
	}

	@Override
	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	@Override
	public String getDescription() {
		return _description;
	}

	public void setDescription(String description) {
		_description = description;
	}

	/** Appends a branch. */
	public void addConditional(Conditional conditional) {
		_conditionals.add(conditional);
	}

	/** Removes a branch; false when the block does not hold it. */
	public boolean remove(Object conditional) {
		return _conditionals.remove(conditional);
	}

	/** The branches in order (the list itself). */
	public List<Conditional> getConditionals() {
		return _conditionals;
	}

	/** Whether the last branch is an ELSE. */
	public boolean hasElse() {
		return !_conditionals.isEmpty()
				&& _conditionals.get(_conditionals.size() - 1).getConditionalType() == Conditional.ELSE;
	}

	@Override
	public String toString() {
		return _name;
	}
}
