/*
 * Stand-in for the maker's class hec.map.ButtonGifStrings (not obtainable). Own code, written from
 * the callers: what makes one map tool button: its images (resource or file paths) when up,
 * pressed, under the mouse and selected, its tool tip, cursor type (java.awt.Cursor), whether its
 * border is painted and the class name of the mouse adapter the tool installs (see MapToolPanel).
 */
package hec.map;

import java.awt.Cursor;

public class ButtonGifStrings {

	public String up;
	public String down;
	public String over;
	public String on;
	public String toolTipText;
	public int cursorType = Cursor.DEFAULT_CURSOR;
	public boolean borderPainted;
	public String adapter;

	public ButtonGifStrings() {
	}
}
