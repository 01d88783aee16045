/* Stand-in for the maker's class hec.clientapp.client.HecClientFrame (not obtainable): the main
 * window of the host program. Own code, written from the callers: a map panel in the middle, a
 * bar of mode buttons with the current mode's tool-bar components above it, a message area below,
 * and a menu bar of a File menu (Exit), the current mode's menus and a Tools menu (the Options
 * dialog, made of the modes' option panels, and the map window's properties). The modes register
 * themselves when they are made (ClientMode's constructor); the start makes one current. */
package hec.clientapp.client;

import hec.map.MapPanel;
import hec.map.appInterface.MapApplicationFrame;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.WindowConstants;

import rma.swing.DefaultJPanel;

public class HecClientFrame extends JFrame implements MapApplicationFrame
{
	private final MapPanel _mapPanel;
	private final JPanel _modeBar = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
	private final ButtonGroup _modeButtons = new ButtonGroup();
	private final JPanel _modeToolBar = new JPanel();
	private final JTextArea _messages = new JTextArea(3, 60);
	private final JMenu _fileMenu = new JMenu("File");
	private final JMenu _toolsMenu = new JMenu("Tools");
	private final List<ClientMode> _modes = new ArrayList<>();
	private final List<AbstractButton> _modeButtonList = new ArrayList<>();
	private ClientMode _currentMode;

