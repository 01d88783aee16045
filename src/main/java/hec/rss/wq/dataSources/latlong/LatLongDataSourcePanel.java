/*
 * A Swing form that edits a LatLongData's dust coefficient, computation interval, units and
 * description. fillPanel binds a data object and loads its values after clearing the form;
 * savePanel writes them back, but only when a child component reports a modification. Edits are
 * announced as DSS_DATA_PROPERTY changes through LatLongPanelActionForwarder on the units combo,
 * while key presses in the coefficient field and interval choices go to DssDataKeyListener and
 * DssDataButtonListener. firePropertyChange is reopened so that these listener classes in the
 * package can fire on the panel.
 */
package hec.rss.wq.dataSources.latlong;

import hec.rss.wq.dataSources.DataSourcePanel;
import hec.wqenginecore.dataSource.latlong.LatLongData;

import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.LayoutStyle;

import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJDescriptionField;
import rma.swing.RmaJPanel;
import rma.util.RMAUtil;

/**
 * Lat/Long Data Source Panel for the latitude/longitude pair data source
 * Binds to latlong data
 * @see LatLongData
 */
public class LatLongDataSourcePanel extends RmaJPanel implements DataSourcePanel<LatLongData> {

	/**
	 * The property that gets fired when some information on the Lat/Long Data Source has changed and requires a new DSS Time Series Container for plotting
	 */
	public static final String DSS_DATA_PROPERTY = "DssData";
	/**
	 * Bound by fillPanel; it is null before that or after null data is given, in which case
	 * savePanel does nothing.
	 */
	private LatLongData _data;
	/**
	 * Holds Double entries; savePanel casts the selection back to Double.
	 */
	private RmaJComboBox _computaionalIntervalComboBox;
	private RmaJDescriptionField _descriptionText;
	/**
	 * Its getValueUndefined result feeds both savePanel and getDustCoefficient.
	 */
	private RmaJDecimalField _dustCoefficientText;
	private JComboBox<String> _unitsComboBox;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel4;

	/**
	 * Creates a new Lat/Long Data Source Panel
	 */
	public LatLongDataSourcePanel() {
		// The components must exist before the renderer, model and listeners below are attached.
		initComponents();

		_computaionalIntervalComboBox.setRenderer(new IntervaleComboBoxCellRenderer());
		// These are the fixed choices for the interval combo; fillPanel selects the stored
		// interval among them.
		Double[] intervalValues = {10d, 12d, 15d, 20d, 30d, 60d};

		_computaionalIntervalComboBox.setModel(new DefaultComboBoxModel<>(intervalValues));
		_computaionalIntervalComboBox.setModifiable(true);
		// Listeners are attached once here; later fills and clears can trigger them, because a
		// JComboBox fires an action when its selection is set from code.
		_dustCoefficientText.addKeyListener(new DssDataKeyListener(this));
		_unitsComboBox.addActionListener(new LatLongPanelActionForwarder(this));
		_computaionalIntervalComboBox.addActionListener(new DssDataButtonListener(this));
	}

	/**
	 * Always succeeds; the form has no cross-field rules to check.
	 */
	public void validatePanel() throws IOException {
		// nothing to validate
	}

	/**
	 * Stores the panel values in the lat/long data if any child component was modified
	 *
	 * @throws IOException declared for callers saving the panel
	 */
	public void savePanel() throws IOException
	{
		// Before fillPanel nothing is bound, so there is nowhere to store the values.
		if (_data == null) {
			return;
		}

		// An unmodified form is skipped, so opening and closing the panel leaves the data object
		// untouched.
		if (!RMAUtil.isChildrenModified(this)) {
			return;
		}

		Object selectedUnits = this._unitsComboBox.getSelectedItem();
        // With no selection, as after clearPanel, an empty units string is stored.
        _data.setUnits(selectedUnits != null ? selectedUnits.toString() : "");
		_data.setDescription(_descriptionText.getText());
		_data.setDustCoefficient(_dustCoefficientText.getValueUndefined());

		Object selectedComputeInterval = this._computaionalIntervalComboBox.getSelectedItem();
		// With no selected interval, such as after clearPanel set index -1, negative infinity is
		// stored.
		double computeInterval = (selectedComputeInterval != null) ? ((Double) selectedComputeInterval).doubleValue() : Double.NEGATIVE_INFINITY;
		_data.setComputeIntrval(computeInterval);
	}

	/**
	 * Gets the dust coefficient
	 * @return the dust coefficient
	 */
	public double getDustCoefficient() {
		// LatLongPanelChangeListener copies this same value into the data source after each DSS
		// data change.
		return _dustCoefficientText.getValueUndefined();
	}

