/*
 * Swing panel that shows one observed station either as a summary table or as a stacked plot of
 * its variables' time series, switched by two radio buttons over a CardLayout. fillPanel stores
 * the station, puts a fresh table model on the summary table and plots the data, and setVisible
 * replots the stored station every time the panel is shown. Plotting first scans the variables for
 * the time window of their selected data sources, then loads each selected time-series source,
 * limited to that window when one was found, into a map keyed by display name that WqPlotUtils
 * draws on the one shared G2dPanel. savePanel only queues a SummaryUpdateTask on the Swing event
 * thread.
 */
package hec.rss.wq.client.observeddataset;

import hec.data.TimeWindow;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.PlotLayout;
import hec.rss.wq.client.WqPlotUtils;
import hec.rss.wq.dataSources.DataSourceFactory;
import hec.rss.wq.dataSources.timeSeries.TimeSeriesDssSource;
import hec.rss.wq.ui.DataSource;
import hec.rss.wq.ui.TimeSeriesDataSource;
import hec.rss.wq.ui.TypedPropertyMap;
import hec.wqenginecore.dataSource.Data;
import hec.wqenginecore.dataSource.timeSeries.DssData;
import hec.wqenginecore.observed.ObsStation;
import hec.wqenginecore.observed.ObsVariable;
import hec.wqengineimpl.observed.WQObsStation;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import rma.swing.RmaInsets;
import rma.swing.RmaJPanel;
import rma.swing.RmaJRadioButton;
import rma.swing.RmaJTable;
import rma.swing.table.MleHeadRenderer;

public class ObsStationEditorPanel extends javax.swing.JPanel
{

    private JTable _summaryTable;
    private JPanel _summaryPlotPanel;
    private G2dPanel _g2dPanel;
    /**
     * Holds the summary card and the plot card under the names CARD_SUMMARY and CARD_PLOT; it is
     * created in initComponents and filled in the constructor.
     */
    private JPanel _cardPanel;
    private JRadioButton _stackedPlotRadioButton;
    private JRadioButton _summaryRadioButton;
    
    /**
     * The station last passed to fillPanel, or null before that call or after it was given null;
     * setVisible replots whatever this holds.
     */
    ObsStation _selectedStation;
    
    ObsStationEditorPanel()
    {
        // Must run before the lines below, because it creates _cardPanel and both radio buttons,
        // which are used here.
        initComponents();
        _g2dPanel = new G2dPanel();

        // Keys each time-zone row by its first column, so "-75" maps to the whole row for the -5
        // hour zone.
        for(String[] s : timeZoneTable)
         _indexMap.put(s[0],s);

        new DefaultComboBoxModel<>(timeZoneTable);
        _summaryTable = new RmaJTable();
        final JTableHeader header = _summaryTable.getTableHeader();
        header.setDefaultRenderer(new MleHeadRenderer());


        JScrollPane sp = new JScrollPane(_summaryTable);
        sp.setPreferredSize(new Dimension(650,150));
        sp.setMinimumSize(new Dimension(650,150));


        JPanel summaryJPanel = new JPanel();
        summaryJPanel.setLayout(new BorderLayout());
        summaryJPanel.add(sp,BorderLayout.CENTER);

        _summaryPlotPanel = new JPanel();

        // The names added here must match the literals passed to CardLayout.show in the two radio
        // handlers, or switching shows nothing.
        _cardPanel.add(summaryJPanel, CARD_SUMMARY);
        _cardPanel.add(_summaryPlotPanel, CARD_PLOT);

        // The ButtonGroup keeps exactly one of the two buttons selected.
        ButtonGroup bg = new ButtonGroup();
        bg.add(_stackedPlotRadioButton);
        bg.add(_summaryRadioButton);
        _stackedPlotRadioButton.setSelected(true);

        // Only this button gets its listener here, while the summary button is wired in
        // initComponents; both listeners just pick a card by name.
        _stackedPlotRadioButton.addActionListener((ActionEvent) ->
        {
            stackedPlotRadioButtonActionPerformed();
        });
    }
    
