/*
 * Shows a combo box of time-series data sources, a card area holding the editor of the chosen
 * source, and a plot of that source's data below it. Choosing an entry runs two handlers: the item
 * handler moves the shared property listener from the old source to the new one, and the action
 * handler adds that source's editor card on first use, records it in componentMap, stores the
 * selection and replots. Plotting takes the series from getPlotSources, and in plot-all mode from
 * every listed source, under one common time window, then hands them to WqPlotUtils grouped under
 * the parameter label. validateData and savePanel reach only sources whose editors have been
 * shown, and fillPanel rebuilds the list from a boundary condition.
 */
package hec.rss.wq.client;

import hec.clientapp.client.ClientApp;
import hec.clientapp.client.ClientMode;
import hec.data.TimeWindow;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.PlotLayout;
import hec.rss.client.RSimSimulationMode;
import hec.rss.wq.client.metstation.MetVariableDataSource;
import hec.rss.wq.dataSources.DataSourceFactory;
import hec.rss.wq.dataSources.constant.ConstantDataSource;
import hec.rss.wq.dataSources.dss.BaseDssPanel;
import hec.rss.wq.dataSources.elevation.ElevationDataSource;
import hec.rss.wq.dataSources.excel.ExcelDataSource;
import hec.rss.wq.dataSources.latlong.LatLongDataSource;
import hec.rss.wq.dataSources.obs.ComputedCloudinessDataSource;
import hec.rss.wq.dataSources.table.TableTimeSeriesSource;
import hec.rss.wq.dataSources.timeSeries.TimeSeriesDssSource;
import hec.rss.wq.model.CloudinessCalculator;
import hec.rss.wq.ui.DataSource;
import hec.rss.wq.ui.TimeSeriesDataSource;
import hec.rss.wq.ui.TypedPropertyMap;
import hec.wqenginecore.BoundaryCondition;
import hec.wqenginecore.Constituent;
import hec.wqenginecore.dataSource.Data;
import hec.wqenginecore.dataSource.ambient.AmbientData;
import hec.wqenginecore.dataSource.constant.ConstantData;
import hec.wqenginecore.dataSource.elevation.ElevationData;
import hec.wqenginecore.dataSource.excel.ExcelData;
import hec.wqenginecore.dataSource.latlong.LatLongData;
import hec.wqenginecore.dataSource.obs.ObservedData;
import hec.wqenginecore.dataSource.table.TableData;
import hec.wqenginecore.dataSource.timeSeries.DssData;
import hec.wqenginecore.metstation.MetStation;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.swing.ComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import rma.swing.RmaJComboBox;
import rma.swing.RmaJPanel;
import rma.swing.list.RmaListModel;

public class DataEditorPanel extends RmaJPanel {

  /**
   * Placeholder shown under the "NoEditorPanel" card when the combo box has no selection; each
   * DataEditorPanel has its own.
   */
  private final JPanel emptyEditorPanel = new JPanel();

  /**
   * A single instance is added to each newly selected source and removed from the deselected one,
   * so removal always matches the object that was added.
   */
  private DataEditorPropertyListener tsPropertyListener = new DataEditorPropertyListener(DataEditorPanel.this);

  /**
   * Plot component rebuilt by plotSelectedDataSource; the constructor assigns a fresh instance
   * before adding it to mPlotAreaPanel.
   */
  G2dPanel mPlotPanel = new G2dPanel();
  /**
   * fillPanel replaces this model outright, so code must read it at call time rather than keep a
   * reference.
   */
  ComboBoxModel<TimeSeriesDataSource<?>> mDataSourceListModel;
  /**
   * Set only by the combo action handler and null until a source is chosen; the radio-button
   * handlers replot from this value.
   */
  TimeSeriesDataSource<?> _selectedDataSource = null;
  /**
   * Key that groups all plotted series in the map passed to WqPlotUtils; setParameterLabel keeps
   * it from ever being null.
   */
  String _parameterLabel = "";

