/* Stand-in for the maker's class mil.army.usace.hec.script.gui.AbstractScriptBuilderPanel (not
 * obtainable): a script builder, i.e. a tree of insertable items (network elements, state and
 * global variables, public methods of a class) beside a script editor. Own code, written from the
 * callers. The editor is the served RSyntaxTextArea (Python highlighting); a tree is built from an
 * XML description by a TreeBuilder subclass; double-clicking a tree item, or dragging it, inserts
 * its script text.
 * Script text of the items: an element "name" of a folder with time-series kinds k (addElements)
 * gives network.getTimeSeries("name", "k") per kind, or the quoted name without kinds; a state
 * variable gives network.getStateVariable("name"); a global variable
 * network.getGlobalVariable("name"); a public method m(a, b) of a class shown as obj gives
 * obj.m(a, b). */
package mil.army.usace.hec.script.gui;

import hec.lang.NamedType;
import hec.script.gui.ScriptTreeNode;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.text.BadLocationException;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.xml.parsers.SAXParserFactory;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.SyntaxConstants;
import org.fife.ui.rtextarea.RTextScrollPane;
import org.fife.ui.rtextarea.SearchContext;
import org.fife.ui.rtextarea.SearchEngine;
import org.xml.sax.helpers.DefaultHandler;

/**
 * @param <N> the network type whose objects the tree lists
 */
public abstract class AbstractScriptBuilderPanel<N extends ScriptNetwork> extends JPanel
{
	/** The network whose objects the tree lists; set by the subclass. */
	public N _network;
	/** The tree of insertable items. */
	public DraggableTree _tree;
	public ImageIcon _inputGvIcon;
	public ImageIcon _outputGvIcon;

	private final RSyntaxTextArea _scriptTextArea;

