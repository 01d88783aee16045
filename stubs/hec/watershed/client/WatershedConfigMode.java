/* Stand-in for the maker's class hec.watershed.client.WatershedConfigMode (not obtainable): the
 * mode of the main window that sets up the watershed, with its map tools. Own code, written from
 * the callers. getAvailableOptions() says which tools the mode's tool bar offers (bit 0 the pointer
 * tool, bit 1 zoom, bit 2 pan; other bits, which subclasses may add, have no tool in the
 * stand-in); createModeToolbar() builds the tools from them, the pointer tool with the adapter
 * class getPointerMouseToolClass() gives, the pan tool when hasPanMouseAdapter() says so. */
package hec.watershed.client;

import hec.clientapp.client.ClientMode;
import hec.clientapp.client.HecClientFrame;
import hec.map.ButtonGifStrings;
import hec.map.MapMouseAdapter;
import hec.map.MapToolPanel;
import hec.map.MousePanAdapter;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

import javax.swing.JToggleButton;

public abstract class WatershedConfigMode extends ClientMode
{
	/** Bit of getAvailableOptions(): the pointer tool. */
	protected static final int POINTER_TOOL = 0;
	/** Bit of getAvailableOptions(): the zoom tool. */
	protected static final int ZOOM_TOOL = 1;
	/** Bit of getAvailableOptions(): the pan tool. */
	protected static final int PAN_TOOL = 2;

	public WatershedConfigMode(HecClientFrame frame)
	{
		super(frame);
		setMenuName("Watershed Setup");
		createModeToolbar();
	}

	/** The main window. */
	public HecClientFrame getFrame()
	{
		return _frame;
	}

	/** Whether this is the frame's current mode. */
	public boolean isCurrentMode()
	{
		return _frame != null && _frame.getCurrentMode() == this;
	}

	/** The tools the mode's tool bar offers (see the class comment). */
	protected BitSet getAvailableOptions()
	{
		BitSet options = new BitSet();
		options.set(POINTER_TOOL, getPointerMouseToolClass() != null);
		options.set(ZOOM_TOOL);
		options.set(PAN_TOOL, hasPanMouseAdapter());
		return options;
	}

	/** The mouse adapter of the pointer tool; none here. */
	protected Class<? extends MapMouseAdapter> getPointerMouseToolClass()
	{
		return null;
	}

	/** Whether the tool bar has a pan tool; not here. */
	protected boolean hasPanMouseAdapter()
	{
		return false;
	}

	/** (Re)builds the mode's map tools from getAvailableOptions(). */
	public void createModeToolbar()
	{
		if (_frame == null)
		{
			return;
		}
		BitSet options = getAvailableOptions();
		List<ButtonGifStrings> buttons = new ArrayList<>();
		if (options.get(POINTER_TOOL) && getPointerMouseToolClass() != null)
		{
			ButtonGifStrings gif = new ButtonGifStrings();
			gif.up = "Images/Point.gif";
			gif.down = "Images/Point.gif";
			gif.over = "Images/Point.gif";
			gif.on = "Images/Point.gif";
			gif.toolTipText = "Pointer Tool";
			gif.borderPainted = true;
			gif.adapter = getPointerMouseToolClass().getName();
			buttons.add(gif);
		}
		if (options.get(ZOOM_TOOL))
		{
			ButtonGifStrings gif = new ButtonGifStrings();
			gif.up = "Images/ZoomUp.gif";
			gif.down = "Images/ZoomDown.gif";
			gif.over = "Images/ZoomUp.gif";
			gif.on = "Images/ZoomDown.gif";
			gif.toolTipText = "Zoom Tool";
			gif.borderPainted = true;
			gif.adapter = "hec.map.MouseZoomAdapter";
			gif.cursorType = Cursor.CROSSHAIR_CURSOR;
			buttons.add(gif);
		}
		if (options.get(PAN_TOOL))
		{
			buttons.add(MousePanAdapter.buildDefaultButtonGifStrings());
		}
		MapToolPanel tools = new MapToolPanel(_frame.getMapPanel());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.NONE;
		for (int i = 0; i < buttons.size(); i++)
		{
			// the last tool takes the remaining height, so the tools stay at the top
			gbc.weighty = i == buttons.size() - 1 ? 1.0 : 0.0;
			tools.addToolButton(new JToggleButton(), buttons.get(i), gbc);
		}
		setMapTools(tools);
	}
}