  /**
   * Read only when plotting a ComputedCloudinessDataSource, to find the station whose lat/long
   * data is passed to it.
   */
  private DataSource _parentDataSource;

  /**
   * Holds only sources whose editor card has been added, so validateData and savePanel skip any
   * source the user never selected.
   */
  Map<DataSource, JComponent> componentMap = new HashMap<>();

  /**
   * @param dataSrcList
   */
  public DataEditorPanel(List<TimeSeriesDataSource<?>> dataSrcList) {
    // An empty list is allowed and gives an empty combo box; a null list fails here, before any
    // component is built.
    Objects.requireNonNull(dataSrcList, "Null Data Source List in MetDataEditorPanel. Please use an empty list if there are no data sources.");

    // Must come first, because every widget used below (combo box, card panel, plot area, radio
    // buttons) is created inside initComponents.
    initComponents();

    mDataSourceListModel = new RmaListModel(false, dataSrcList);
        
    jComboBox1.setModel(mDataSourceListModel);
    if (!dataSrcList.isEmpty()){
      // If this changes the selection, the listeners wired in initComponents run now, so the first
      // source's card is added and its property listener attached during construction.
      jComboBox1.setSelectedIndex(0);
    }
    jComboBox1.setRenderer(new DataSourceCellRenderer());
    // Card name that jComboBox1ActionPerformed shows when the selection is null.
    mDataSourceEditorPanel.add(emptyEditorPanel, "NoEditorPanel");

    jComboBox1.setModifiable(true);

    // The BorderLayout replaces the GroupLayout that initComponents gave mPlotAreaPanel, so the
    // plot fills the whole area.
    mPlotPanel = new G2dPanel();
    mPlotAreaPanel.setLayout(new BorderLayout());
    mPlotAreaPanel.add(mPlotPanel, BorderLayout.CENTER);
    plotSelectedDataSource(_selectedDataSource);

    // Default mode is to plot only the selected source; plotSelectedDataSource checks the other
    // button to decide.
    jRadioButton1.setSelected(true);
  }

  /**
   * @param dataSrcList
   * @param parentSrc
   */
  public DataEditorPanel(List<TimeSeriesDataSource<?>> dataSrcList, DataSource parentSrc) {
    this(dataSrcList);
    // Kept only for the cloudiness lookup in plotSelectedDataSource; the one-argument constructor
    // leaves it null.
    this._parentDataSource = parentSrc;
  }

  /**
   *
   * @throws IOException
   */
  public void validateData() throws IOException {
    // The first IOException stops the loop, so sources later in HashMap order are not validated.
    for (DataSource ds : componentMap.keySet()) {
      ds.validateData();
    }
  }

  /**
   *
   * @throws IOException
   */
  public void savePanel() throws IOException {
    // Same iteration as validateData: HashMap order is unspecified, and a failing save leaves the
    // remaining sources unsaved.
    for (DataSource ds : componentMap.keySet()) {
      ds.save();
    }
  }

  /**
   * @return
   */
  public String getSelectedDataSourceName() {
    // Reads the combo box rather than _selectedDataSource and returns an empty string when nothing
    // is selected.
    TimeSeriesDataSource<?> item = (TimeSeriesDataSource<?>) jComboBox1.getSelectedItem();
    if (item != null) {
      return item.getName();

    } else {
      return "";
    }
  }

  /**
   * @param name
   */
  public void setSelectedDataSourceName(String name) {
    // Matches names case-insensitively and selects the first hit, which fires the combo handlers;
    // with no match the selection stays as it was. The name must be non-null whenever the list has
    // entries.
    for (int i = 0; i < mDataSourceListModel.getSize(); ++i) {
      TimeSeriesDataSource<?> ds = mDataSourceListModel.getElementAt(i);
      if (ds != null) {
        if (name.equalsIgnoreCase(ds.getName())) {
          jComboBox1.setSelectedItem(ds);
          return;
        }
      }
    }
  }

