/*
 * Points an operation set at an IF block whose branches choose release allocation sets; it keeps
 * the name and description it was given.
 */
package hec.rss.model;

import hec.model.ConditionalBlock;

import java.io.Serializable;

public class ReleaseAllocationConditionalBlockRef implements ReleaseAllocationObject, Serializable {

	private ConditionalBlock _block;
	private String _name = "";
	private String _description = "";

	public ReleaseAllocationConditionalBlockRef(ConditionalBlock block) {
		_block = block;
	}

	public ConditionalBlock getConditionalBlock() {
		return _block;
	}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	public String getDescription() {
		return _description;
	}

	public void setDescription(String description) {
		_description = description;
	}

	@Override
	public String toString() {
		return _name;
	}
}
