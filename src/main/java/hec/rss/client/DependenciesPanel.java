/*
 * Extends the script panel with a dependency table placed on the right side of the script
 * builder's split pane. Dependencies in the script text, framed by begin and end tags, are parsed
 * into a DependencySet and shown in the table. On save, the edited set is written back into the
 * script text. Parsing and the table share one DependencyFinder, which receives the network under
 * the "network" parameter.
 */
package hec.rss.client;

import hec.rss.model.RssSystem;
import hec.rss.model.dependencies.DependencyException;
import hec.rss.model.dependencies.DependencyFinder;
import hec.rss.model.dependencies.DependencySet;
import hec.script.gui.ScriptTreeNode;

import java.awt.GridBagConstraints;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.tree.TreeModel;

import mil.army.usace.hec.script.gui.AbstractScriptBuilderPanel.DraggableTree;

import rma.swing.RmaInsets;
import rma.swing.RmaJTextField;

/**
 * A specialized ScriptPanel that provides a DependencyTablePanel in addition
 * to the script editor.
 */
public class DependenciesPanel extends ScriptPanel
{
    public static final String dependencyTreeResource = "hec/rss/client/DependenciesVariableTree.xml";
    private DraggableTree _tree;

    protected JButton _insertIntoScriptBtn;
    DependencyTablePanel _depTablePanel;

    private RssSystem _network;
    /**
     * Created in buildControls and null until then, which fillPanel checks before setting the
     * network.
     */
    private transient DependencyFinder dependencyFinder;

    /**
     * The finder is created first because the dependency table is built with it. The network
     * handed to the table here may still be null; fillPanel sets it later with setSystem.
     */
    @Override
    protected void buildControls()
    {
        dependencyFinder = new DependencyFinder();
        super._functionSyntaxTxt = new RmaJTextField();
        super._lineColTxt = new RmaJTextField(10);

        DepScriptBuilderPanel depScriptPanel = new DepScriptBuilderPanel(this, this);
        super._scriptPanel = depScriptPanel;
        _tree = depScriptPanel._tree;

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the scroll pane takes the rest of
        // its row.
        gbc.gridwidth = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.insets(5,5,0,5);
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        JComponent scrollPane = new JScrollPane(super._scriptPanel);

        add(scrollPane, gbc);

        _depTablePanel = new DependencyTablePanel(_network, dependencyFinder);

        JSplitPane splitter = depScriptPanel.getSplitter();
        splitter.setRightComponent(_depTablePanel);
        addListeners();
    }

    /**
     * Does nothing when no tree node is selected. Otherwise the node's function string replaces
     * the system clipboard contents before the table's paste is called.
     */
    protected void insertNodeInScript()
    {
        ScriptTreeNode node = _tree.getSelectedNode();
        if(node == null)
            return;

        String s = node.getFunctionString();

        // put the string in the system clipboard.
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        StringSelection stringSelection = new StringSelection(s);
        clipboard.setContents(stringSelection,null);

        // paste the string into the dependency table.
        _depTablePanel.paste();
    }

    /**
     * The three parts are parsed in order: begin tag, body, end tag. On success the table is
     * enabled and given the script builder's tree model. A parse failure leaves the table
     * disabled, which makes shouldSaveScript return false.
     */
    public void fillScriptText(String dependTagBegin, String dependString, String dependTagEnd)
    {
        try {
            DependencySet dep = DependencySet.parse(new String[] {dependTagBegin,dependString,dependTagEnd}, dependencyFinder);
            _depTablePanel.setEnabled(true);
            TreeModel model = super._scriptPanel.getTree().getModel();
            _depTablePanel.fillPanel(dep, model);
        }
        catch(DependencyException ex) {
            // the script dependencies could not be parsed; leave the
            // dependencies panel disabled.
            _depTablePanel.setEnabled(false);
        }
    }

    public DependencyFinder getDependencyFinder()
    {
        return dependencyFinder;
    }

    /**
     * True only when the table loaded a set and has been edited since.
     */
    @Override
    public boolean shouldSaveScript() {
        if(_depTablePanel.isEnabled() && _depTablePanel.isModified()) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Reads the edited set from the table and returns it merged into the given script text through
     * toScript.
     */
    public String saveScriptText(String scriptText) {
        DependencySet depSet = _depTablePanel.savePanel();

        return depSet.toScript(scriptText);
    }

    @Override
    public void fillPanel(RssSystem network) {
        _network = network;
        if(dependencyFinder != null) {
            dependencyFinder.setParameter("network", _network);
        }
        _depTablePanel.setSystem(network);
        super._scriptPanel.fillPanel(network);
    }
}
