/*
 * The compute configuration file editor, a program of its own: a window that opens, edits and
 * saves a compute configuration file, the list of what a batch compute computes (watersheds, in
 * each the simulations, in each the alternatives whose runs are computed), and starts that
 * compute. The File menu holds Save, Save As, the recently used files and Exit; closing the
 * window exits too, after asking to save a changed file.
 *
 * The file is plain text, one entry a line, each entry belonging to the last entry of the level
 * above it ('#' starts a comment):
 *
 *   Watershed=/data/Basin
 *   Simulation=Sim 1
 *   Alternative=Alt
 *
 * A watershed is a watershed directory; a simulation is named as its directory under the
 * watershed's rss/simulations; an alternative as its file (without ".alt") in the simulation's rss
 * directory. Compute saves the file and starts the server program with the batch-compute script
 * ComputeConfigFile.py (a resource beside this class) and the file.
 */
package hec.rss.util;

import hec.event.FileSelectedEvent;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class ComputeConfigFileEditor extends JFrame
{
	static final String TITLE = "Compute Configuration File Editor";
	/** The program the compute starts: the server program, which runs the script it is given. */
	static final String SERVER_CLASS = "hec.rss.server.RssRMIServer";
	/** The batch-compute script, a resource beside this class. */
	static final String COMPUTE_SCRIPT = "ComputeConfigFile.py";
	private static final String WATERSHED = "Watershed";
	private static final String SIMULATION = "Simulation";
	private static final String ALTERNATIVE = "Alternative";
	private static final int MAX_RECENT = 5;

	final ConfigFilePanel _panel;
	private final JMenu _fileMenu = new JMenu("File");
	/** The file on show, or null for a new one. */
	private File _file;
	private boolean _modified;

	public ComputeConfigFileEditor()
	{
		super(TITLE);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowExitAdapter(this));
		_panel = new ConfigFilePanel();
		getContentPane().add(_panel);
		JMenuBar menuBar = new JMenuBar();
		menuBar.add(_fileMenu);
		setJMenuBar(menuBar);
		buildFileMenu();
		setSize(750, 500);
	}

	/** Shows the editor, with the file of the first argument when one is given. */
	public static void main(String[] args)
	{
		EventQueue.invokeLater(() -> {
			ComputeConfigFileEditor editor = new ComputeConfigFileEditor();
			if (args.length > 0)
			{
				editor.loadFile(args[0]);
			}
			editor.setLocationRelativeTo(null);
			editor.setVisible(true);
		});
	}

	/** Save, Save As, the recent files (each item's name holds its path), Exit. */
	private void buildFileMenu()
	{
		_fileMenu.removeAll();
		JMenuItem item = new JMenuItem("Save");
		item.addActionListener(new SaveActionListener(this));
		_fileMenu.add(item);
		item = new JMenuItem("Save As...");
		item.addActionListener(new SaveAsActionListener(this));
		_fileMenu.add(item);
		_fileMenu.addSeparator();
		for (String path : recentFiles())
		{
			item = new JMenuItem(path);
			item.setName(path);
			item.addActionListener(new LoadFileActionListener(this));
			_fileMenu.add(item);
		}
		_fileMenu.addSeparator();
		item = new JMenuItem("Exit");
		item.addActionListener(new ExitActionListener(this));
		_fileMenu.add(item);
	}

	private static Preferences preferences()
	{
		return Preferences.userNodeForPackage(ComputeConfigFileEditor.class);
	}

	/** The recently used files, the last used first. */
	static List<String> recentFiles()
	{
		List<String> files = new ArrayList<>();
		for (int i = 0; i < MAX_RECENT; i++)
		{
			String path = preferences().get("recent" + i, null);
			if (path != null)
			{
				files.add(path);
			}
		}
		return files;
	}

	private void addRecentFile(File file)
	{
		List<String> files = recentFiles();
		files.remove(file.getPath());
		files.add(0, file.getPath());
		for (int i = 0; i < MAX_RECENT; i++)
		{
			if (i < files.size())
			{
				preferences().put("recent" + i, files.get(i));
			}
		}
		buildFileMenu();
	}

	void setModified(boolean modified)
	{
		_modified = modified;
		setTitle(TITLE + (_file == null ? "" : " - " + _file.getPath()) + (modified ? " *" : ""));
	}

	boolean isModified()
	{
		return _modified;
	}

	File getFile()
	{
		return _file;
	}

	/**
	 * Asks to save a changed file.
	 * @return false when the user cancelled or the save failed
	 */
	private boolean askToSave()
	{
		if (!_modified)
		{
			return true;
		}
		int answer = JOptionPane.showConfirmDialog(this, "Save the changes to the configuration?", TITLE,
			JOptionPane.YES_NO_CANCEL_OPTION);
		return answer == JOptionPane.NO_OPTION || (answer == JOptionPane.YES_OPTION && saveForm());
	}

	/** Ends the program (closes the window) after asking to save a changed file. */
	public void exitAppAction()
	{
		if (askToSave())
		{
			dispose();
		}
	}

	/**
	 * Shows the configuration of the file (after asking to save a changed one).
	 * @return whether it was read
	 */
	public boolean loadFile(String path)
	{
		if (path == null || path.trim().isEmpty() || !askToSave())
		{
			return false;
		}
		File file = new File(path.trim());
		DefaultMutableTreeNode root;
		try
		{
			root = readConfigFile(file);
		}
		catch (IOException e)
		{
			JOptionPane.showMessageDialog(this, "Cannot read " + file + ":\n" + e.getMessage(), TITLE,
				JOptionPane.ERROR_MESSAGE);
			_panel._pathField.setText(_file == null ? "" : _file.getPath());
			return false;
		}
		_file = file;
		_panel.setRoot(root);
		_panel._pathField.setText(file.getPath());
		setModified(false);
		addRecentFile(file);
		return true;
	}

	/** Saves the configuration to its file (to a chosen one when it has none); false when not saved. */
	public boolean saveForm()
	{
		return _file == null ? saveFormAs() : saveTo(_file);
	}

	/** Saves the configuration to a chosen file; false when none was chosen or it was not saved. */
	public boolean saveFormAs()
	{
		JFileChooser chooser = new JFileChooser(_file);
		chooser.setDialogTitle("Save Configuration As");
		if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
		{
			return false;
		}
		return saveTo(chooser.getSelectedFile());
	}

	private boolean saveTo(File file)
	{
		try
		{
			writeConfigFile(_panel._root, file);
		}
		catch (IOException e)
		{
			JOptionPane.showMessageDialog(this, "Cannot save " + file + ":\n" + e.getMessage(), TITLE,
				JOptionPane.ERROR_MESSAGE);
			return false;
		}
		_file = file;
		_panel._pathField.setText(file.getPath());
		setModified(false);
		addRecentFile(file);
		return true;
	}

	/** Writes the tree under the root as a configuration file. */
	static void writeConfigFile(DefaultMutableTreeNode root, File file) throws IOException
	{
		List<String> lines = new ArrayList<>();
		lines.add("# compute configuration: watersheds, their simulations and the alternatives to compute");
		Enumeration<?> nodes = root.preorderEnumeration();
		while (nodes.hasMoreElements())
		{
			Object node = nodes.nextElement();
			if (node instanceof ConfigNode)
			{
				lines.add(((ConfigNode) node).kind() + "=" + ((ConfigNode) node).getUserObject());
			}
		}
		Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
	}

	/**
	 * Reads a configuration file into a tree under a "Watersheds" root.
	 * @throws IOException when it cannot be read, or an entry is of no known kind or has no entry
	 *             above it to belong to
	 */
	static DefaultMutableTreeNode readConfigFile(File file) throws IOException
	{
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("Watersheds");
		DefaultMutableTreeNode watershed = null;
		DefaultMutableTreeNode simulation = null;
		int number = 0;
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8))
		{
			number++;
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#"))
			{
				continue;
			}
			int eq = line.indexOf('=');
			String kind = eq < 0 ? line : line.substring(0, eq).trim();
			String value = eq < 0 ? "" : line.substring(eq + 1).trim();
			if (WATERSHED.equalsIgnoreCase(kind) && !value.isEmpty())
			{
				watershed = new WatershedNode(value);
				root.add(watershed);
				simulation = null;
			}
			else if (SIMULATION.equalsIgnoreCase(kind) && !value.isEmpty() && watershed != null)
			{
				simulation = new SimulationNode(value);
				watershed.add(simulation);
			}
			else if (ALTERNATIVE.equalsIgnoreCase(kind) && !value.isEmpty() && simulation != null)
			{
				simulation.add(new AlternativeNode(value));
			}
			else
			{
				throw new IOException("line " + number + ": not a watershed, or a simulation or alternative under one: "
					+ line);
			}
		}
		return root;
	}

	/**
	 * The command of the batch compute of a configuration file: this Java with this class path
	 * starts the server program with the compute script and the file.
	 */
	static String computeCommand(File configFile) throws IOException
	{
		return new File(new File(System.getProperty("java.home"), "bin"), "java").getPath() + " -cp "
			+ System.getProperty("java.class.path") + " " + SERVER_CLASS + " " + computeScript() + " "
			+ configFile.getAbsolutePath();
	}

	/** The path of the compute script: the resource's own file, or a copy when it is in a jar. */
	static String computeScript() throws IOException
	{
		URL url = ComputeConfigFileEditor.class.getResource(COMPUTE_SCRIPT);
		if (url == null)
		{
			throw new IOException("The compute script " + COMPUTE_SCRIPT + " is missing");
		}
		if ("file".equals(url.getProtocol()))
		{
			try
			{
				return new File(url.toURI()).getPath();
			}
			catch (URISyntaxException e)
			{
				throw new IOException(e);
			}
		}
		Path copy = Files.createTempFile("ComputeConfigFile", ".py");
		try (InputStream in = url.openStream())
		{
			Files.copy(in, copy, StandardCopyOption.REPLACE_EXISTING);
		}
		return copy.toString();
	}

	/** The names of the files matching the glob under the folder (none when it is missing). */
	static List<Path> findFiles(File folder, String glob, boolean skipRss)
	{
		List<Path> found = new ArrayList<>();
		if (folder != null && folder.isDirectory())
		{
			try
			{
				Files.walkFileTree(folder.toPath(),
					new FileMatchVisitor(skipRss, FileSystems.getDefault().getPathMatcher("glob:" + glob), found));
			}
			catch (IOException e)
			{
				System.out.println("Cannot search " + folder + ": " + e.getMessage());
			}
		}
		found.sort(null);
		return found;
	}

	/** A watershed, simulation or alternative of the configuration; the user object is its name. */
	abstract static class ConfigNode extends DefaultMutableTreeNode
	{
		ConfigNode(String name)
		{
			super(name);
		}

		/** The kind, as the file writes it. */
		abstract String kind();

		/** Its directory (an alternative's: its file). */
		abstract File getFile();

		/** The names of what can be added under it (an alternative: none). */
		List<String> childChoices()
		{
			return new ArrayList<>();
		}

		/** A node of the kind under this one. */
		ConfigNode newChild(String name)
		{
			return null;
		}
	}

	static class WatershedNode extends ConfigNode
	{
		WatershedNode(String path)
		{
			super(path);
		}

		@Override
		String kind()
		{
			return WATERSHED;
		}

		@Override
		File getFile()
		{
			return new File((String) getUserObject());
		}

		/** Its simulations: the directories with a workspace file under rss/simulations. */
		@Override
		List<String> childChoices()
		{
			List<String> names = new ArrayList<>();
			for (Path p : findFiles(new File(getFile(), "rss/simulations"), "workspace.wksp", false))
			{
				names.add(p.getParent().getFileName().toString());
			}
			return names;
		}

		@Override
		ConfigNode newChild(String name)
		{
			return new SimulationNode(name);
		}
	}

	static class SimulationNode extends ConfigNode
	{
		SimulationNode(String name)
		{
			super(name);
		}

		@Override
		String kind()
		{
			return SIMULATION;
		}

		@Override
		File getFile()
		{
			return new File(((WatershedNode) getParent()).getFile(), "rss/simulations/" + getUserObject());
		}

		/** Its alternatives: the alternative files in its rss directory. */
		@Override
		List<String> childChoices()
		{
			List<String> names = new ArrayList<>();
			for (Path p : findFiles(new File(getFile(), "rss"), "*.alt", false))
			{
				String name = p.getFileName().toString();
				names.add(name.substring(0, name.length() - ".alt".length()));
			}
			return names;
		}

		@Override
		ConfigNode newChild(String name)
		{
			return new AlternativeNode(name);
		}
	}

	static class AlternativeNode extends ConfigNode
	{
		AlternativeNode(String name)
		{
			super(name);
		}

		@Override
		String kind()
		{
			return ALTERNATIVE;
		}

		@Override
		File getFile()
		{
			return new File(((SimulationNode) getParent()).getFile(), "rss/" + getUserObject() + ".alt");
		}
	}

	/** Shows a node: its name and its directory or file (noting when that is missing). */
	static class NodePanel extends JPanel
	{
		private final JTextField _nameField = new JTextField();
		private final JTextField _fileField = new JTextField();

		NodePanel(String kind)
		{
			super(new GridBagLayout());
			_nameField.setEditable(false);
			_fileField.setEditable(false);
			GridBagConstraints c = new GridBagConstraints();
			c.insets = new Insets(5, 5, 0, 5);
			c.anchor = GridBagConstraints.WEST;
			c.gridy = 0;
			add(new JLabel(kind + ":"), c);
			c.gridy = 1;
			add(new JLabel("Location:"), c);
			c.gridx = 1;
			c.weightx = 1;
			c.fill = GridBagConstraints.HORIZONTAL;
			add(_fileField, c);
			c.gridy = 0;
			add(_nameField, c);
			c.gridy = 2;
			c.weighty = 1;
			add(new JPanel(), c);
		}

		void fillPanel(ConfigNode node)
		{
			_nameField.setText(String.valueOf(node.getUserObject()));
			File file = node.getFile();
			_fileField.setText(file.getPath() + (file.exists() ? "" : " (not found)"));
		}
	}

	/** The path of the file, the tree of the configuration with its buttons, and the node on show. */
	final class ConfigFilePanel extends JPanel
	{
		final JTextField _pathField = new JTextField(40);
		final DefaultMutableTreeNode _root = new DefaultMutableTreeNode("Watersheds");
		final DefaultTreeModel _model = new DefaultTreeModel(_root);
		final JTree _tree = new JTree(_model);
		final JButton _addButton = new JButton("Add...");
		final JButton _addAllButton = new JButton("Add All");
		final JButton _deleteButton = new JButton("Delete");
		final JButton _expandAllButton = new JButton("Expand All");
		final JButton _collapseAllButton = new JButton("Collapse All");
		final JButton _computeButton = new JButton("Compute");
		final JPanel _cardPanel = new JPanel(new CardLayout());
		final NodePanel _watershedPanel = new NodePanel(WATERSHED);
		final NodePanel _simulationPanel = new NodePanel(SIMULATION);
		final NodePanel _alternativePanel = new NodePanel(ALTERNATIVE);

		ConfigFilePanel()
		{
			super(new BorderLayout(5, 5));
			JPanel pathPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			pathPanel.add(new JLabel("Configuration File:"));
			pathPanel.add(_pathField);
			JButton browse = new JButton("...");
			pathPanel.add(browse);
			add(pathPanel, BorderLayout.NORTH);

			_cardPanel.add(new JPanel(), "");
			_cardPanel.add(_watershedPanel, WATERSHED);
			_cardPanel.add(_simulationPanel, SIMULATION);
			_cardPanel.add(_alternativePanel, ALTERNATIVE);
			add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(_tree), _cardPanel), BorderLayout.CENTER);

			JPanel buttons = new JPanel(new GridLayout(1, 0, 5, 5));
			for (JButton b : new JButton[] {_addButton, _addAllButton, _deleteButton, _expandAllButton,
				_collapseAllButton, _computeButton})
			{
				buttons.add(b);
				b.setEnabled(false);
			}
			JPanel south = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			south.add(buttons);
			add(south, BorderLayout.SOUTH);

			_pathField.addActionListener(new ConfigFilePathActionListener(this));
			ConfigFileSelectedListener selected = new ConfigFileSelectedListener(this);
			browse.addActionListener(e -> {
				JFileChooser chooser = new JFileChooser(_file);
				if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
				{
					_pathField.setText(chooser.getSelectedFile().getPath());
					selected.fileSelected(new FileSelectedEvent(browse, chooser.getSelectedFile()));
				}
			});
			_tree.addTreeSelectionListener(new ConfigFileTreeSelectionListener(this));
			_tree.addMouseListener(new TreePopupMouseAdapter(this));
			_addButton.addActionListener(new AddActionListener(this));
			_addAllButton.addActionListener(new AddAllActionListener(this));
			_deleteButton.addActionListener(new DeleteActionListener(this));
			_expandAllButton.addActionListener(new ExpandAllActionListener(this));
			_collapseAllButton.addActionListener(new CollapseAllActionListener(this));
			_computeButton.addActionListener(new ComputeActionListener(this));
			_tree.setSelectionRow(0);
		}

		/** Shows the watersheds under the root. */
		void setRoot(DefaultMutableTreeNode root)
		{
			_root.removeAllChildren();
			while (root.getChildCount() > 0)
			{
				_root.add((DefaultMutableTreeNode) root.getChildAt(0));
			}
			_model.reload();
			_tree.setSelectionPath(new TreePath(_root));
			expandAllAction();
		}

		/** The selected node, or null. */
		private DefaultMutableTreeNode selectedNode()
		{
			TreePath path = _tree.getSelectionPath();
			return path == null ? null : (DefaultMutableTreeNode) path.getLastPathComponent();
		}

		/** The path field changed: shows the file it names. */
		void configFilePathChanged()
		{
			File file = new File(_pathField.getText().trim());
			if (!file.equals(_file))
			{
				loadFile(file.getPath());
			}
		}

		/** Adds a chosen watershed directory under the root, or a chosen simulation or alternative under the selected node. */
		void addAction()
		{
			DefaultMutableTreeNode parent = selectedNode();
			if (parent == _root)
			{
				File dir = chooseDirectory("Add Watershed");
				if (dir != null)
				{
					addChildren(_root, List.of(dir.getPath()));
				}
			}
			else if (parent instanceof ConfigNode)
			{
				List<String> choices = ((ConfigNode) parent).childChoices();
				choices.removeAll(childNames(parent));
				if (choices.isEmpty())
				{
					JOptionPane.showMessageDialog(this, "There is nothing more to add under " + parent + ".", TITLE,
						JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				Object name = JOptionPane.showInputDialog(this, "Add to " + parent + ":", TITLE,
					JOptionPane.QUESTION_MESSAGE, null, choices.toArray(), choices.get(0));
				if (name != null)
				{
					addChildren(parent, List.of(name.toString()));
				}
			}
		}

		/**
		 * Adds all that can be added under the selected node: under the root the watersheds in a
		 * chosen folder (directories holding a workspace file, those inside rss directories left out);
		 * under an alternative those of its simulation.
		 */
		void addAllAction()
		{
			DefaultMutableTreeNode parent = selectedNode();
			if (parent == _root)
			{
				File dir = chooseDirectory("Add All Watersheds In");
				if (dir != null)
				{
					List<String> paths = new ArrayList<>();
					for (Path p : findFiles(dir, "workspace.wksp", true))
					{
						paths.add(p.getParent().toString());
					}
					addChildren(_root, paths);
				}
				return;
			}
			if (parent instanceof AlternativeNode)
			{
				parent = (DefaultMutableTreeNode) parent.getParent();
			}
			if (parent instanceof ConfigNode)
			{
				addChildren(parent, ((ConfigNode) parent).childChoices());
			}
		}

		private File chooseDirectory(String title)
		{
			JFileChooser chooser = new JFileChooser(_file);
			chooser.setDialogTitle(title);
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			return chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
		}

		private List<String> childNames(DefaultMutableTreeNode parent)
		{
			List<String> names = new ArrayList<>();
			for (int i = 0; i < parent.getChildCount(); i++)
			{
				names.add(String.valueOf(((DefaultMutableTreeNode) parent.getChildAt(i)).getUserObject()));
			}
			return names;
		}

		/** Adds nodes of the names that the parent does not hold yet, and shows them. */
		private void addChildren(DefaultMutableTreeNode parent, List<String> names)
		{
			List<String> present = childNames(parent);
			DefaultMutableTreeNode last = null;
			for (String name : names)
			{
				if (!present.contains(name))
				{
					last = parent == _root ? new WatershedNode(name) : ((ConfigNode) parent).newChild(name);
					_model.insertNodeInto(last, parent, parent.getChildCount());
					present.add(name);
				}
			}
			if (last != null)
			{
				_tree.scrollPathToVisible(new TreePath(last.getPath()));
				setModified(true);
			}
		}

		/** Removes the selected node (not the root) with what is under it. */
		void deleteAction()
		{
			DefaultMutableTreeNode node = selectedNode();
			if (node instanceof ConfigNode)
			{
				DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
				_model.removeNodeFromParent(node);
				_tree.setSelectionPath(new TreePath(parent.getPath()));
				setModified(true);
			}
		}

		void expandAllAction()
		{
			for (int i = 0; i < _tree.getRowCount(); i++)
			{
				_tree.expandRow(i);
			}
		}

		/** Collapses all but the root, so the watersheds stay in view. */
		void collapseAllAction()
		{
			for (int i = _tree.getRowCount() - 1; i > 0; i--)
			{
				_tree.collapseRow(i);
			}
		}

		/**
		 * Saves the configuration (asking for a file when it has none) and starts its batch
		 * compute.
		 * @return the thread that starts the compute, or null when none was started
		 */
		Thread computeAction()
		{
			if ((_modified || _file == null) && !saveForm())
			{
				return null;
			}
			String command;
			try
			{
				command = computeCommand(_file);
			}
			catch (IOException e)
			{
				JOptionPane.showMessageDialog(this, e.getMessage(), TITLE, JOptionPane.ERROR_MESSAGE);
				return null;
			}
			Thread thread = new CommandLauncherThread(command);
			thread.start();
			return thread;
		}
	}
}