    private void initComponents()
    {

        _summaryRadioButton = new RmaJRadioButton();
        _stackedPlotRadioButton = new RmaJRadioButton();
        _cardPanel = new RmaJPanel();
        GridBagConstraints gridBagConstraints;

        _summaryRadioButton.setText("Summary");
        _summaryRadioButton.addActionListener(this::summaryRadioButtonActionPerformed);

        _stackedPlotRadioButton.setText("Stacked Plot");

        _cardPanel.setLayout(new CardLayout());

        setLayout(new GridBagLayout());

        JPanel radioPanel = new RmaJPanel();
        radioPanel.setLayout(new GridBagLayout());

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridwidth = GridBagConstraints.RELATIVE;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = java.awt.GridBagConstraints.NONE;
        gridBagConstraints.insets = RmaInsets.INSETS5505;
        radioPanel.add(_summaryRadioButton, gridBagConstraints);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.weightx = 0.001;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = java.awt.GridBagConstraints.NONE;
        gridBagConstraints.insets = RmaInsets.INSETS5505;
        radioPanel.add(_stackedPlotRadioButton, gridBagConstraints);
        GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = GridBagConstraints.RELATIVE;
        gridBagConstraints1.gridy = GridBagConstraints.RELATIVE;
        gridBagConstraints1.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints1.weightx = 0.001;
        gridBagConstraints1.weighty = 0;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = RmaInsets.INSETS0000;
        add(radioPanel, gridBagConstraints1);
        GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = GridBagConstraints.RELATIVE;
        gridBagConstraints2.gridy = GridBagConstraints.RELATIVE;
        gridBagConstraints2.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints2.weightx = 0.001;
        gridBagConstraints2.weighty = 0.001;
        gridBagConstraints2.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints2.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints2.insets = RmaInsets.INSETS0000;
        add(_cardPanel, gridBagConstraints2);
    }

    /**
     * Shows the card added under "SUMMARY", which holds the scroll pane around _summaryTable.
     */
    private void summaryRadioButtonActionPerformed(ActionEvent evt)
    {
        CardLayout cl = (CardLayout) (_cardPanel.getLayout());
        cl.show(_cardPanel, "SUMMARY");
    }

    /**
     * Shows the card added under "PLOT", which holds _summaryPlotPanel with the scrolled G2dPanel.
     */
    private void stackedPlotRadioButtonActionPerformed()
    {                                                  
        CardLayout cl = (CardLayout) (_cardPanel.getLayout());
        cl.show(_cardPanel, "PLOT");
    }


    /**
     * Stores the station first, so a later setVisible replots it even when it is null; for null it
     * returns before touching the table or the plot.
     */
    public void fillPanel(ObsStation obsStation)
    {
      _selectedStation = obsStation;
      
      clearPanel();
      if(_selectedStation == null)
         return;

      _summaryRadioButton.setSelected(true);
      ((CardLayout) _cardPanel.getLayout()).show(_cardPanel, CARD_SUMMARY);

      
      final JPanel jPanel = _summaryPlotPanel;
      jPanel.setLayout(new BorderLayout());

      // Each call wraps the same shared _g2dPanel in a new scroll pane placed at CENTER.
      final JScrollPane scrollPane = new JScrollPane(_g2dPanel);
      jPanel.add(scrollPane, BorderLayout.CENTER);

      //Fill in the summary table
      fillSummaryTable(_selectedStation);
      // Plots here as well as in setVisible, so the plot is current even if the panel is already
      // showing.
      plotTimeSeries(_selectedStation);
    }

    @Override
    public void setVisible(boolean isVisible)
    {
      // Replots the stored station on every show; with no station, plotTimeSeries hides the plot
      // panel and returns.
      if(isVisible)
      {
         plotTimeSeries(_selectedStation);
      }
      super.setVisible(isVisible);
    }

    private void clearPanel()
    {
    }
    
    /**
     * Defers the work to the event thread, so it runs after events already queued, such as pending
     * table edits.
     */
    public void savePanel()
    {
       SwingUtilities.invokeLater(new SummaryUpdateTask(this));
    }
    
    /**
     * Builds a new model on each call, replacing the table's old model rather than updating it.
     */
    final void fillSummaryTable(ObsStation obsStation)
    {
        ObsStationEditorSummaryTableModel model = new ObsStationEditorSummaryTableModel();
        model.setObsStation(obsStation);
        _summaryTable.setModel(model);
    }

    /**
     * Filled once in the constructor from timeZoneTable, keyed by the offset string in column 0.
     */
    private final Map<String,String[]> _indexMap = new HashMap<String,String[]>();
    
