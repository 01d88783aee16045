/*
 * Stand-in for the maker's class hec.map.MapToolPanel (not obtainable). Own code, written from the
 * callers: the column of tool buttons of a map panel. addToolButton dresses a button from its
 * ButtonGifStrings (images found as resources or files; the tool tip's initials when there are
 * none) and adds it with the given constraints; one tool is selected at a time, the first added
 * to begin with. While the panel is the map panel's tools (MapPanel.setMapTools), the selected
 * tool's adapter (ButtonGifStrings.adapter, made once per tool with its constructor (MapPanel,
 * MapCanvas)) listens to the canvas; a tool whose adapter class cannot be made is disabled.
 */
package hec.map;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseListener;
import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class MapToolPanel extends JPanel {

	private final MapPanel _mapPanel;
	private final ButtonGroup _group = new ButtonGroup();
	private final Map<AbstractButton, ButtonGifStrings> _tools = new LinkedHashMap<>();
	private final Map<AbstractButton, MouseListener> _adapters = new HashMap<>();
	private AbstractButton _selected;

	public MapToolPanel(MapPanel mapPanel) {
		super(new GridBagLayout());
		_mapPanel = mapPanel;
	}

	/** Adds a tool button (see the class comment). */
	public void addToolButton(AbstractButton button, ButtonGifStrings gif, GridBagConstraints gbc) {
		ImageIcon up = icon(gif.up);
		if (up != null) {
			button.setIcon(up);
			button.setPressedIcon(icon(gif.down));
			button.setRolloverIcon(icon(gif.over));
			button.setSelectedIcon(icon(gif.on));
		} else {
			button.setText(initials(gif.toolTipText));
		}
		button.setToolTipText(gif.toolTipText);
		button.setBorderPainted(gif.borderPainted);
		button.setFocusPainted(false);
		_group.add(button);
		_tools.put(button, gif);
		button.addActionListener(e -> select(button));
		add(button, gbc);
		if (_selected == null) {
			select(button);
		}
	}

	/** Makes the selected tool handle the map's mouse; MapPanel.setMapTools calls it. */
	void activate() {
		if (_selected != null) {
			_mapPanel.setMouseAdapter(_adapters.computeIfAbsent(_selected, this::createAdapter));
		}
	}

	private void select(AbstractButton button) {
		_selected = button;
		button.setSelected(true);
		if (_mapPanel.getMapTools() == this) {
			activate();
		}
	}

	private MouseListener createAdapter(AbstractButton button) {
		ButtonGifStrings gif = _tools.get(button);
		if (gif.adapter == null) {
			return null;
		}
		try {
			Object adapter = Class.forName(gif.adapter).getConstructor(MapPanel.class, MapCanvas.class)
					.newInstance(_mapPanel, _mapPanel.viewport());
			if (adapter instanceof MapMouseAdapter && gif.cursorType != Cursor.DEFAULT_CURSOR) {
				((MapMouseAdapter) adapter).setCursor(Cursor.getPredefinedCursor(gif.cursorType));
			}
			return (MouseListener) adapter;
		} catch (ReflectiveOperationException | ClassCastException | LinkageError e) {
			System.err.println("MapToolPanel: no map tool " + gif.adapter + ": " + e);
			button.setEnabled(false);
			return null;
		}
	}

	private static ImageIcon icon(String path) {
		if (path == null) {
			return null;
		}
		URL url = MapToolPanel.class.getClassLoader().getResource(path);
		if (url != null) {
			return new ImageIcon(url);
		}
		return new File(path).isFile() ? new ImageIcon(path) : null;
	}

	private static String initials(String text) {
		if (text == null || text.isBlank()) {
			return "?";
		}
		StringBuilder initials = new StringBuilder();
		for (String word : text.trim().split("\\s+")) {
			if (initials.length() < 2 && Character.isLetter(word.charAt(0))) {
				initials.append(word.charAt(0));
			}
		}
		return initials.toString();
	}
}
