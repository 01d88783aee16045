/*
 * Stand-in for the maker's class hec.watershed.map.StationMouseTool (not obtainable). Own code,
 * written from the callers: the button of a station map tool (a ButtonGifStrings with the station
 * image and tip); the caller names the tool's adapter class.
 */
package hec.watershed.map;

import hec.map.ButtonGifStrings;

public class StationMouseTool extends ButtonGifStrings {

	public StationMouseTool() {
		up = "Images/StationTool.gif";
		down = "Images/StationTool.gif";
		over = "Images/StationTool.gif";
		on = "Images/StationTool.gif";
		toolTipText = "Station Tool";
		borderPainted = true;
	}
}