  /**
   * @param label
   */
  public void setParameterLabel(String label) {
    // Null is turned into an empty string, so the plot map never gets a null key.
    _parameterLabel = label != null ? label : "";
  }

  /**
   * This method is called from within the constructor to initialize the form.
   */
  @SuppressWarnings("unchecked")
  // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
  private void initComponents() {

    buttonGroup1 = new javax.swing.ButtonGroup();
    jComboBox1 = new RmaJComboBox();
    jRadioButton1 = new javax.swing.JRadioButton();
    mPlotAllDataSourcesRadioButton = new javax.swing.JRadioButton();
    mDataSourceEditorPanel = new javax.swing.JPanel();
    mPlotAreaPanel = new javax.swing.JPanel();
    jLabel1 = new javax.swing.JLabel();

    // When the selection changes, JComboBox fires item events before the action event, so listener
    // moves happen before the card switch and the replot.
    jComboBox1
            .addItemListener(new java.awt.event.ItemListener() {
              public void itemStateChanged(
                      java.awt.event.ItemEvent evt) {
                jComboBox1ItemStateChanged(evt);
              }
            });
    jComboBox1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jComboBox1ActionPerformed(evt);
      }
    });

    // Both buttons share one group, so exactly one plot mode is selected at a time.
    buttonGroup1.add(jRadioButton1);
    jRadioButton1.setText("Plot only the selected Data Source");
    jRadioButton1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jRadioButton1ActionPerformed(evt);
      }
    });

    buttonGroup1.add(mPlotAllDataSourcesRadioButton);
    mPlotAllDataSourcesRadioButton
            .setText("Plot All defined Data Sources");
    mPlotAllDataSourcesRadioButton
            .addActionListener(new java.awt.event.ActionListener() {
              public void actionPerformed(
                      java.awt.event.ActionEvent evt) {
                mPlotAllDataSourcesRadioButtonActionPerformed(evt);
              }
            });

    mDataSourceEditorPanel.setBorder(javax.swing.BorderFactory
            .createLineBorder(new java.awt.Color(0, 0, 0)));
    // CardLayout holds one card per source name plus "NoEditorPanel"; the action handler switches
    // cards by name.
    mDataSourceEditorPanel.setLayout(new java.awt.CardLayout());

    mPlotAreaPanel.setMinimumSize(new java.awt.Dimension(600, 375));
    mPlotAreaPanel.setPreferredSize(new java.awt.Dimension(600, 375));

    javax.swing.GroupLayout mPlotAreaPanelLayout = new javax.swing.GroupLayout(
            mPlotAreaPanel);
    // This GroupLayout is temporary; the constructor sets a BorderLayout on mPlotAreaPanel
    // afterwards.
    mPlotAreaPanel.setLayout(mPlotAreaPanelLayout);
    mPlotAreaPanelLayout
            .setHorizontalGroup(mPlotAreaPanelLayout
                    .createParallelGroup(
                            javax.swing.GroupLayout.Alignment.LEADING)
                    .addGap(0, 0, Short.MAX_VALUE));
    mPlotAreaPanelLayout
            .setVerticalGroup(mPlotAreaPanelLayout
                    .createParallelGroup(
                            javax.swing.GroupLayout.Alignment.LEADING)
                    .addGap(0, 0, Short.MAX_VALUE));

    jLabel1.setText("Data Source:");

    javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
    this.setLayout(layout);
    layout
            .setHorizontalGroup(layout
                    .createParallelGroup(
                            javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout
                            .createSequentialGroup()
                            .addContainerGap()
                            .addGroup(
                                    layout
                                            .createParallelGroup(
                                                    javax.swing.GroupLayout.Alignment.LEADING)
                                            .addComponent(
                                                    mPlotAreaPanel,
                                                    javax.swing.GroupLayout.DEFAULT_SIZE,
                                                    675,
                                                    Short.MAX_VALUE)
                                            .addGroup(
                                                    layout
                                                            .createSequentialGroup()
                                                            .addComponent(
                                                                    jLabel1)
                                                            .addPreferredGap(
                                                                    javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                            .addComponent(
                                                                    jComboBox1,
                                                                    javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                    219,
                                                                    Short.MAX_VALUE)
                                                            .addPreferredGap(
                                                                    javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                            .addComponent(
                                                                    jRadioButton1)
                                                            .addPreferredGap(
                                                                    javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                            .addComponent(
                                                                    mPlotAllDataSourcesRadioButton))
                                            .addComponent(
                                                    mDataSourceEditorPanel,
                                                    javax.swing.GroupLayout.DEFAULT_SIZE,
                                                    javax.swing.GroupLayout.DEFAULT_SIZE,
                                                    Short.MAX_VALUE))
                            .addContainerGap()));
    // The editor and plot heights are fixed at 170 and 330, so only the widths stretch when the
    // panel is resized.
    layout
            .setVerticalGroup(layout
                    .createParallelGroup(
                            javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout
                            .createSequentialGroup()
                            .addContainerGap()
                            .addGroup(
                                    layout
                                            .createParallelGroup(
                                                    javax.swing.GroupLayout.Alignment.BASELINE)
                                            .addComponent(jComboBox1,
                                                    javax.swing.GroupLayout.PREFERRED_SIZE,
                                                    javax.swing.GroupLayout.DEFAULT_SIZE,
                                                    javax.swing.GroupLayout.PREFERRED_SIZE)
                                            .addComponent(jRadioButton1)
                                            .addComponent(
                                                    mPlotAllDataSourcesRadioButton)
                                            .addComponent(jLabel1))
                            .addPreferredGap(
                                    javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(mDataSourceEditorPanel,
                                    javax.swing.GroupLayout.PREFERRED_SIZE,
                                    170,
                                    javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(
                                    javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(mPlotAreaPanel,
                                    javax.swing.GroupLayout.PREFERRED_SIZE,
                                    330,
                                    javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addContainerGap()));
  }// </editor-fold>//GEN-END:initComponents

  /**
   * plotSelectedDataSource reads the radio state itself, so both buttons only need to replot the
   * current selection.
   */
  final void mPlotAllDataSourcesRadioButtonActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_mPlotAllDataSourcesRadioButtonActionPerformed
    plotSelectedDataSource(_selectedDataSource);
  }// GEN-LAST:event_mPlotAllDataSourcesRadioButtonActionPerformed

  final void jComboBox1ActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jComboBox1ActionPerformed
    // Takes the selection from the model rather than from the event, so a null selection is
    // handled as well.
    TimeSeriesDataSource<?> ds = (TimeSeriesDataSource<?>) mDataSourceListModel.getSelectedItem();
    String panelName = "NoEditorPanel";

    if (ds != null) {
      panelName = ds.getName();
      // The editor card is added only the first time; a second source with the same name replaces
      // the CardLayout mapping for that name with the newer editor.
      List<Component> componentList = Arrays.asList(mDataSourceEditorPanel.getComponents());
      JComponent jc = ds.getComponent();
      if (!componentList.contains(jc)) {
        mDataSourceEditorPanel.add(jc, panelName);
        componentMap.put(ds, jc);
      }

      // The card panel's border takes the editor component's name as its title, or falls back to a
      // plain black line when the name is null or empty.
      if (jc.getName() != null && !jc.getName().isEmpty()) {
        mDataSourceEditorPanel.setBorder(new TitledBorder(jc.getName()));
      } else {
        mDataSourceEditorPanel.setBorder(new LineBorder(new java.awt.Color(0, 0, 0)));
      }
    }

    // Stored before plotting so the radio-button handlers later replot the same source.
    this._selectedDataSource = ds;

    CardLayout cl = (CardLayout) mDataSourceEditorPanel.getLayout();
    // With no selection this shows the empty placeholder card.
    cl.show(mDataSourceEditorPanel, panelName);

    // A null source returns early inside plotSelectedDataSource, so the previous plot stays on
    // screen.
    plotSelectedDataSource(ds);
  }// GEN-LAST:event_jComboBox1ActionPerformed

  final void jComboBox1ItemStateChanged(java.awt.event.ItemEvent evt) {// GEN-FIRST:event_jComboBox1ItemStateChanged
    // Assumes every combo item is a TimeSeriesDataSource; the same listener object is added on
    // SELECTED and removed on DESELECTED.
    TimeSeriesDataSource<?> ds = (TimeSeriesDataSource<?>) evt.getItem();

    if (evt.getStateChange() == java.awt.event.ItemEvent.DESELECTED) {
      ds.removePropertyChangeListener(tsPropertyListener);
    } else {
      ds.addPropertyChangeListener(tsPropertyListener);

      // if the data source panel is a dss panel, then listen for changes to the dataSource change event.
      JComponent jc = ds.getComponent();
      // DSS editors get a callback that replots the source captured here whenever their DSS
      // selection changes.
      if (jc instanceof BaseDssPanel) {
        BaseDssPanel bdp = (BaseDssPanel) jc;
        bdp.setDssChangeListener(() -> {
          plotSelectedDataSource(ds);
        });
      }
    }
  }// GEN-LAST:event_jComboBox1ItemStateChanged

  final void jRadioButton1ActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jRadioButton1ActionPerformed
    plotSelectedDataSource(_selectedDataSource);
  }// GEN-LAST:event_jRadioButton1ActionPerformed


  /**
   * A null source leaves the plot untouched; otherwise the plot is hidden and cleared, series are
   * gathered under one time window and handed to WqPlotUtils.populatePlots.
   */
  final void plotSelectedDataSource(TimeSeriesDataSource<?> ds) {
    if (ds == null) {
      return;
    }

    // Insertion-ordered set: series keep source order, and an object returned twice is plotted
    // once.
    Set<Object> dataset = new LinkedHashSet<>();
    mPlotPanel.setVisible(false);
    mPlotPanel.clearPanel();
    PlotLayout plotLayout = new PlotLayout();
    // copied so that further sources can be added below
    List<TimeSeriesDataSource<?>> plotSources = new ArrayList<>(getPlotSources(ds));

    // Raw map with a single entry, the parameter label mapped to the list of gathered series.
    Map singleParamTS = new LinkedHashMap<>();

    // Starts from the selected source's window, which may be null.
    TimeWindow plotTimeWindow = ds.getTimeWindow();
    
    // In plot-all mode every other listed source is added and the window grows to cover them all;
    // for example, day 10–20 combined with a source covering day 5–15 becomes day 5–20.
    if (this.mPlotAllDataSourcesRadioButton.isSelected()) {
      int dsCount = mDataSourceListModel.getSize();
      for (int i = 0; i < dsCount; ++i) {
        TimeSeriesDataSource<?> subSource = mDataSourceListModel.getElementAt(i);
        // An identity check skips the selected source itself, which is already included through
        // getPlotSources.
        if (subSource != ds) {
          plotSources.add(subSource);
          TimeWindow tw = subSource.getTimeWindow();
          if (tw != null) {
            // If the selected source has no window, the first non-null window is adopted, and
            // comparing it with itself changes nothing.
            if (plotTimeWindow == null) {
              plotTimeWindow = tw;
            }
            if (tw.getStartDate().before( plotTimeWindow.getStartDate())) {
              plotTimeWindow.setStartDate(tw.getStartDate());
            }
            if( tw.getEndDate().after(plotTimeWindow.getEndDate()) ) {
              plotTimeWindow.setEndDate(tw.getEndDate());
            }
          }
        }
      }
    }

    // In an RSimSimulationMode that has a window, the simulation window replaces everything
    // computed above.
    ClientMode cm = ClientApp.frame().getCurrentMode();
    if (cm instanceof RSimSimulationMode) {
      RSimSimulationMode rsm = (RSimSimulationMode) cm;
      TimeWindow tw = rsm.getSimTimeWindow();
      if (tw != null) {
        plotTimeWindow = tw;
      }
    }

    for (TimeSeriesDataSource<?> plotDs : plotSources) {
      if (plotTimeWindow != null) {
        // A TypedPropertyMap carries the window, and the lat/long for cloudiness sources, into the
        // data request.
        TypedPropertyMap props = new TypedPropertyMap();
        props.put(TimeSeriesDataSource.TIME_WINDOW_PARAMETER, plotTimeWindow);
        if (plotDs instanceof ComputedCloudinessDataSource) {
          // A lat/long parameter is added only when the parent is a MetVariableDataSource;
          // otherwise the cloudiness source gets the window alone.
          if (this._parentDataSource instanceof MetVariableDataSource) {
            MetVariableDataSource m = (MetVariableDataSource) _parentDataSource;
            MetStation station = m.getStation();
            LatLongData ld = CloudinessCalculator.findLatLongData(station);
            props.put(ComputedCloudinessDataSource.LAT_LONG_PARAMETER, ld);
          }
        }

        // Profile DSS data is added as one paired-data object instead of a list of time series.
        if (plotDs instanceof TimeSeriesDssSource && ((TimeSeriesDssSource) plotDs).getDssData() != null && ((TimeSeriesDssSource) plotDs).getDssData().isProfileData()) {
          dataset.add(((TimeSeriesDssSource) plotDs).getPairedData(props));
        } else {
          dataset.addAll(plotDs.getTimeSeries(props));
        }
      } else {
        // With no window at all, the unfiltered paired data or time series are used.
        if (plotDs instanceof TimeSeriesDssSource && ((TimeSeriesDssSource) plotDs).getDssData() != null && ((TimeSeriesDssSource) plotDs).getDssData().isProfileData()) {
          dataset.add(((TimeSeriesDssSource) plotDs).getPairedDataNoFilter());
        } else {
          dataset.addAll(plotDs.getTimeSeries());
        }
      }
    }

    // Copies the set into a list so the map value keeps the gathered order.
    singleParamTS.put(_parameterLabel, new ArrayList<>(dataset));

    WqPlotUtils.populatePlots(mPlotPanel, plotLayout, singleParamTS);
  }

  /**
   * Returns the data sources to plot for the given data source.
   *
   * @param ds
   * @return
   */
  protected List<TimeSeriesDataSource<?>> getPlotSources(TimeSeriesDataSource<?> ds) {
    // Default plots just the given source; subclasses override this to expand it into several
    // sources.
    return Collections.singletonList(ds);
  }

  /**
   * @return the _selectedDataSource
   */
  public TimeSeriesDataSource<?> getSelectedDataSource() {
    return this._selectedDataSource;
  }

  /**
   * @param bc
   * @param param
   */
  public void fillPanel(BoundaryCondition bc, Constituent param) {
    // Rebuilds the combo box from the boundary condition's data, wraps each entry through
    // DataSourceFactory, then restores the boundary condition's selected source by name.
    List<TimeSeriesDataSource<?>> datasources = new ArrayList<>();

    // Only DSS, constant and ambient data are offered for boundary conditions.
    List<Data> allDs;
    if ((allDs = bc.getDataSources()) != null) {

      // Keeps only Data that is a DssData, ConstantData or AmbientData; all other kinds are
      // dropped.
      for (Data ds : allDs.stream().filter(i -> {
        boolean returnVal = false;
        returnVal |= i instanceof DssData;
        returnVal |= i instanceof ConstantData;
        returnVal |= i instanceof AmbientData;

        return returnVal;
      }).collect(Collectors.toList())) {

        if (ds instanceof TableData) {
          ((TableData) ds).setVariableName(param.getDisplayName());
        }
        // Limits unit choices to the constituent's single unit.
        ds.setAvailableUnits(new String[]{param.getUnit()});
        TimeSeriesDataSource tsds = (TimeSeriesDataSource) DataSourceFactory.create(ds);
        datasources.add(tsds);
      }
    }
    
    // Replaces the model built in the constructor; earlier editor cards and componentMap entries
    // are dropped.
    TimeSeriesDataSource<?> oldDs = (TimeSeriesDataSource<?>) jComboBox1.getSelectedItem();
    if (oldDs != null) {
      oldDs.removePropertyChangeListener(tsPropertyListener);
    }
    for (JComponent oldJc : componentMap.values()) {
      mDataSourceEditorPanel.remove(oldJc);
    }
    componentMap.clear();
    mDataSourceListModel = new RmaListModel(false, datasources);
    jComboBox1.setModel(mDataSourceListModel);
    // Index 0 is selected first, then overridden below if the boundary condition names a selected
    // source that matches.
    if (!datasources.isEmpty()){
      jComboBox1.setSelectedIndex(0);
    }

    this.setParameterLabel(param.getDisplayName());
    Data selected;
    // When there is no saved selection or its name matches nothing, the first source stays
    // selected.
    if ((selected = bc.getSelectedDataSource()) != null) {
      this.setSelectedDataSourceName(selected.getName());
    }

  }

  /**
   * Overridden to send a "closing" property change to the visible panel editors.
   * @param visible 
   */
  @Override
  public void setVisible(boolean visible) {
    // After the super call, a "closing" change from 0L to 1L is sent to each visible card;
    // CardLayout keeps only the shown card visible, so this is normally just the current editor,
    // and it is sent when hiding and when showing alike.
    super.setVisible(visible);

    Component[] components = mDataSourceEditorPanel.getComponents();
    for (int i = 0; i < components.length; ++i) {
      if (components[i].isVisible()) {
        components[i].firePropertyChange("closing", 0L, 1L);
      }
    }
  }

  /**
   * @param args the command line arguments
   */
  public static void showDemoFrame(String[] args) {
    // Tries the system look and feel; any failure is logged at SEVERE and the demo runs with the
    // default look.
    try {
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    } catch (ClassNotFoundException ex) {
      Logger.getLogger(DataEditorPanel.class.getName()).log(Level.SEVERE, null, ex);
    } catch (InstantiationException ex) {
      Logger.getLogger(DataEditorPanel.class.getName()).log(Level.SEVERE, null, ex);
    } catch (IllegalAccessException ex) {
      Logger.getLogger(DataEditorPanel.class.getName()).log(Level.SEVERE, null, ex);
    } catch (UnsupportedLookAndFeelException ex) {
      Logger.getLogger(DataEditorPanel.class.getName()).log(Level.SEVERE, null, ex);
    }
    /* Create and display the frame */
    DataEditorPanel panel = new DataEditorPanel(Arrays.asList(
            new ConstantDataSource(new ConstantData()),
            new ExcelDataSource(new ExcelData()),
            new TimeSeriesDssSource(new DssData()),
            new TableTimeSeriesSource(new TableData()),
            new ElevationDataSource(new ElevationData()),
            new ComputedCloudinessDataSource(new ObservedData()),
            new LatLongDataSource( new LatLongData())
    ));

    // A plain frame at a fixed position and size holds the panel in its centre.
    JFrame frame = new JFrame();
    frame.getContentPane().add(panel, BorderLayout.CENTER);
    frame.setLocation(500, 500);
    frame.setSize(750, 400);
    frame.setVisible(true);

  }
  // Variables declaration - do not modify//GEN-BEGIN:variables
  private javax.swing.ButtonGroup buttonGroup1;
  /**
   * Typed combo box, which lets the handlers cast selections to TimeSeriesDataSource.
   */
  private RmaJComboBox<TimeSeriesDataSource<?>> jComboBox1;
  private javax.swing.JLabel jLabel1;
  private javax.swing.JRadioButton jRadioButton1;
  private javax.swing.JPanel mDataSourceEditorPanel;
  private javax.swing.JRadioButton mPlotAllDataSourcesRadioButton;
  private javax.swing.JPanel mPlotAreaPanel;
  // End of variables declaration//GEN-END:variables


}