	public HecClientFrame(String title)
	{
		super(title);
		_mapPanel = new MapPanel();
		_modeToolBar.setLayout(new BoxLayout(_modeToolBar, BoxLayout.X_AXIS));
		JPanel north = new JPanel(new BorderLayout());
		north.add(_modeBar, BorderLayout.NORTH);
		north.add(_modeToolBar, BorderLayout.CENTER);
		_messages.setEditable(false);
		JScrollPane messages = new JScrollPane(_messages);
		messages.setBorder(BorderFactory.createTitledBorder("Messages"));
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(north, BorderLayout.NORTH);
		getContentPane().add(_mapPanel, BorderLayout.CENTER);
		getContentPane().add(messages, BorderLayout.SOUTH);

		JMenuItem exit = new JMenuItem("Exit");
		exit.addActionListener(e -> exitAction());
		_fileMenu.add(exit);
		JMenuItem options = new JMenuItem("Options...");
		options.addActionListener(e -> optionsAction());
		_toolsMenu.add(options);
		JMenuItem mapWindow = new JMenuItem("Map Window Properties...");
		mapWindow.addActionListener(this::menuItemGeoDialog_Action);
		_toolsMenu.add(mapWindow);
		setJMenuBar(new JMenuBar());
		rebuildMenus();

		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				exitAction();
			}
		});
		setSize(1000, 750);
	}

	@Override
	public MapPanel getMapPanel()
	{
		return _mapPanel;
	}

	/** The File menu, shown whatever the mode; the program adds its items above Exit. */
	public JMenu getFileMenu()
	{
		return _fileMenu;
	}

	/** Adds a mode (a button in the mode bar); ClientMode's constructor calls it. */
	public void addMode(ClientMode mode)
	{
		if (mode == null || _modes.contains(mode))
		{
			return;
		}
		_modes.add(mode);
		JToggleButton button = new JToggleButton(mode.toString());
		button.addActionListener(e -> setCurrentMode(mode));
		_modeButtons.add(button);
		_modeButtonList.add(button);
		_modeBar.add(button);
		_modeBar.revalidate();
		_modeBar.repaint();
	}

	/**
	 * Removes a mode (letting it save its managers, then closing it); when it was current, the first
	 * other mode becomes current.
	 */
	public void removeMode(ClientMode mode)
	{
		int index = _modes.indexOf(mode);
		if (index < 0)
		{
			return;
		}
		mode.validateManagers();
		if (_currentMode == mode)
		{
			setCurrentMode(_modes.size() > 1 ? _modes.get(index == 0 ? 1 : 0) : null);
		}
		mode.modeClosing();
		_modes.remove(index);
		AbstractButton button = _modeButtonList.remove(index);
		_modeButtons.remove(button);
		_modeBar.remove(button);
		_modeBar.revalidate();
		_modeBar.repaint();
	}

	/**
	 * Makes a mode current: its menus and tool-bar components replace those of the mode before,
	 * its map tools go to the map panel and it redraws its managers (updateManagerMaps).
	 */
	public void setCurrentMode(ClientMode mode)
	{
		if (mode != null && !_modes.contains(mode))
		{
			addMode(mode);
		}
		_currentMode = mode;
		int index = _modes.indexOf(mode);
		if (index >= 0)
		{
			_modeButtonList.get(index).setSelected(true);
			_modeButtonList.get(index).setText(mode.toString());
		}
		_modeToolBar.removeAll();
		if (mode != null)
		{
			for (JPanel component : mode.getToolBarComponents())
			{
				_modeToolBar.add(component);
			}
			if (mode._mapTools != null)
			{
				_mapPanel.setMapTools(mode._mapTools);
			}
		}
		_modeToolBar.revalidate();
		_modeToolBar.repaint();
		rebuildMenus();
		if (mode != null)
		{
			mode.updateManagerMaps();
		}
	}

	/** Shows a mode's menus again after they changed. */
	void modeChanged(ClientMode mode)
	{
		int index = _modes.indexOf(mode);
		if (index >= 0)
		{
			_modeButtonList.get(index).setText(mode.toString());
		}
		if (mode == _currentMode)
		{
			rebuildMenus();
		}
	}

	private void rebuildMenus()
	{
		JMenuBar bar = getJMenuBar();
		bar.removeAll();
		bar.add(_fileMenu);
		if (_currentMode != null)
		{
			for (JMenu menu : _currentMode.getMenus())
			{
				bar.add(menu);
			}
		}
		bar.add(_toolsMenu);
		bar.revalidate();
		bar.repaint();
	}

	/** The modes, in the order of the mode bar. */
	List<ClientMode> modes()
	{
		return new ArrayList<>(_modes);
	}

	public ClientMode getCurrentMode()
	{
		return _currentMode;
	}

	/** The current mode (the same as getCurrentMode). */
	public ClientMode getCurrentModule()
	{
		return _currentMode;
	}

	/** The mode of that class (or a subclass), or null. */
	public ClientMode getModeByClass(Class<?> modeClass)
	{
		for (ClientMode mode : _modes)
		{
			if (modeClass != null && modeClass.isInstance(mode))
			{
				return mode;
			}
		}
		return null;
	}

	/** Adds a line to the message area (and to standard output). */
	public void printMessage(String message)
	{
		System.out.println(message);
		Runnable append = () -> {
			_messages.append(message + "\n");
			_messages.setCaretPosition(_messages.getDocument().getLength());
		};
		if (java.awt.EventQueue.isDispatchThread())
		{
			append.run();
		}
		else
		{
			java.awt.EventQueue.invokeLater(append);
		}
	}

	public void setWaitCursor()
	{
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	public void setDefaultCursor()
	{
		setCursor(Cursor.getDefaultCursor());
	}

	/** Gives the map panel the current mode's map tools again, so that its glyphs follow the tool. */
	public void setGlyphStateFromToolbar()
	{
		if (_currentMode != null && _currentMode._mapTools != null)
		{
			_mapPanel.setMapTools(_currentMode._mapTools);
		}
	}

	/** Shows the properties of the map window (the size of its drawing area, and its scale). */
	public void menuItemGeoDialog_Action(ActionEvent e)
	{
		String text = "Map window: " + _mapPanel.viewport().getWidth() + " x " + _mapPanel.viewport().getHeight() + " pixels\n"
			+ "Scale: " + _mapPanel.scale();
		JOptionPane.showMessageDialog(this, text, "Map Window Properties", JOptionPane.INFORMATION_MESSAGE);
	}

	/** The Options dialog: one tab per option panel of the modes; OK saves every panel. */
	private void optionsAction()
	{
		JTabbedPane tabs = new JTabbedPane();
		List<DefaultJPanel> panels = new ArrayList<>();
		for (ClientMode mode : _modes)
		{
			DefaultJPanel[] modePanels = mode.getModuleOptionsPanels();
			if (modePanels == null)
			{
				continue;
			}
			for (DefaultJPanel panel : modePanels)
			{
				if (panel != null && !panels.contains(panel))
				{
					panel.fillPanel();
					panels.add(panel);
					tabs.addTab(panel.getName() != null ? panel.getName() : mode.toString(), panel);
				}
			}
		}
		if (panels.isEmpty())
		{
			JOptionPane.showMessageDialog(this, "No options to set.", "Options", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		JDialog dialog = new JDialog(this, "Options", true);
		JButton ok = new JButton("OK");
		JButton cancel = new JButton("Cancel");
		ok.addActionListener(e -> {
			// a field that refuses its value keeps the focus: nothing is saved past it
			if (dialog.getFocusOwner() instanceof JComponent field && field.getInputVerifier() != null
				&& !field.getInputVerifier().verify(field))
			{
				return;
			}
			for (DefaultJPanel panel : panels)
			{
				if (!panel.savePanel())
				{
					tabs.setSelectedComponent(panel);
					return;
				}
			}
			dialog.dispose();
		});
		cancel.addActionListener(e -> dialog.dispose());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		dialog.getContentPane().add(tabs, BorderLayout.CENTER);
		dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
		dialog.pack();
		dialog.setLocationRelativeTo(this);
		dialog.setVisible(true);
	}

	/** Asks every mode to save its modified managers (validateManagers); false when one stops. */
	boolean validateManagers()
	{
		for (ClientMode mode : _modes)
		{
			if (!mode.validateManagers())
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Closes every mode, saves the open workspace's list of managers, then ends the program (unless
	 * a mode stops it when asked to save its managers).
	 */
	private void exitAction()
	{
		if (!validateManagers())
		{
			return;
		}
		for (ClientMode mode : new ArrayList<>(_modes))
		{
			mode.modeClosing();
		}
		if (ClientApp.Workspace() != null)
		{
			ClientApp.Workspace().saveWorkspace();
		}
		dispose();
		System.exit(0);
	}
}
