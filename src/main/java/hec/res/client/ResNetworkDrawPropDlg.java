/*
 * Shows a tabbed dialog for editing how reaches, junctions, reservoirs and diversions of the
 * network are drawn on the map. On first show it finds the network glyph on the map panel and
 * loads each tab panel from that glyph's data. Apply saves the four per-element property sets
 * through the draw-properties object, copies each panel's data back onto the glyph and repaints
 * the map. OK sets the accepted flag, hides the dialog and then applies. Cancel and closing the
 * window only hide it. Static helpers convert named colors to and from the strings used in the
 * panels' color combo boxes.
 */
package hec.res.client;

import hec.clientapp.client.ClientApp;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.JComboBox;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTabbedPane;

public class ResNetworkDrawPropDlg extends RmaJDialog implements ChangeListener {
  /**
   * Set only by OK and cleared on every show and by Cancel; while it is true, hiding the dialog
   * repaints the map.
   */
  boolean _isOK = false;
  /**
   * The four tab panels are created with the dialog and are public, so callers can read or set
   * their data directly.
   */
  public ResNetworkDPReach dpReach = new ResNetworkDPReach();
  public ResNetworkDPJunction dpJunction = new ResNetworkDPJunction();
  public ResNetworkDPDiversion dpDiversion = new ResNetworkDPDiversion();
  public ResNetworkDPReservoir dpReservoir = new ResNetworkDPReservoir();
  /**
   * Glyph the tabs edit. It is looked up only while it is still null, so later shows reuse it and
   * do not reload the panels from it.
   */
  ResNetworkGlyph _glyph = null;

  RmaJTabbedPane tabbedPanel;
  ButtonCmdPanel ButtonPanel;

