/*
 * Hosts a DependencyTablePanel in a dialog with an OK and Cancel command row beneath it. Each
 * constructor makes its own DependencyFinder and passes the system to it as the "network"
 * parameter when one is given. It then builds the components and attaches the button listener, in
 * that order, since the listener needs the command panel. Callers fill the table with fillDialog,
 * show the dialog, then check isCanceled and read the edited set with saveDialog. main shows the
 * dialog with sample data.
 */
package hec.rss.client;

import hec.rss.model.RssSystem;
import hec.rss.model.dependencies.Dependency;
import hec.rss.model.dependencies.Dependency.DependencyType;
import hec.rss.model.dependencies.DependencyFinder;
import hec.rss.model.dependencies.DependencyRef;
import hec.rss.model.dependencies.DependencySet;
import hec.rss.model.dependencies.LaggedTimeRef;
import hec.rss.model.dependencies.NetworkTsRef;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.tree.TreeModel;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;

/**
 * Dialog that shows a DependencyTablePanel for editing script dependencies.
 */
public class DependencyTableDialog extends RmaJDialog
{
    public static final String TITLE = "Script Dependencies";

    private RssSystem _system;
    private ButtonCmdPanel _cmdPanel;
    private DependencyTablePanel _panel;
    /**
     * Set by the command listener: false after OK, true after Cancel.
     */
    boolean _canceled=false;

    private transient DependencyFinder _df;

    public DependencyTableDialog(Frame parent, boolean modal, RssSystem system) {
        super(parent, TITLE, modal);
        _df = new DependencyFinder();
        _system = system;
        _df.setParameter("network", _system);
        initComponents();
        addListeners();
    }
    
    /**
     * Builds the dialog with no parent and no system; the finder gets no network parameter and the
     * table receives a null system.
     */
    public DependencyTableDialog() {
        super();
        _df = new DependencyFinder();
        setTitle(TITLE);
        initComponents();
        addListeners();
    }

    public DependencyTableDialog(Window parent, RssSystem system) {
        super(parent, TITLE);
        _df = new DependencyFinder();
        _system = system;
        _df.setParameter("network", _system);
        initComponents();
        addListeners();
    }

	@Override
    public Dimension getPreferredSize() {
        return new Dimension(700,500);
    }

	@Override
    public java.awt.Dimension getMinimumSize() {
        return new java.awt.Dimension(500,300);
    }

    /**
     * The table goes in row 0 and takes all spare space. The command row below keeps its height,
     * stretches across and sits at the bottom right. The minimum size is set from the overridden
     * getter. The dialog is centered on its parent only after pack, so the final size is used.
     */
    private void initComponents() {
        _panel = new DependencyTablePanel(_system, _df);
        _cmdPanel = new ButtonCmdPanel();

        setSize(700, 500);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        getContentPane().setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.insets = RmaInsets.insets(5,5,0,5);
        getContentPane().add(_panel,gbc);

        gbc.gridy = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.SOUTHEAST;
        getContentPane().add(_cmdPanel,gbc);

        this.setMinimumSize(this.getMinimumSize());

        pack();
        setLocationRelativeTo(getParent());
    }

    public boolean isCanceled()
    {
        return _canceled;
    }

    /**
     * Lets callers receive the same button events alongside the dialog's own listener.
     */
    public void addCmdPanelListener(ButtonCmdPanelListener listener){
        _cmdPanel.addCmdPanelListener(listener);
    }
    public void removeCmdPanelListener(ButtonCmdPanelListener listener){
        _cmdPanel.removeCmdPanelListener(listener);
    }
    public void addListeners()
    {
        // OK saves the table and hides the dialog; Cancel only hides it. Hiding rather than
        // disposing keeps the panel and the flag readable afterwards. Closing from the window
        // frame goes through neither branch, so _canceled keeps its last value.
        _cmdPanel.addCmdPanelListener(listener -> {
            int cmd = listener.getID();
            // 8 is the OK button, 4 the Cancel button
            if(cmd == 8)
            {
                _canceled=false;
                saveDialog();
                setVisible(false);
            }
            else if(cmd == 4)
            {
                _canceled=true;
                setVisible(false);
            }
        });
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Both lists are built before the UI work, which is then queued on the event dispatch
        // thread.
        final List dependencies = buildList();
        final List otherDependencies = buildList();

        EventQueue.invokeLater(() -> {
            // A null system and a null tree model are passed, so the sample runs without a
            // network.
            DependencyTableDialog dialog = new DependencyTableDialog(null, true, null);
            DependencySet depSet = new DependencySet(dependencies,otherDependencies);
            dialog.fillDialog(depSet, null);
            dialog.addWindowListener(new ExitOnCloseListener());
            dialog.pack();
            dialog.setVisible(true);
        });
    }

    /**
     * Returns ten input dependencies, each with a network time-series reference built from null
     * and a default lagged time reference.
     */
    private static List<Dependency> buildList()
    {
        List<Dependency> tabledDependencies = new ArrayList<>();

        for(int i=0; i<10; ++i)
        {
            NetworkTsRef ref = new NetworkTsRef(null);
            LaggedTimeRef t = new LaggedTimeRef();
            DependencyRef r = new DependencyRef(ref,t);
            Dependency dep = new Dependency(r, DependencyType.INPUT);
            tabledDependencies.add(dep);
        }

        return tabledDependencies;
    }

    public void fillDialog(DependencySet dependencySet, TreeModel model){
        _panel.fillPanel(dependencySet, model);
    }
    /**
     * Returns the set the table builds from its current rows; the OK handler calls it, and callers
     * can call it after the dialog closes.
     */
    public DependencySet saveDialog(){
        return _panel.savePanel();
    }
}
