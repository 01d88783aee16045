/*
 * Shows a dialog that edits map drawing properties per map scale, with one tab per scale read from
 * WaterQualityDPData; scale 0 always becomes the first tab, titled as the default. The constructor
 * builds the layout, the tabs and the menus first, and only then fills the scale label and wires
 * the menu listeners, because those steps use the fields the build creates. Saving writes the list
 * of scales and then each tab's settings, repaints the map and clears the modified flag. While the
 * dialog is visible it observes the map panel, so zoom events refresh the label showing the
 * current scale.
 */
package hec.rss.wq.client;

import hec.appInterface.AppDaddy;
import hec.clientapp.client.ClientApp;
import hec.gui.NameDialog;
import hec.map.ManagerGlyphSelection;
import hec.map.MapPanel;
import hec.map.appInterface.MapApplicationFrame;
import hec.rss.wq.messages.WqMessages;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTabbedPane;
import rma.swing.RmaJTextField;
import rma.swing.text.IntegerDocument;
import rma.util.RMAConst;
import rma.util.RMAIO;

public class WaterQualityDrawingPropertiesEditor extends RmaJDialog implements Observer {
	
	/**
	 * Glyph selection handed to every tab panel that is built, so each new tab opens on the
	 * sub-tab that matches the selected map item.
	 */
	private final ManagerGlyphSelection _initialSelection;
    private ButtonCmdPanel _cmdPanel;
    /**
     * Read-only, borderless field used as a label; it shows the current map scale as a whole
     * number.
     */
    private RmaJTextField _currentScaleTxt;
    private RmaJTabbedPane _scaleTabbedPanel;
	private JMenuItem _deleteMenuItem;
	private JMenuItem _newMenuItem;
	private JMenuItem _setDefaultMenuItem;
	
    public WaterQualityDrawingPropertiesEditor(Window owner, Dialog.ModalityType modalityType
    		, ManagerGlyphSelection glyphSelection) {
        super(owner,
              WqMessages.getMessages("WqDrawingPropertiesEditor.Title").getText(),
              modalityType);
        _initialSelection=glyphSelection;
        // constructor for a dialog.
        setSize(480, 350);
        setMinimumSize(new Dimension(480, 350));
        // The build must come first: updateCurrentScale and addListeners use the text field and
        // the menu items it creates.
        buildControls();
        updateCurrentScale();
        addListeners();
    }
    
	private void addListeners(){
		// Delete is enabled only when a tab other than index 0 is selected, so the default-scale
		// tab cannot be deleted; buildMenus starts it disabled for the same reason.
		_scaleTabbedPanel.addChangeListener(e -> {
			int i=_scaleTabbedPanel.getSelectedIndex();
			_deleteMenuItem.setEnabled(i!=0);
		});
		_deleteMenuItem.addActionListener(e->{
			deleteTabAction();
		});
		_newMenuItem.addActionListener(e->{
			addTabAction();
		});
		_setDefaultMenuItem.addActionListener(e->{
			setToDefaultsAction();
		});
	}

