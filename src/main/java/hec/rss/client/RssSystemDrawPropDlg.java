/*
 * Edits how the network is drawn on the map: one tab each for reaches (fill and outline colours),
 * junctions (width, colours, whether the name is shown), reservoirs (fill, outline and line
 * colours) and diversions (fill and outline colours). The tabs show the shared draw data when the
 * dialog opens; Apply writes them back to it, keeps them as the user's draw properties
 * (ResDrawPropsFactory) and redraws the map; OK applies and hides; Cancel and closing hide.
 */
package hec.rss.client;

import hec.clientapp.client.ClientApp;
import hec.res.client.ResDrawProperties;
import hec.res.client.ResDrawPropsFactory;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTabbedPane;

/**
 * The fields are the dialog's only working copy of the settings; nothing reaches the shared draw
 * data until applyButtonAction() runs from Apply or OK.
 */
public class RssSystemDrawPropDlg extends RmaJDialog {

	final ColorButton _reachFill = new ColorButton();
	final ColorButton _reachOutline = new ColorButton();
	/**
	 * Starts at 9 with a range of 3 to 50 in steps of 1; load() then replaces the 9 with the
	 * shared junction width.
	 */
	final JSpinner _junctionWidth = new JSpinner(new SpinnerNumberModel(9, 3, 50, 1));
	final ColorButton _junctionFill = new ColorButton();
	final ColorButton _junctionOutline = new ColorButton();
	final JCheckBox _junctionDrawName = new JCheckBox("Draw Name");
	final ColorButton _reservoirFill = new ColorButton();
	final ColorButton _reservoirOutline = new ColorButton();
	final ColorButton _reservoirDraw = new ColorButton();
	final ColorButton _diversionFill = new ColorButton();
	final ColorButton _diversionOutline = new ColorButton();

