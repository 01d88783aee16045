/*
 * Holds one recorded progress callback: its message text, its message type and an optional
 * progress value, each null when the callback did not give it.
 */
package hec.rss.wq.model;

import hec.ui.ProgressListener.MessageType;

final class ProgressMessage {
	
	// MEMBER VARIABLES
	//-----------------
	private String text = null;
	private MessageType type = null;
	/**
	 * The value is an Integer so that null can mean no value was given.
	 */
	private Integer value = null;
	
	// CONSTRUCTORS
	//-------------
	public ProgressMessage() { }
	public ProgressMessage(String  text, MessageType type) {
		this.text = text;
		this.type = type;
	}
	public ProgressMessage(String  text, MessageType type, Integer value) {
		this.text = text;
		this.type = type;
		this.value = value;
	}
	
	// METHODS
	//--------
	public String getText() {
		return this.text;
	}
	public MessageType getType() {
		return this.type;
	}
	public Integer getValue() {
		return this.value;
	}
}