    private void buildControls() {
        getContentPane().setLayout(new GridBagLayout());
        setLocation();
        _currentScaleTxt = new RmaJTextField(
                WqMessages.getMessages("WqDrawingPropertiesEditor.Label.Scale").getText());
        _currentScaleTxt.setEditable(false);
        _currentScaleTxt.setBorder(null);
        // Using the preferred size as the minimum keeps GridBagLayout from shrinking the label to
        // nothing when the dialog is small.
        _currentScaleTxt.setMinimumSize(_currentScaleTxt.getPreferredSize());

        GridBagConstraints gc7 = new GridBagConstraints();
        gc7.gridx = 0;
        gc7.gridy = 0;
        gc7.gridheight = 1;
        gc7.gridwidth = 1;
        gc7.anchor = GridBagConstraints.NORTHWEST;
        gc7.fill = GridBagConstraints.HORIZONTAL;
        gc7.insets = RmaInsets.insets(5, 5, 0, 5);
        getContentPane().add(_currentScaleTxt, gc7);
        
        
        _scaleTabbedPanel = new RmaJTabbedPane();
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 1;
        gc.gridheight = 1;
        gc.gridwidth = 1;
        gc.anchor = GridBagConstraints.NORTHWEST;
        // With both weights at 1 and fill BOTH, the tabbed pane takes all the spare space that the
        // label and the buttons leave over.
        gc.fill = GridBagConstraints.BOTH;
        gc.weightx = 1;
        gc.weighty = 1;
        gc.insets = RmaInsets.insets(5, 5, 0, 5);
        getContentPane().add(_scaleTabbedPanel, gc);

        buildPanels();
        buildMenus();
        _cmdPanel = new ButtonCmdPanel(14);

        GridBagConstraints gc1 = new GridBagConstraints();
        gc1.gridx = 0;
        // Row 6 places the buttons below the tabbed pane in row 1; the empty rows between take no
        // space.
        gc1.gridy = 6;
        gc1.gridwidth = 4;
        gc1.anchor = GridBagConstraints.SOUTHEAST;
        gc1.fill = GridBagConstraints.NONE;
        gc1.insets = RmaInsets.insets(5, 5, 5, 5);
        gc1.weightx = 1;
        gc1.weighty = 1;
        getContentPane().add(_cmdPanel, gc1);
        
        addWindowListener(new DrawingPropertiesWindowListener(this));
        
        _cmdPanel.addCmdPanelListener(e -> {
			switch(e.getID()){
			case 2: // save and stay open
				saveForm();
				break;
			case 4: // ask about unsaved changes, then close
				// windowClosing only offers to save; the dialog is hidden whatever the answer, and
				// hiding also unregisters the map observer.
				this.windowClosing();
				setVisible(false);
				break;
			case 8: // save and close
				saveForm();
				setVisible(false);
				break;
			// Any other button ID is ignored.
			default:
				break;
			}
		});
    }
    