    /**
     * Hides the plot panel before anything else, so a null station leaves it hidden and returns
     * with nothing plotted.
     */
    final void plotTimeSeries(ObsStation obsStation)
    {
        _g2dPanel.setVisible(false);
        PlotLayout plotLayout = new PlotLayout();

        if(obsStation == null)
          return;

        List<ObsVariable> obsVars = obsStation.getVariables();

       TimeWindow timeWindow = null;
       // The break leaves only the inner loop, so the outer loop goes on and the last variable
       // with a matching source sets the window; with variables A then B both matching, B's window
       // is used for every series.
       for(ObsVariable obsVar : obsVars)
       {
         for(Data newData : obsVar.getDataSources())
         {
            if(newData.getName().equals(obsVar.getSelectedDataSourceName()))
            {
              timeWindow = WqPlotUtils.getTimeWindow2(newData);
              break;
            }
         }      
       }
        
        // Keeps variables in the order they were read; two variables with the same display name
        // share one key, and the later one's list replaces the earlier one.
        Map<String, List<Object>> doubleSeriesMap = new LinkedHashMap<String, List<Object>>();
        for(ObsVariable obsVar : obsVars)
        {
         for(Data newData : obsVar.getDataSources())
         {
           if(newData.getName().equals(obsVar.getSelectedDataSourceName()))
           {
             DataSource source = DataSourceFactory.create(newData);
             // A selected source that is not a TimeSeriesDataSource gets no entry, so that
             // variable is left out of the plot.
             if(source instanceof TimeSeriesDataSource)
             {
               List<Object> dataObjs = new ArrayList<>();
               // The list is put in the map before it is filled, so a source that yields no data
               // still adds an empty entry.
               doubleSeriesMap.put(obsVar.getDisplayName(), dataObjs);
               TimeSeriesDataSource tsSource = (TimeSeriesDataSource)source;
               if(timeWindow != null)
               {
                   TypedPropertyMap map = new TypedPropertyMap();
                   map.put(TimeSeriesDataSource.TIME_WINDOW_PARAMETER,timeWindow);
                   // A DssData source is treated as profile data when the data says so or the
                   // station is a profile station; in that case each profile series is read as
                   // paired data. The cast to WQObsStation is reached only when the data itself is
                   // not profile data, and then the station must be a WQObsStation.
                   if(newData instanceof DssData && (((DssData)newData).isProfileData() || ((WQObsStation)obsStation).isProfileStation()))
                   {
                       List<TimeSeriesDssSource> sources = (List) WqPlotUtils.createTimeSeriesSources((DssData)newData);
                       sources.forEach(dssSource -> dataObjs.add(dssSource.getPairedData(map)));
                   }
                   else
                   {
                     dataObjs.addAll(tsSource.getTimeSeries(map));
                   }
               }
               else if(newData instanceof DssData && (((DssData)newData).isProfileData() || ((WQObsStation)obsStation).isProfileStation()))
               {
                   List<TimeSeriesDssSource> sources = (List) WqPlotUtils.createTimeSeriesSources((DssData)newData);
                   sources.forEach(dssSource -> dataObjs.add(dssSource.getPairedDataNoFilter()));
               }
               else
               {
                   dataObjs.addAll(((TimeSeriesDataSource)source).getTimeSeries());
               }
             }
           }
         }
        }
        // Hands the whole name-to-series map and a fresh PlotLayout to WqPlotUtils, which fills
        // the shared G2dPanel.
        WqPlotUtils.populatePlots(_g2dPanel,plotLayout,(Map) doubleSeriesMap);
    }

    static final private String CARD_SUMMARY = "SUMMARY";
    static final private String CARD_PLOT = "PLOT";

    /**
     * Each row is an offset in degrees of longitude as a string and a display label; the offset is
     * 15 times the hour shift, so "-120" goes with -8 hours.
     */
    private static final String[][] timeZoneTable = 
    {
                {"-165","165W Zone X (-11 hours)"},
                {"-150","150W Zone W (-10 hours) "},
                {"-135","135W Zone V (-9 hours)"},
                {"-120","120W Zone U (-8 hours) Example Lab, Springfield"},
                {"-105","105W Zone T (-7 hours)"},
                {"-90"," 90W Zone S (-6 hours)"},
                {"-75"," 75W Zone R (-5 hours)"},
                {"-60"," 60W Zone Q (-4 hours)"},
                {"-45"," 45W Zone P (-3 hours)"},
                {"-30"," 30W Zone O (-2 hours)"},
                {"-15"," 15W Zone N (-1 hours)"},
                {"0","  0W Zone Z (0 hours) Greenwich Mean Time"},
                {"15"," 15E Zone A (1 hours)"},
                {"30"," 30E Zone B (2 hours)"},
                {"45"," 45E Zone C (3 hours)"},
                {"60"," 60E Zone D (4 hours)"},
                {"75"," 75E Zone E (5 hours) Karachi"},
                {"90"," 90E Zone F (6 hours) Dhaka"},
                {"105","105E Zone G (7 hours) Bangkok"},
                {"120","120E Zone H (8 hours) Hong Kong"},
                {"135","135E Zone I (9 hours) Tokyo"},
                {"150","150E Zone K (10 hours) AU Eastern Standard"},
                {"165","165E Zone L (11 hours)"},
                {"180","180E Zone M (12 hours) Wellington"}
    };
}
