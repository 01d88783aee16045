/*
 * Dialog that shows a SystemTSPlotPanel with File, Edit and View menus; each menu item uses a
 * small listener class that holds a reference back to this dialog. initDialog creates the panel.
 * setSystem passes the system and run time window to the panel and then builds the menu bar.
 * buildPlots forwards a rule to the panel. The listeners read the package-private fields
 * _plotPanel, _alwaysOnTopMenu and _visibleLegendMenuItem directly.
 */
package hec.rss.client.systsplot;

import hec.gfx2d.G2dDialog;
import hec.gfx2d.LegendPanelViewMenuFactory;
import hec.model.RunTimeWindow;
import hec.rss.model.OpRule;
import hec.rss.model.RssSystem;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import rma.util.RMAIO;

public class SystemTSPlotFrame extends G2dDialog
{
  /**
   * Holds the system from the last setSystem call; the panel receives the same system and run time
   * window.
   */
  private RssSystem _rsys;
  private RunTimeWindow _rtw;
  /**
   * Package-private so the listener classes can reach the graph through getG2dPanel; it is null
   * until initDialog runs.
   */
  SystemTSPlotPanel _plotPanel;

  private JMenuItem _jmi_Tab;
  private JMenuBar _jmb;
  private JMenu _editMenu;
  /**
   * Left null when makeMenus skips it for OS type 2; AlwaysOnTopListener is attached only when
   * this item exists.
   */
  JCheckBoxMenuItem _alwaysOnTopMenu;
  /**
   * Starts as Hide Legend; ViewMenuListener resets its text to Hide or Show each time the View
   * menu opens.
   */
  JMenuItem _visibleLegendMenuItem;

  public SystemTSPlotFrame()
  {
    super();
  }

  public SystemTSPlotFrame(Frame par, String s)
  {
    super(par, s);
  }

  protected void initDialog()
  {
    buildComponents();
  }

  private void buildComponents()
  {
    // Closing the dialog releases it rather than only hiding it.
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);

    _plotPanel = new SystemTSPlotPanel();
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(_plotPanel, BorderLayout.CENTER);

    // Points the inherited _gfxPanel field at the panel's graph, so inherited dialog code using
    // that field works on the same graph the menus reach through _plotPanel.
    _gfxPanel = _plotPanel.getG2dPanel();
  }

  /**
   * Each call rebuilds the whole menu bar through makeMenus, replacing the one set by the previous
   * call.
   */
  public void setSystem(RssSystem sys, RunTimeWindow rtw)
  {
    _rsys = sys;
    _rtw = rtw;
    _plotPanel.setSystem(sys, rtw);

    makeMenus();
  }

  @Override
  public void makeMenus()
  {
    // A new bar is built on every call, so repeated calls don't stack duplicate items onto an old
    // bar.
    _jmb = new JMenuBar();

    //// File Menu ////
    _fileMenu = new JMenu("File");
    _fileMenu.setMnemonic('F');

    _jmi_Tab = new JMenuItem("Tabulate", KeyEvent.VK_T);
    _jmi_Tab.addActionListener(new TabulateActionListener(this));
    _fileMenu.add(_jmi_Tab);
    _fileMenu.addSeparator();

    // clipboard copy is only offered on 32-bit JVMs of OS types 0 and 1
    if ("32".equals(System.getProperty("sun.arch.data.model")) &&
        (RMAIO.getOSType() == 1 || RMAIO.getOSType() == 0))
    {
      JMenuItem item = new JMenuItem("Copy to Clipboard", 'o');
      item.addActionListener(new CopyToClipboardListener(this));
      _fileMenu.add(item);
      _fileMenu.addSeparator();
    }
    JMenuItem printItem = new JMenuItem("Print", KeyEvent.VK_P);
    // Ctrl+P prints; Close below uses Ctrl+W as its accelerator while its mnemonic is C.
    printItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, KeyEvent.CTRL_MASK, false));
    printItem.addActionListener(new PrintListener(this));
    _fileMenu.add(printItem);

    JMenuItem psItem = new JMenuItem("Page Setup", KeyEvent.VK_S);
    psItem.addActionListener(new PageSetupListener(this));
    _fileMenu.add(psItem);

    JMenuItem prevItem = new JMenuItem("Print Preview");
    prevItem.addActionListener(new PrintPreviewListener(this));
    _fileMenu.add(prevItem);

    _fileMenu.addSeparator();

    JMenuItem closeItem = new JMenuItem("Close", KeyEvent.VK_C);
    closeItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, KeyEvent.CTRL_MASK, false));
    closeItem.addActionListener(new CloseListener(this));
    _fileMenu.add(closeItem);

    _jmb.add(_fileMenu);


    //// Edit Menu ////
    _editMenu = new JMenu("Edit");
    _editMenu.setMnemonic('E');

    JMenuItem propsItem = new JMenuItem("Plot Properties ...", KeyEvent.VK_P);
    propsItem.addActionListener(new NoOpActionListener());
    _editMenu.add(propsItem);

    _jmb.add(_editMenu);


    //// View Menu ////
    _viewMenu = new JMenu("View");
    _viewMenu.setMnemonic('V');
    _jmb.add(_viewMenu);

    if (RMAIO.getOSType() != 2)
    {
      _alwaysOnTopMenu = new JCheckBoxMenuItem("Always On Top");
      _alwaysOnTopMenu.setMnemonic('A');
      _alwaysOnTopMenu.addActionListener(new AlwaysOnTopListener(this));
      _viewMenu.add(_alwaysOnTopMenu);
    }

    // Inline action that looks the graph up at click time and zooms it to show all data.
    Action action = new AbstractAction("Zoom to all")
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        _plotPanel.getG2dPanel().zoomToAll();
      }
    };
    _viewMenu.add(action);

    LegendPanelViewMenuFactory viewFactory = new LegendPanelViewMenuFactory();
    // The factory builds a legend submenu bound to the same graph the other View items use.
    JMenu legendViewMenu = viewFactory.createLegendViewMenu(_plotPanel.getG2dPanel());

    _viewMenu.add(legendViewMenu);
    _visibleLegendMenuItem = new JMenuItem("Hide Legend");
    // LegendToggleListener flips the legend; this text is corrected the next time the menu opens.
    _visibleLegendMenuItem .addActionListener(new LegendToggleListener(this));
    _viewMenu.add(_visibleLegendMenuItem);

    _viewMenu.addMenuListener(new ViewMenuListener(this));

    // Set menu bar
    setJMenuBar(_jmb);
  }

  /**
   * The panel rebuilds its plots for the given rule.
   */
  public void buildPlots(OpRule rule)
  {
    _plotPanel.buildPlots(rule);
  }
}