	/**
	 * Gets the string representation of the units
	 *
	 * @return Units
	 */
	public String getUnits() {

		Object selectedItem = _unitsComboBox.getSelectedItem();
		// Returns an empty string when nothing is selected, matching what savePanel stores.
		return (selectedItem != null) ? selectedItem.toString() : "";
	}

	/**
	 * Clears all fields of the panel
	 */
	public void clearPanel() {
		// Index -1 removes the combo selections, so getUnits returns "" and savePanel would store
		// negative infinity for the interval until new values are chosen.
		_dustCoefficientText.setText("");
		_computaionalIntervalComboBox.setSelectedIndex(-1);
		_unitsComboBox.setSelectedIndex(-1);
		_descriptionText.setText("");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void fillPanel(LatLongData data)
	{
		// The data is stored before clearing, so a null argument still unbinds the previous object
		// and leaves an empty form.
		this._data = data;
		clearPanel();
		if (this._data == null) {
			return;
		}

		_dustCoefficientText.setValue(this._data.getDustCoefficient());
		_computaionalIntervalComboBox.setSelectedItem(this._data.getComputeInterval());

		_descriptionText.setText(this._data.getDescription());

		// Hard coded values for unit list in UI
		String[] values = {"Fraction, 0-1"};

		// The units model is replaced on every fill with a one-entry list.
		_unitsComboBox.setModel(new DefaultComboBoxModel<>(values));
		String dataUnits = data.getUnits();
		_unitsComboBox.setSelectedItem(dataUnits != null ? dataUnits : "");

		// A non-empty stored unit is selected; otherwise the last entry, index 0 here, becomes the
		// default, so a new data set starts with a unit chosen.
		if (dataUnits != null && !dataUnits.isEmpty()) {
			_unitsComboBox.setSelectedItem(dataUnits);
		} else {
			_unitsComboBox.setSelectedIndex(values.length - 1);
		}
	}

	/**
	 * Makes property change firing available to the listener classes of this package.
	 */
	@Override
	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		super.firePropertyChange(propertyName, oldValue, newValue);
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        jLabel4 = new javax.swing.JLabel();
        _unitsComboBox = new javax.swing.JComboBox<>();
        jLabel3 = new javax.swing.JLabel();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        _dustCoefficientText = new rma.swing.RmaJDecimalField();
        _descriptionText = new rma.swing.RmaJDescriptionField();
        _computaionalIntervalComboBox = new rma.swing.RmaJComboBox();

        // Only the units label text comes from the package resource bundle; the other labels are
        // fixed English strings.
        java.util.ResourceBundle bundle = ResourceBundle.getBundle("hec/rss/wq/dataSources/latlong/Bundle"); // NOI18N
        jLabel4.setText(bundle.getString("units.label")); // NOI18N

        // Equal minimum and preferred sizes keep the units combo at 100 by 20 pixels, and the
        // layout adds it at its preferred size.
        _unitsComboBox.setMinimumSize(new java.awt.Dimension(100, 20));
        _unitsComboBox.setPreferredSize(new java.awt.Dimension(100, 20));

        jLabel3.setText("Description:");
        jLabel3.setMaximumSize(new java.awt.Dimension(90, 14));
        jLabel3.setMinimumSize(new java.awt.Dimension(90, 14));
        jLabel3.setName(""); // NOI18N
        jLabel3.setPreferredSize(new java.awt.Dimension(90, 14));

        jLabel1.setText("Dust Coefficient:");

        jLabel2.setText("Long/Lat Computation Interval:");

        // This placeholder text is overwritten by clearPanel and fillPanel before the form is used
        // through the data source.
        _dustCoefficientText.setText("rmaJDecimalField1");

        _descriptionText.setColumns(20);
        _descriptionText.setRows(5);

        // Horizontally, the coefficient row and the interval row share a column with the units
        // label and combo to their right, and the description spans the width below. Vertically,
        // units and coefficient form the first row, the interval the second, and a stretchable gap
        // pushes the description to the bottom.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(_descriptionText, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jLabel2)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(_computaionalIntervalComboBox, GroupLayout.DEFAULT_SIZE, 125, Short.MAX_VALUE))
                            .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                .addComponent(jLabel1)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(_dustCoefficientText, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel4)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(_unitsComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(_unitsComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel4)
                    .addComponent(jLabel1)
                    .addComponent(_dustCoefficientText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(_computaionalIntervalComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(_descriptionText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
    }// </editor-fold>                        
}