	public RssSystemDrawPropDlg(Frame parent, boolean modal) {
		super(parent, modal);
		setTitle("Network Draw Properties");
		getContentPane().setLayout(new GridBagLayout());
		RmaJTabbedPane tabs = new RmaJTabbedPane();
		// tab() pairs labels[i] with fields[i], so each label array here holds exactly one entry
		// per field passed after it.
		tabs.addTab("Reach", null, tab(new String[] {"Fill Color", "Outline Color"}, _reachFill, _reachOutline));
		JPanel junction = tab(new String[] {"Width", "Fill Color", "Outline Color"}, _junctionWidth, _junctionFill,
				_junctionOutline);
		// Row 3 lies just below the three labelled rows (0 to 2) that tab() built, and the check
		// box spans both the label and field columns.
		junction.add(_junctionDrawName, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, RmaInsets.INSETS5555, 0, 0));
		tabs.addTab("Junction", null, junction);
		tabs.addTab("Reservoir", null, tab(new String[] {"Fill Color", "Outline Color", "Line Color"}, _reservoirFill,
				_reservoirOutline, _reservoirDraw));
		tabs.addTab("Diversion", null, tab(new String[] {"Fill Color", "Outline Color"}, _diversionFill,
				_diversionOutline));
		getContentPane().add(tabs, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, RmaInsets.INSETS5505, 0, 0));
		// OK (8) | Apply (2) | Cancel (4)
		ButtonCmdPanel buttons = new ButtonCmdPanel(14);
		// The dialog keeps no record of edits, so Apply stays on and may rewrite unchanged values.
		buttons.setApplyAlwaysOn(true);
		buttons.addCmdPanelListener(new SystemDrawPropButtonListener(this));
		getContentPane().add(buttons, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTHWEST,
				GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5555, 0, 0));
		// Closing is routed through this listener to Dialog1_WindowClosing, which only hides; the
		// next setVisible(true) reloads the tabs.
		addWindowListener(new SystemDrawPropWindowListener(this));
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		registerEnterKey(true);
		registerEscapeKey(true);
		// Fills the tabs before pack() so the first layout is done with the values in place.
		load();
		pack();
	}

	/** A tab of labelled fields, one row each. */
	private static JPanel tab(String[] labels, JComponent... fields) {
		// Column 0 holds the labels; column 1 holds the fields and takes any spare width (weightx
		// 1.0).
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		for (int i = 0; i < fields.length; i++) {
			panel.add(new JLabel(labels[i] + ":"), new GridBagConstraints(0, i, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, RmaInsets.INSETS5555, 0, 0));
			panel.add(fields[i], new GridBagConstraints(1, i, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, RmaInsets.INSETS5555, 0, 0));
		}
		return panel;
	}

	/** Shows the shared draw data in the tabs. */
	void load() {
		// These getters build the shared data from the saved draw properties on their first call,
		// so this may be where it is first read.
		RssSystemDPReachData reach = RssSystemDPReachData.getDefaultData();
		_reachFill.setColor(reach.fillColor);
		_reachOutline.setColor(reach.outlineColor);
		RssSystemDPJunctionData junction = RssSystemDPJunctionData.getInstance();
		_junctionWidth.setValue(junction.junctionWidth);
		_junctionFill.setColor(junction.fillColor);
		_junctionOutline.setColor(junction.outlineColor);
		_junctionDrawName.setSelected(junction.drawName);
		RssSystemDPReservoirData reservoir = RssSystemDPReservoirData.getDefaultData();
		_reservoirFill.setColor(reservoir.fillColor);
		_reservoirOutline.setColor(reservoir.outlineColor);
		_reservoirDraw.setColor(reservoir.drawColor);
		RssSystemDPDiversionData diversion = RssSystemDPDiversionData.getInstance();
		_diversionFill.setColor(diversion.fillColor);
		_diversionOutline.setColor(diversion.outlineColor);
	}

	/** Loads the tabs again each time the dialog opens. */
	@Override
	public void setVisible(boolean visible) {
		// Reloading on every show drops edits left from a cancelled visit and picks up changes
		// other code made to the shared data.
		if (visible) {
			load();
			setLocation();
		}
		super.setVisible(visible);
	}

	void okButtonAction(ActionEvent e) {
		// Applies before hiding, so an exception thrown while applying leaves the dialog open.
		applyButtonAction(e);
		setVisible(false);
	}

	/** Writes the tabs to the shared draw data, keeps it as the user's draw properties, redraws the map. */
	void applyButtonAction(ActionEvent e) {
		// These are the same objects the map glyph reads, so the new values take effect on the
		// next paint even when nothing is saved below.
		RssSystemDPReachData reach = RssSystemDPReachData.getDefaultData();
		reach.fillColor = _reachFill.getColor();
		reach.outlineColor = _reachOutline.getColor();
		RssSystemDPJunctionData junction = RssSystemDPJunctionData.getInstance();
		// The spinner model was built from int values, so its value is an Integer.
		junction.junctionWidth = (Integer) _junctionWidth.getValue();
		junction.fillColor = _junctionFill.getColor();
		junction.outlineColor = _junctionOutline.getColor();
		junction.drawName = _junctionDrawName.isSelected();
		RssSystemDPReservoirData reservoir = RssSystemDPReservoirData.getDefaultData();
		reservoir.fillColor = _reservoirFill.getColor();
		reservoir.outlineColor = _reservoirOutline.getColor();
		reservoir.drawColor = _reservoirDraw.getColor();
		RssSystemDPDiversionData diversion = RssSystemDPDiversionData.getInstance();
		diversion.fillColor = _diversionFill.getColor();
		diversion.outlineColor = _diversionOutline.getColor();

		// With no properties object the edits last only in the shared data for this session.
		ResDrawProperties props = ResDrawPropsFactory.getDrawProperties();
		if (props != null) {
			// Each getProperties() builds a fresh set keyed "RssSystem.<kind>.<field>"; all four
			// are merged and then saved once. The junction set also carries its name font, which
			// this dialog does not edit.
			props.addProperties(reach.getProperties());
			props.addProperties(junction.getProperties());
			props.addProperties(reservoir.getProperties());
			props.addProperties(diversion.getProperties());
			props.saveProperties();
		}
		// With no main frame there is no map to redraw; the shared data is still updated.
		if (ClientApp.frame() != null) {
			ClientApp.frame().getMapPanel().paintMap();
		}
	}

	void cancelButtonAction(ActionEvent e) {
		setVisible(false);
	}

	void Dialog1_WindowClosing(WindowEvent e) {
		setVisible(false);
	}

	/** A button showing a colour; pressing it picks another. */
	static final class ColorButton extends JButton {

		/**
		 * Black until load() calls setColor(); getColor() returns whatever was set last.
		 */
		private Color _color = Color.black;

		ColorButton() {
			// The blank text only gives the button a width, so its background shows the colour.
			super("      ");
			addActionListener(e -> {
				// showDialog returns null when the chooser is cancelled, and the colour is then
				// left unchanged.
				Color color = JColorChooser.showDialog(this, "Color", _color);
				if (color != null) {
					setColor(color);
				}
			});
		}

		Color getColor() {
			return _color;
		}

		void setColor(Color color) {
			// The stored colour and the shown background are set together, so the button always
			// shows the colour that getColor() returns.
			_color = color;
			setBackground(color);
		}
	}
}