  public ResNetworkDrawPropDlg(Frame parent, boolean modal)
  {
    super(parent, modal);
    setTitle("ResPrm Network Draw Properties");
    getContentPane().setLayout(new GridBagLayout());
    // This goes through the override below; with false and _isOK still false it only hides the
    // dialog and does not touch the map.
    setVisible( false );
    // pack() at the end of the constructor resizes the dialog to its preferred size, so this is
    // only an initial size.
    setSize(430, 400);

    tabbedPanel = new RmaJTabbedPane();
    getContentPane().add(tabbedPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, RmaInsets.insets(5,5,0,5), 0, 0));
    // OK (8) | Apply (2) | Cancel (4)
    ButtonPanel = new ButtonCmdPanel(14);
    // The flags passed above add up to 8 + 2 + 4 = 14, which requests all three buttons; Apply is
    // kept enabled regardless of other state.
    ButtonPanel.setApplyAlwaysOn(true);
    getContentPane().add(ButtonPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, RmaInsets.insets(5,5,5,5), 0, 0));

    // Window closing is routed to Dialog1_WindowClosing, and button ids are routed to the OK,
    // Apply and Cancel handlers.
    addWindowListener(new DrawPropDlgWindowListener(this));
    registerEnterKey(true);
    registerEscapeKey(true);
    ButtonPanel.addCmdPanelListener(new DrawPropDlgButtonListener(this));
    tabbedPanel.addTab("Reach", null, dpReach);
    tabbedPanel.addTab("Junction",null,dpJunction);
    tabbedPanel.addTab("Reservoir",null,dpReservoir);
    tabbedPanel.addTab("Diversion", null, dpDiversion);
    // Tab changes arrive at stateChanged, which is empty, so switching tabs saves and loads
    // nothing.
    tabbedPanel.addChangeListener(this);
    pack();
  }

  public ResNetworkDrawPropDlg(Frame parent, String title, boolean modal)
  {
    // Builds the full dialog first, then replaces the default title with the caller's.
    this(parent, modal);
    setTitle( title );
  }

  /**
   * On show, resolves the glyph if there is none yet, centres the dialog over its parent and
   * clears the accepted flag. On hide, repaints the map only after OK. The superclass call always
   * comes last.
   */
  public void setVisible(boolean b)
  {
    if (b && _glyph == null)
    {
      // Tries one glyph class name first and then a second one; if both miss, _glyph stays null,
      // setGlyph leaves the panels untouched and Apply only saves the properties.
      _glyph = (ResNetworkGlyph) ClientApp.app().frame().getMapPanel().findGlyphOfClass("ressim.hec.res.client.ResNetworkGlyph");
      if (_glyph == null)
         _glyph = (ResNetworkGlyph) ClientApp.app().frame().getMapPanel().findGlyphOfClass("wcds.cavi.client.ForecastAltGlyph");
      setGlyph(_glyph);
    }

    if (b==true)
    {
      Rectangle parentRect = getParent().getBounds();
      Rectangle rect = getBounds();
      // Centres over the parent: for example, a parent at x=100 with width 800 and a dialog of
      // width 430 give x = 100 + (800-430)/2 = 285, and y is found the same way.
      setLocation(parentRect.x+(parentRect.width-rect.width)/2, parentRect.y+(parentRect.height-rect.height)/2);
      _isOK = false;
    }
    else if (_isOK)
      ClientApp.app().frame().getMapPanel().paintMap();

    super.setVisible(b);
  }

  public void stateChanged (ChangeEvent e) {  // when changing tabs

  }

  void Dialog1_WindowClosing(WindowEvent e)
  {
     setVisible(false);
  }

  /**
   * Hiding comes before applying, and because _isOK is already true the hide repaints the map;
   * Apply then repaints again with the new data.
   */
  void OKButton_mouseClicked(ActionEvent e)  {
    _isOK = true;
    setVisible(false);
    ApplyButton_mouseClicked(e);
  }

  /**
   * The property sets that get saved come from the four *Data singletons, while the data pushed
   * onto the glyph comes from the tab panels.
   */
  void ApplyButton_mouseClicked(ActionEvent e) {
    // save to property manager
    ResDrawProperties props = ResDrawPropsFactory.getDrawProperties();
    if (props != null)
    {
      props.addProperties(ResNetworkDPReservoirData.getInstance().getProperties());
      props.addProperties(ResNetworkDPDiversionData.getInstance().getProperties());
      props.addProperties(ResNetworkDPReachData.getInstance().getProperties());
      props.addProperties(ResNetworkDPJunctionData.getInstance().getProperties());
      props.saveProperties();
    }

    // Without a glyph the properties are still saved and the map is still repainted.
    if (_glyph != null)
    {
      _glyph.setJunctionData(dpJunction.getJunctionData());
      _glyph.setReachData(dpReach.getReachData());
      _glyph.setReservoirData(dpReservoir.getReservoirData());
      _glyph.setDiversionData(dpDiversion.getDiversionData());
     }

    // need to repaint to show new properties
    ClientApp.app().frame().getMapPanel().paintMap();
  }

  void CancelButton_mouseClicked(ActionEvent e)
  {
    // The flag is already false from the last show, since only OK sets it, so hiding here does not
    // repaint the map.
    setVisible(false);
    _isOK = false;
  }

  public boolean isOK()
  {
    return _isOK;
  }

  /**
   * Matches by Color.equals, so any color with the same RGB and alpha as a named constant gets
   * that name; every other color yields "custom...", the last combo entry. A null color throws
   * NullPointerException.
   */
  static String color2String( Color c )  {
    if (c.equals(Color.black))
      return "black";
    else if (c.equals(Color.blue))
      return "blue";
    else if (c.equals(Color.cyan))
      return "cyan";
    else if (c.equals(Color.darkGray))
      return "darkGray";
    else if (c.equals(Color.gray))
      return "gray";
    else if (c.equals(Color.lightGray))
      return "lightGray";
    else if (c.equals(Color.green))
      return "green";
    else if (c.equals(Color.magenta))
      return "magenta";
    else if (c.equals(Color.pink))
      return "pink";
    else if (c.equals(Color.red))
      return "red";
    else if (c.equals(Color.white))
      return "white";
    else if (c.equals(Color.yellow))
      return "yellow";
    else if (c.equals(Color.orange))
      return "orange";
    else
      return "custom...";
  }

  /**
   * Reverses color2String for the thirteen named colors. "custom..." and any unknown string return
   * null, so a custom pick must be handled by the caller. A null string throws
   * NullPointerException.
   */
  static Color string2Color( String s ) {
    Color color = null;
    if (s.equals("blue"))
      color = Color.blue;
    else if (s.equals("black"))
      color = Color.black;
    else if (s.equals("cyan"))
      color = Color.cyan;
    else if (s.equals("darkGray"))
      color = Color.darkGray;
    else if (s.equals("gray"))
      color = Color.gray;
    else if (s.equals("green"))
      color = Color.green;
    else if (s.equals("lightGray"))
      color = Color.lightGray;
    else if (s.equals("magenta"))
      color = Color.magenta;
    else if (s.equals("pink"))
      color = Color.pink;
    else if (s.equals("red"))
      color = Color.red;
    else if (s.equals("white"))
      color = Color.white;
    else if (s.equals("yellow"))
      color = Color.yellow;
    else if (s.equals("orange"))
      color = Color.orange;
    return color;
  }

  /**
   * Adds the same thirteen names in a fixed order, at indices 0 to 12, then "custom..." at index
   * 13.
   */
  static void fillColors( JComboBox comboBox )
  {
    comboBox.addItem("black");
    comboBox.addItem("blue");
    comboBox.addItem("cyan");
    comboBox.addItem("darkGray");
    comboBox.addItem("gray");
    comboBox.addItem("green");
    comboBox.addItem("lightGray");
    comboBox.addItem("magenta");
    comboBox.addItem("pink");
    comboBox.addItem("red");
    comboBox.addItem("white");
    comboBox.addItem("yellow");
    comboBox.addItem("orange");
    comboBox.addItem("custom...");
  }

  /**
   * A null glyph is stored but leaves the tabs showing whatever they held before.
   */
  public void setGlyph( ResNetworkGlyph g )  {
    _glyph = g;
    if (_glyph != null)
    {
      dpReach.setReachData(_glyph.getReachData());
      dpJunction.setJunctionData(_glyph.getJunctionData());
      dpReservoir.setReservoirData(_glyph.getReservoirData());
      dpDiversion.setDiversionData(_glyph.getDiversionData());
    }
  }
}