	public AbstractScriptBuilderPanel()
	{
		super(new BorderLayout());
		_tree = new DraggableTree();
		_tree.setModel(new DefaultTreeModel(new DefaultMutableTreeNode("Script")));
		_tree.setRootVisible(false);
		_tree.setShowsRootHandles(true);
		_tree.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				if (e.getClickCount() == 2)
				{
					ScriptTreeNode node = _tree.getSelectedNode();
					if (node != null && node.getFunctionString() != null)
					{
						_scriptTextArea.replaceSelection(node.getFunctionString());
						_scriptTextArea.requestFocusInWindow();
					}
				}
			}
		});
		_scriptTextArea = new RSyntaxTextArea(20, 60);
		_scriptTextArea.setSyntaxEditingStyle(SyntaxConstants.SYNTAX_STYLE_PYTHON);
		_scriptTextArea.setCodeFoldingEnabled(true);
		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(_tree),
			new RTextScrollPane(_scriptTextArea));
		splitPane.setResizeWeight(0.3);
		add(splitPane, BorderLayout.CENTER);
	}

	/** The script editor. */
	public RSyntaxTextArea getScriptTextArea()
	{
		return _scriptTextArea;
	}

	/** The text of the script editor. */
	public String getScriptText()
	{
		return _scriptTextArea.getText();
	}

	public void cut()
	{
		_scriptTextArea.cut();
	}

	public void copy()
	{
		_scriptTextArea.copy();
	}

	public void paste()
	{
		_scriptTextArea.paste();
	}

	/** Asks for a line number and moves the caret to the start of that line. */
	public void gotoLineAction()
	{
		int lines = _scriptTextArea.getLineCount();
		String answer = JOptionPane.showInputDialog(this, "Line number (1 - " + lines + "):", "Go To Line",
			JOptionPane.QUESTION_MESSAGE);
		if (answer == null)
		{
			return;
		}
		try
		{
			int line = Math.max(1, Math.min(lines, Integer.parseInt(answer.trim())));
			_scriptTextArea.setCaretPosition(_scriptTextArea.getLineStartOffset(line - 1));
			_scriptTextArea.requestFocusInWindow();
		}
		catch (NumberFormatException | BadLocationException e)
		{
			JOptionPane.showMessageDialog(this, "Not a line number: " + answer, "Go To Line",
				JOptionPane.ERROR_MESSAGE);
		}
	}

	/** Asks for a text and its replacement and replaces every occurrence in the script. */
	public void replaceAction()
	{
		String find = JOptionPane.showInputDialog(this, "Find:", "Replace", JOptionPane.QUESTION_MESSAGE);
		if (find == null || find.isEmpty())
		{
			return;
		}
		String replace = JOptionPane.showInputDialog(this, "Replace \"" + find + "\" with:", "Replace",
			JOptionPane.QUESTION_MESSAGE);
		if (replace == null)
		{
			return;
		}
		SearchContext context = new SearchContext(find);
		context.setReplaceWith(replace);
		context.setMatchCase(true);
		int count = SearchEngine.replaceAll(_scriptTextArea, context).getCount();
		JOptionPane.showMessageDialog(this, count + " replaced", "Replace", JOptionPane.INFORMATION_MESSAGE);
	}

	/** The first node of the tree (searched breadth first) whose user object is the name. */
	public DefaultMutableTreeNode findNode(String name)
	{
		Object root = _tree.getModel().getRoot();
		if (!(root instanceof DefaultMutableTreeNode) || name == null)
		{
			return null;
		}
		Enumeration<?> nodes = ((DefaultMutableTreeNode) root).breadthFirstEnumeration();
		while (nodes.hasMoreElements())
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
			if (name.equals(String.valueOf(node.getUserObject())))
			{
				return node;
			}
		}
		return null;
	}

	/** Tells the tree that the node (its label) changed. */
	public void nodeChanged(DefaultMutableTreeNode node)
	{
		treeModel().nodeChanged(node);
	}

	/** Tells the tree that a child is about to be removed from its parent (the caller removes it). */
	public void nodeRemoved(DefaultMutableTreeNode parent, DefaultMutableTreeNode node)
	{
		int index = parent.getIndex(node);
		if (index >= 0)
		{
			treeModel().nodesWereRemoved(parent, new int[] {index}, new Object[] {node});
		}
	}

	private DefaultTreeModel treeModel()
	{
		return (DefaultTreeModel) _tree.getModel();
	}

	/**
	 * Adds one node per network object of the class to the folder (named as the objects are).
	 * With time-series kinds, each object node gets a child per non-empty kind inserting
	 * network.getTimeSeries("object", "kind"); without, the object node inserts its quoted name.
	 * @param name the folder's name
	 * @param type the kind of folder (0 model variables, 1 external time series)
	 */
	public void addElements(N network, FolderNode folder, Class elementClass, String name, int type,
		String... tsKinds)
	{
		if (network == null || folder == null || elementClass == null)
		{
			return;
		}
		List<String> kinds = new ArrayList<>();
		for (String kind : tsKinds)
		{
			if (kind != null && !kind.isEmpty())
			{
				kinds.add(kind);
			}
		}
		for (Object element : network.getElementVectorByClass(elementClass))
		{
			String elementName = nameOf(element);
			if (kinds.isEmpty())
			{
				folder.add(new ScriptTreeNode(elementName, quote(elementName), null));
				continue;
			}
			ScriptTreeNode elementNode = new ScriptTreeNode(elementName, quote(elementName), null);
			for (String kind : kinds)
			{
				elementNode.add(new ScriptTreeNode(kind,
					"network.getTimeSeries(" + quote(elementName) + ", " + quote(kind) + ")", null));
			}
			folder.add(elementNode);
		}
	}

	/** Adds the network's global variables of the class to the folder. */
	public void addGlobalVariables(N network, FolderNode folder, Class variableClass)
	{
		if (network == null || folder == null || variableClass == null)
		{
			return;
		}
		for (Object variable : network.getElementVectorByClass(variableClass))
		{
			String variableName = nameOf(variable);
			folder.add(new ScriptTreeNode(variableName,
				"network.getGlobalVariable(" + quote(variableName) + ")", null));
		}
	}

	/** Adds the network's state variables to the folder. */
	public void addStateVariables(N network, FolderNode folder)
	{
		if (network == null || folder == null || network.getStateVariableList() == null)
		{
			return;
		}
		for (Object variable : network.getStateVariableList())
		{
			String variableName = nameOf(variable);
			folder.add(new ScriptTreeNode(variableName,
				"network.getStateVariable(" + quote(variableName) + ")", null));
		}
	}

	/**
	 * Adds the public instance methods that the class declares or inherits (those of Object left
	 * out), sorted by name, each inserting objName.method(parameters).
	 */
	public void addPublicMethods(FolderNode folder, Class methodClass, String objName)
	{
		if (folder == null || methodClass == null)
		{
			return;
		}
		String receiver = objName == null || objName.isEmpty() ? "obj" : objName;
		List<Method> methods = new ArrayList<>();
		for (Method method : methodClass.getMethods())
		{
			if (!Modifier.isStatic(method.getModifiers()) && method.getDeclaringClass() != Object.class)
			{
				methods.add(method);
			}
		}
		methods.sort(Comparator.comparing(Method::getName).thenComparing(m -> m.getParameterCount()));
		for (Method method : methods)
		{
			List<String> params = new ArrayList<>();
			for (Class<?> param : method.getParameterTypes())
			{
				params.add(param.getSimpleName());
			}
			String args = String.join(", ", params);
			folder.add(new ScriptTreeNode(method.getName() + "(" + args + ")",
				receiver + "." + method.getName() + "(" + args + ")", null));
		}
	}

	private static String nameOf(Object obj)
	{
		if (obj instanceof NamedType)
		{
			return ((NamedType) obj).getName();
		}
		return String.valueOf(obj);
	}

	private static String quote(String s)
	{
		return "\"" + String.valueOf(s).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	/** The tree of a script builder: drags the selected item's script text. */
	public static class DraggableTree extends JTree
	{
		public DraggableTree()
		{
			setDragEnabled(true);
			setTransferHandler(new TransferHandler()
			{
				@Override
				public int getSourceActions(JComponent c)
				{
					return COPY;
				}

				@Override
				protected Transferable createTransferable(JComponent c)
				{
					ScriptTreeNode node = getSelectedNode();
					return node == null || node.getFunctionString() == null ? null
						: new StringSelection(node.getFunctionString());
				}
			});
		}

		/** The selected node when it is a script item, else null. */
		public ScriptTreeNode getSelectedNode()
		{
			TreePath path = getSelectionPath();
			Object node = path == null ? null : path.getLastPathComponent();
			return node instanceof ScriptTreeNode ? (ScriptTreeNode) node : null;
		}
	}

	/** Shows each script item's own icon and each folder's tool tip. */
	public static class IconTreeCellRenderer extends DefaultTreeCellRenderer
	{
		public IconTreeCellRenderer()
		{
		}

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
			boolean expanded, boolean leaf, int row, boolean hasFocus)
		{
			super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
			setToolTipText(null);
			if (value instanceof ScriptTreeNode)
			{
				Icon icon = ((ScriptTreeNode) value).getIcon();
				if (icon != null)
				{
					setIcon(icon);
				}
				setToolTipText(((ScriptTreeNode) value).getFunctionString());
			}
			else if (value instanceof FolderNode)
			{
				setToolTipText(((FolderNode) value).getToolTipText());
			}
			return this;
		}
	}

	/**
	 * Builds a script builder's tree from an XML description (a class-path resource or a file):
	 * buildTree() parses it with this handler, whose subclass adds nodes under _current, and shows
	 * the result in the panel's tree.
	 */
	public abstract static class TreeBuilder extends DefaultHandler
	{
		protected DefaultMutableTreeNode _root;
		protected DefaultMutableTreeNode _current;
		private final AbstractScriptBuilderPanel<?> _panel;
		private final String _xmlFile;

		public TreeBuilder(AbstractScriptBuilderPanel<?> panel, String xmlFile)
		{
			_panel = panel;
			_xmlFile = xmlFile;
		}

		/** Parses the description and shows the tree; false when it cannot be read. */
		public boolean buildTree()
		{
			_root = new DefaultMutableTreeNode("Script");
			_current = _root;
			try (InputStream in = open(_xmlFile))
			{
				if (in == null)
				{
					return false;
				}
				SAXParserFactory.newInstance().newSAXParser().parse(in, this);
			}
			catch (Exception e)
			{
				return false;
			}
			DefaultTreeModel model = (DefaultTreeModel) _panel._tree.getModel();
			model.setRoot(_root);
			return true;
		}

		private static InputStream open(String name) throws IOException
		{
			if (name == null)
			{
				return null;
			}
			String resource = name.startsWith("/") ? name.substring(1) : name;
			InputStream in = Thread.currentThread().getContextClassLoader() != null
				? Thread.currentThread().getContextClassLoader().getResourceAsStream(resource) : null;
			if (in == null)
			{
				in = TreeBuilder.class.getClassLoader().getResourceAsStream(resource);
			}
			if (in == null && new File(name).isFile())
			{
				in = new FileInputStream(name);
			}
			return in;
		}
	}
}
