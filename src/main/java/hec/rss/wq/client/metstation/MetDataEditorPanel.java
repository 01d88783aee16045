/*
 * A Swing panel that lets the user pick one of a fixed list of time-series data sources in a combo
 * box and plots their series in a G2dPanel. Two grouped radio buttons choose whether only the
 * chosen source or every source in the model is plotted; plotSelectedDataSource reads that choice
 * each time it runs. Series are grouped by units, one viewport per unit, and each Y1 axis is
 * labelled from the parameter label and the unit. validateData and save pass on to every
 * DataSource key in componentMap.
 */
package hec.rss.wq.client.metstation;

import hec.gfx2d.G2dLabel;
import hec.gfx2d.G2dLabelDrawProp;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.PlotLayout;
import hec.gfx2d.TimeSeriesDataSet;
import hec.gfx2d.ViewportLayout;
import hec.io.TimeSeriesContainer;
import hec.rss.wq.dataSources.constant.ConstantDataSource;
import hec.rss.wq.dataSources.elevation.ElevationDataSource;
import hec.rss.wq.dataSources.excel.ExcelDataSource;
import hec.rss.wq.dataSources.latlong.LatLongDataSource;
import hec.rss.wq.dataSources.obs.ComputedCloudinessDataSource;
import hec.rss.wq.dataSources.table.TableTimeSeriesSource;
import hec.rss.wq.ui.DataSource;
import hec.rss.wq.ui.TimeSeriesDataSource;
import hec.wqenginecore.dataSource.constant.ConstantData;
import hec.wqenginecore.dataSource.elevation.ElevationData;
import hec.wqenginecore.dataSource.excel.ExcelData;
import hec.wqenginecore.dataSource.latlong.LatLongData;
import hec.wqenginecore.dataSource.obs.ObservedData;
import hec.wqenginecore.dataSource.table.TableData;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import rma.swing.RmaJComboBox;
import rma.swing.list.RmaListModel;

public class MetDataEditorPanel extends javax.swing.JPanel {

	/**
	 * The plot surface, whose content plotSelectedDataSource clears and rebuilds on every call.
	 */
	G2dPanel _plotPanel = new G2dPanel();
	/**
	 * The model behind the combo box, which plotSelectedDataSource and setSelectedDataSourceName
	 * walk by index.
	 */
	ComboBoxModel<TimeSeriesDataSource> mDataSourceListModel;
	/**
	 * The source the radio-button handlers plot; while it is null those handlers return without
	 * touching the plot.
	 */
	TimeSeriesDataSource _selectedDataSource = null;
	/**
	 * Filled into {0} of the y-axis label; setParameterLabel keeps it non-null.
	 */
	String _parameterLabel = "";
	
	/**
	 * With parameter "Air Temperature" and unit "deg C" this yields "Air Temperature (deg C)".
	 */
	MessageFormat _yaxisFormat = new MessageFormat("{0} ({1})");
	/** Creates new form MetDataEditorPanel */
	public MetDataEditorPanel(List<TimeSeriesDataSource> list) {
		// A null list fails at once with NullPointerException; an empty list is accepted and
		// leaves the combo box with no selection.
		Objects.requireNonNull(list,"Null Data Source List in MetDataEditorPanel. Please use an empty list if there are no data sources.");
		initComponents();
		// the combo box is not modifiable.
		jComboBox1.setModifiable(false);
		// The caller's list becomes the combo box model, so the combo box offers exactly these
		// sources in this order.
		mDataSourceListModel = new RmaListModel<TimeSeriesDataSource>(false, list);
		jComboBox1.setModel(mDataSourceListModel);
		// index 0 should be the selected item.
		if (list.isEmpty() != true) {
			jComboBox1.setSelectedIndex(0);
		}
		jComboBox1.setRenderer(new TimeSeriesCellRenderer());
		// The editor area uses a CardLayout, and this registers the empty panel as the card
		// named "NoEditorPanel".
		mDataSourceEditorPanel.add(emptyEditorPanel, "NoEditorPanel");
		// This replaces the plot panel made at field initialization and puts it at the centre of
		// the plot area, overriding the GroupLayout that initComponents set there.
		_plotPanel = new G2dPanel();
		mPlotAreaPanel.setLayout(new BorderLayout());
		mPlotAreaPanel.add(_plotPanel, BorderLayout.CENTER);

		// setSelected fires no ActionEvent, so this chooses the mode without drawing a plot.
		jRadioButton1.setSelected(true);
	}
	