    protected void buildMenus(){
    	JMenuBar jb= new JMenuBar();
    	// menu name.
    	JMenu scaleMenu= new JMenu(
    			WqMessages.getMessages("WqDrawingPropertiesEditor.Menu.Scale.Name").getText());
		scaleMenu.setMnemonic('S');

		jb.add(scaleMenu);
		JMenuItem jmi = new JMenuItem(
				WqMessages.getMessages("WqDrawingPropertiesEditor.Menu.Scale.Item.New").getText()
				, KeyEvent.VK_N) ;
		this._newMenuItem=jmi;
		jmi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK));		
		scaleMenu.add(jmi);
		
		jmi = new JMenuItem(
				WqMessages.getMessages("WqDrawingPropertiesEditor.Menu.Scale.Item.Delete").getText()
				, KeyEvent.VK_D) ;
		this._deleteMenuItem=jmi;
		jmi.setEnabled(false);
		scaleMenu.add(jmi);
		
		scaleMenu.addSeparator();
		jmi = new JMenuItem(
				WqMessages.getMessages("WqDrawingPropertiesEditor.Menu.Scale.Item.SetToDefaults").getText()
				, KeyEvent.VK_S) ;
		this._setDefaultMenuItem=jmi;
		scaleMenu.add(jmi);

		setJMenuBar(jb);

    }
    
    protected void buildPanels(){
    	// Tab order follows the stored array, except that scale 0 is always inserted at index 0,
    	// wherever it sits in the array.
    	int[] scales = WaterQualityDPData.loadScales();
    	// Every existing tab is discarded first, so calling this again rebuilds all tabs from
    	// stored data and drops unsaved edits.
    	_scaleTabbedPanel.removeAll();
    	for(int scale : scales){
    		if (scale==0){
    	        String defaultScale = WqMessages.getMessages("WqDrawingPropertiesEditor.Tab.Default").getText();
    	        _scaleTabbedPanel.insertTab(defaultScale, null,new WaterQualityDrawingPropertiesTabPanel( scale, _initialSelection), null,0);
    		}
    		else{
        		String scaleName=String.valueOf(scale);
        		_scaleTabbedPanel.addTab(scaleName,new WaterQualityDrawingPropertiesTabPanel(scale, _initialSelection));
    		}
    	}
    }
    
    public void saveForm(){
    	
    	// The scale list is written before the per-tab settings, in the order the tabs currently
    	// appear.
    	int[] scales = getScales();
    	WaterQualityDPData.saveScales(scales);
    	
    	//save the tabs if they are of type WaterQualityDrawingPropertiesTabPanel.
    	for(int i=0;i<_scaleTabbedPanel.getTabCount();i++){
    		Component c= _scaleTabbedPanel.getComponentAt(i);
    		if (c instanceof WaterQualityDrawingPropertiesTabPanel){
    			WaterQualityDrawingPropertiesTabPanel tp= (WaterQualityDrawingPropertiesTabPanel)c;
    			tp.saveForm();
    		}
    	}
        // repaint all of the map panes.
        MapApplicationFrame frame=(MapApplicationFrame)AppDaddy.getFrame();
        MapPanel map = frame.getMapPanel();
        // The owner is repainted as well as the map, so anything it draws with these properties
        // picks up the change.
        if (this.getParent() != null) {
            getParent().repaint();
        }
        if (map != null) {            
        	map.paintMap();
        }
        // Clearing the flag stops windowClosing from asking again until something new is edited.
        setModified(false);
    }

	private int[] getScales() {
    	// Any tab that is not a WaterQualityDrawingPropertiesTabPanel keeps the array's initial 0
    	// at its index.
    	int[] scales= new int[_scaleTabbedPanel.getTabCount()];
    	for(int i=0;i<_scaleTabbedPanel.getTabCount();i++){
    		Component c= _scaleTabbedPanel.getComponentAt(i);
    		if (c instanceof WaterQualityDrawingPropertiesTabPanel){
    			WaterQualityDrawingPropertiesTabPanel tp= (WaterQualityDrawingPropertiesTabPanel)c;
    			scales[i]= tp.getScale();
    		}
    	}
		return scales;
	}

    public void windowClosing(){
    	
        int response;
        // The prompt appears only when there are unsaved edits; answering No closes the dialog
        // without restoring the stored values.
        if (isModified()) {
            response =
                    JOptionPane.showConfirmDialog(this,
                            WqMessages.getMessages("WqDrawingPropertiesEditor.Save.Confirm.Message").
                            getText(),
                            WqMessages.getMessages("WqDrawingPropertiesEditor.Save.Confirm.Title").
                            getText(),
   JOptionPane.YES_NO_OPTION);
            if (response == JOptionPane.YES_OPTION) {
                this.saveForm();          
            }
        }        
    }
    @SuppressWarnings("deprecation")
	@Override
    public void update(Observable o, Object arg) {
    	// Only these three notifications change the scale, so any other observer argument leaves
    	// the label unchanged.
    	if("zoomIn".equals(arg)||"zoomByFactor".equals(arg)
    			||"showAll".equals(arg)){
    		updateCurrentScale();
    	}
    }
    
    private void updateCurrentScale(){
        // The computed scale is truncated by the int cast, so 24999.8 is shown as 24999.
        double scale = ClientApp.frame().
                getMapPanel().viewport().computeMapScale();
        _currentScaleTxt.setText(WqMessages.getMessages("WqDrawingPropertiesEditor.Label.Scale").getText() +
                                 (int)scale);
    }
    
    @SuppressWarnings("deprecation")
	@Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible) {
            // The observer is registered only while the dialog is shown, so a hidden dialog never
            // gets zoom updates.
            ClientApp.frame().getMapPanel().addObserver(this);
        } else {
            ClientApp.frame().getMapPanel().deleteObserver(this);
        }
    }
	/**
	 * Set the current tab to defaults.
	 */
	public void setToDefaultsAction() {
		// Only the selected scale's tab is reset, including all five of its sub-panels; the other
		// scales stay as they are.
		WaterQualityDrawingPropertiesTabPanel wqtp=(WaterQualityDrawingPropertiesTabPanel)_scaleTabbedPanel.getSelectedComponent();
		wqtp.setToDefaults();
		
	}

	/**
	 * prompts for a name and creates a scale/tab for that name.
	 * 
	 */
	public void addTabAction() {
		NameDialog nd= new NameDialog(this
				, WqMessages.getMessages("WqDrawingPropertiesEditor.Dialog.NewScale.Title").getText(), true);
		nd.setNameLabel(WqMessages.getMessages("WqDrawingPropertiesEditor.Dialog.NewScale.Label.Scale").getText());
		// Passing the current tab titles lets the dialog reject a scale that already has a tab.
		nd.setExistingNames(getTabNames());
		// The field accepts only integers of at least 1, so scale 0, which is reserved for the
		// default tab, cannot be entered.
		IntegerDocument id= new IntegerDocument();
		id.setMin(1);
		nd.setNameFieldDocument(id);
		nd.setDescriptionVisible(false);
		nd.setVisible(true);
		if (nd.isCanceled()) return;
		int value= RMAIO.parseInt(nd.getName());
		// Text that does not parse yields the undefined value, and the add is dropped quietly.
		if (RMAConst.isUndefinedValue(value)) return;
		
		// The new scale starts as a copy of the selected tab's settings, rebuilt for the new scale
		// value.
		WaterQualityDrawingPropertiesTabPanel selectedPanel=(WaterQualityDrawingPropertiesTabPanel)_scaleTabbedPanel.getSelectedComponent();
		//create a new panel.
		WaterQualityDrawingPropertiesTabPanel newPanel= new WaterQualityDrawingPropertiesTabPanel(value, _initialSelection);
		newPanel.fillFormFrom(value, selectedPanel);
		// The search starts at 1 to skip the default tab and inserts before the first smaller
		// scale, so the tabs stay in descending order: with Default, 50000 and 10000, adding 24000
		// passes 50000, then goes in at index 2 ahead of 10000; a scale smaller than every tab is
		// appended.
		for(int i=1;i<this._scaleTabbedPanel.getTabCount();i++){
			WaterQualityDrawingPropertiesTabPanel tp=(WaterQualityDrawingPropertiesTabPanel)_scaleTabbedPanel.getComponentAt(i);
			if (value>tp.getScale()){
				_scaleTabbedPanel.insertTab(String.valueOf(value), null, newPanel,  null, i);
				return;
			}
		}
		_scaleTabbedPanel.addTab(String.valueOf(value), newPanel);
		
	}

	private List<String> getTabNames() {
		List<String> ret= new ArrayList<>();
		for(int i=0;i<_scaleTabbedPanel.getTabCount();i++){
			ret.add(_scaleTabbedPanel.getTitleAt(i));
		}
		return ret;
	}

	public void deleteTabAction() {
		// The confirmation names the scale as 1:<scale>.
		WaterQualityDrawingPropertiesTabPanel selectedPanel=(WaterQualityDrawingPropertiesTabPanel)_scaleTabbedPanel.getSelectedComponent();
		int scale=selectedPanel.getScale();
		int selected=JOptionPane.showConfirmDialog(this, "<html>"+
				WqMessages.getMessages("WqDrawingPropertiesEditor.Dialog.Delete.Confirm.Message").
				getText()+" <b>1:"+scale+"</b></html>",
    			WqMessages.getMessages("WqDrawingPropertiesEditor.Dialog.Delete.Confirm.Title").getText(), JOptionPane.YES_NO_OPTION);
		if (selected != JOptionPane.YES_OPTION) {
			return;
		}

		// The scale is deleted from storage at once rather than on save, and rebuilding the tabs
		// from storage then discards unsaved edits on all the other tabs.
		WaterQualityDPData.deleteScale(scale);
        ClientApp.frame().getMapPanel().paintMap();
		buildPanels();		
	}
}