	public void setParameterLabel(String s) {
		// Null is stored as "" so the axis label never carries the text "null".
		_parameterLabel = (s != null) ? s: "";
	}

	/**
	 * Sources are checked in HashMap order, and the first IOException stops the loop and
	 * propagates; sources without an entry in componentMap are never validated.
	 */
	public void validateData() throws IOException {
		for (DataSource s : componentMap.keySet()) {
			s.validateData();
		}
	}

	/**
	 * Like validateData, this stops at the first failing source, leaving the sources after it
	 * unsaved.
	 */
	public void save() throws IOException {
		for (DataSource s : componentMap.keySet()) {
			s.save();
		}
	}

	
	public String getSelectedDataSourceName() {
		
		TimeSeriesDataSource t = (TimeSeriesDataSource) jComboBox1.getSelectedItem();
		// With no selection, for example when the list was empty, this returns "" rather than
		// null.
		return t != null ? t.getName() : "";
	}
	
	public void setSelectedDataSourceName(String name) {
		// The name is matched ignoring case and the first match wins; a name with no match, or
		// null, leaves the selection unchanged.
		for (int i = 0; i < mDataSourceListModel.getSize(); ++i) {
			TimeSeriesDataSource t = mDataSourceListModel.getElementAt(i);
			if (t.getName().equalsIgnoreCase(name)) {
				jComboBox1.setSelectedItem(t);
				return;
			}
		}
	}
	
	/**
	 * Maps each DataSource to its editor component; only its keys are used by validateData and
	 * save.
	 */
	Map<DataSource, JComponent> componentMap = new HashMap<DataSource, JComponent>();
	/**
	 * Each instance has its own empty panel object.
	 */
	private final JPanel emptyEditorPanel = new JPanel();

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings("unchecked")
	private void initComponents() {

		buttonGroup1 = new javax.swing.ButtonGroup();
		jRadioButton1 = new javax.swing.JRadioButton();
		mPlotAllDataSourcesRadioButton = new javax.swing.JRadioButton();
		mDataSourceEditorPanel = new javax.swing.JPanel();
		mPlotAreaPanel = new javax.swing.JPanel();
		jLabel1 = new javax.swing.JLabel();
		jComboBox1 = new RmaJComboBox();

		// Both radio buttons share buttonGroup1, so choosing one deselects the other.
		buttonGroup1.add(jRadioButton1);
		jRadioButton1.setText("Plot only the selected Data Source");
		jRadioButton1.addActionListener(new SelectedSourceListener(this));

		buttonGroup1.add(mPlotAllDataSourcesRadioButton);
		mPlotAllDataSourcesRadioButton.setText("Plot All defined Data Sources");
		mPlotAllDataSourcesRadioButton.addActionListener(new PlotAllSourcesListener(this));

		mDataSourceEditorPanel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
		mDataSourceEditorPanel.setLayout(new java.awt.CardLayout());

		mPlotAreaPanel.setMinimumSize(new java.awt.Dimension(600, 375));
		mPlotAreaPanel.setPreferredSize(new java.awt.Dimension(600, 375));

		javax.swing.GroupLayout mPlotAreaPanelLayout = new javax.swing.GroupLayout(mPlotAreaPanel);
		mPlotAreaPanel.setLayout(mPlotAreaPanelLayout);
		mPlotAreaPanelLayout.setHorizontalGroup(
				mPlotAreaPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 0, Short.MAX_VALUE));
		mPlotAreaPanelLayout.setVerticalGroup(
				mPlotAreaPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 375, Short.MAX_VALUE));

		jLabel1.setText("Data Source:");

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		// The plot area, the control row and the editor area each stretch across the full width
		// between the container gaps.
		layout.setHorizontalGroup(
				layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addContainerGap()
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addComponent(mPlotAreaPanel, javax.swing.GroupLayout.DEFAULT_SIZE, 651, Short.MAX_VALUE)
								.addGroup(layout.createSequentialGroup()
										.addComponent(jLabel1)
										.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(jComboBox1, javax.swing.GroupLayout.DEFAULT_SIZE, 219, Short.MAX_VALUE)
										.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(jRadioButton1)
										.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(mPlotAllDataSourcesRadioButton))
								.addComponent(mDataSourceEditorPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
						.addContainerGap()
						)
				);
		// The controls share one baseline row, the editor area stays at 109 pixels high, and the
		// plot area takes the remaining height.
		layout.setVerticalGroup(
				layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addContainerGap()
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
								.addComponent(jRadioButton1)
								.addComponent(mPlotAllDataSourcesRadioButton)
								.addComponent(jLabel1)
								.addComponent(jComboBox1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(mDataSourceEditorPanel, javax.swing.GroupLayout.PREFERRED_SIZE, 109, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(mPlotAreaPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addContainerGap()
						)
				);
	}
	private javax.swing.JRadioButton mPlotAllDataSourcesRadioButton;
	private javax.swing.JPanel mDataSourceEditorPanel;

	/**
	 * Both handlers replot the same source, and plotSelectedDataSource decides the mode from
	 * mPlotAllDataSourcesRadioButton.
	 */
	final void mPlotAllDataSourcesRadioButtonActionPerformed(ActionEvent evt) {
		plotSelectedDataSource(_selectedDataSource);
	}

	final void jRadioButton1ActionPerformed(ActionEvent evt) {
		plotSelectedDataSource(_selectedDataSource);
	}
	final void plotSelectedDataSource(final TimeSeriesDataSource selectedItem) {
		// Returning here, before the panel is cleared, leaves any earlier plot on screen.
		if (selectedItem == null) {
			return;
		}
		List<TimeSeriesContainer> selectedItemSeries = selectedItem.getTimeSeries();
		// The panel stays hidden while it is rebuilt and is shown again once the labels are set.
		_plotPanel.setVisible(false);
		_plotPanel.clearPanel();


		PlotLayout pl = new PlotLayout();
		ViewportLayout vl;
		// Keyed by unit string; as a HashMap it gives no fixed order, so viewport order can vary.
		Map<String, List<TimeSeriesContainer>> units = new HashMap<String, List<TimeSeriesContainer>>();
		// The name of the source each series came from, for its curve.
		Map<TimeSeriesContainer, String> sourceNames = new IdentityHashMap<TimeSeriesContainer, String>();

		for (TimeSeriesContainer t : selectedItemSeries) {
			//Units, SeriesList
			String unit = t.units != null ? t.units: "";
			List<TimeSeriesContainer> l = units.get(unit);
			if (l == null) {
				l = new ArrayList<TimeSeriesContainer>();
				units.put(unit, l);
			}
			l.add(t);
			sourceNames.put(t, selectedItem.getName());
		}
		if (mPlotAllDataSourcesRadioButton.isSelected()) {
			for (int i = 0, size = mDataSourceListModel.getSize(); i < size; ++i) {
				TimeSeriesDataSource cur = mDataSourceListModel.getElementAt(i);
				// The identity check keeps the selected source's series from being added a second
				// time.
				if (cur != selectedItem) {
					for (TimeSeriesContainer t : cur.getTimeSeries()) {
						//Units, SeriesList
						String unit = t.units != null ? t.units : "";
						List<TimeSeriesContainer> l = units.get(unit);
						if (l == null) {
							l = new ArrayList<TimeSeriesContainer>();
							units.put(unit, l);
						}
						l.add(t);
						sourceNames.put(t, cur.getName());
					}
				}
			}
		}

		// Each unit gets one viewport; for example, two series in "cfs" and one in "ft" give two
		// stacked viewports.
		for (Map.Entry<String, List<TimeSeriesContainer>> e : units.entrySet()) {
			vl = pl.addViewport();
			vl.setAxisLabel("Y1", _yaxisFormat.format(new String[] {_parameterLabel, e.getKey()}));
			for (TimeSeriesContainer t : e.getValue()) {
				TimeSeriesDataSet tsds1 = new TimeSeriesDataSet(t);
				// Each curve is named after the source it came from, so in plot-all mode the legend
				// tells the sources apart.
				tsds1.setName(sourceNames.get(t));

				vl.addCurve("Y1", tsds1);
			}
		}
		_plotPanel.buildComponents(pl);
		// Labels exist only after buildComponents, so they are collected afterwards.
		List<G2dLabel> labels = collectLabels(_plotPanel);
		for (G2dLabel g : labels) {
			G2dLabelDrawProp glbp = g.getProperties();
			// Setting maximum, current and minimum to 12 pins every label at 12 points whatever
			// the panel size.
			glbp.setMaxFontSize(12);
			glbp.setFontSize(12);
			glbp.setMinFontSize(12);
			g.setProperties(glbp);
		}
		_plotPanel.setVisible(true);
		// revalidate makes Swing lay out the newly built plot components.
		_plotPanel.revalidate();


	}

	/**
	 * @param args the command line arguments
	 */
	public static void main(String args[]) {
		// This runs the panel standalone for a manual check; a look-and-feel failure is only
		// logged, and the default look is used.
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (ClassNotFoundException ex) {
			Logger.getLogger(MetDataEditorPanel.class.getName()).log(Level.SEVERE, null, ex);
		} catch (InstantiationException ex) {
			Logger.getLogger(MetDataEditorPanel.class.getName()).log(Level.SEVERE, null, ex);
		} catch (IllegalAccessException ex) {
			Logger.getLogger(MetDataEditorPanel.class.getName()).log(Level.SEVERE, null, ex);
		} catch (UnsupportedLookAndFeelException ex) {
			Logger.getLogger(MetDataEditorPanel.class.getName()).log(Level.SEVERE, null, ex);
		}
		// Six sources of different kinds, each built on a default data object, are used to try the
		// panel out.
		MetDataEditorPanel panel = new MetDataEditorPanel(Arrays.asList(
				new ConstantDataSource(new ConstantData()),
				new ExcelDataSource(new ExcelData()),
				new TableTimeSeriesSource(new TableData()),
				new ElevationDataSource(new ElevationData()),
				new ComputedCloudinessDataSource(new ObservedData()),
				new LatLongDataSource(new LatLongData())
				)
				);

		JFrame someFrame = new JFrame();
		someFrame.getContentPane().add(panel, BorderLayout.CENTER);
		someFrame.setLocation(500, 500);
		someFrame.setSize(750, 400);
		someFrame.setVisible(true);
	}
	// Variables declaration
	private javax.swing.ButtonGroup buttonGroup1;
	private RmaJComboBox jComboBox1;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JRadioButton jRadioButton1;
	private javax.swing.JPanel mPlotAreaPanel;
	private PlotPropertyListener tsPropertyListener = new PlotPropertyListener(this);

	/**
	 * This searches the component tree depth-first; a G2dLabel is collected and its own children
	 * are not searched.
	 */
	private List<G2dLabel> collectLabels(Container panel) {
		List<G2dLabel> labels = new ArrayList<G2dLabel>();
		for (Component c : panel.getComponents()) {
			if (c instanceof G2dLabel) {
				labels.add((G2dLabel)c);
			} else if (c instanceof Container) {
				labels.addAll(collectLabels((Container) c));
			}

		}
		return labels;
	}
}
