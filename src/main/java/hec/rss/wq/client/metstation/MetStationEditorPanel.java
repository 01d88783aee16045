/*
 * The page of a met station node: the station's name over either a summary table (one row per
 * variable, with the data source selected for it and its units) or a stacked plot of the
 * variables' selected time series (one viewport per variable), switched by two radio buttons over
 * a CardLayout. fillPanel shows a station; savePanel only queues a SummaryUpdateTask, which
 * refills the table and the plot from what the variable pages saved.
 */
package hec.rss.wq.client.metstation;

import hec.clientapp.client.ClientApp;
import hec.clientapp.client.ClientMode;
import hec.data.TimeWindow;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.PlotLayout;
import hec.io.DataContainer;
import hec.rss.client.RSimSimulationMode;
import hec.rss.wq.client.WqPlotUtils;
import hec.rss.wq.dataSources.DataSourceFactory;
import hec.rss.wq.ui.DataSource;
import hec.rss.wq.ui.TimeSeriesDataSource;
import hec.rss.wq.ui.TypedPropertyMap;
import hec.wqenginecore.dataSource.Data;
import hec.wqenginecore.metstation.MetStation;
import hec.wqengineimpl.metstation.WQMetVariable;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;

/**
 * The summary card is the one shown at first, since CardLayout starts on its first-added card and
 * the Summary button is preselected; fillPanel refreshes both cards together, so switching cards
 * never reloads data.
 */
public class MetStationEditorPanel extends JPanel {
    /**
     * These names are the keys under which the cards are added to the CardLayout and must match
     * the names passed to show.
     */
    private static final String CARD_SUMMARY = "SUMMARY";
    private static final String CARD_PLOT = "PLOT";

    /**
     * The station last given to fillPanel.
     */
    MetStation _selectedStation;
    private final JLabel _nameLabel = new JLabel();
    private final JRadioButton _summaryRadioButton = new JRadioButton("Summary");
    private final JRadioButton _stackedPlotRadioButton = new JRadioButton("Stacked Plot");
    private final JPanel _cardPanel = new JPanel(new CardLayout());
    private final RmaJTable _summaryTable;
    private final G2dPanel _g2dPanel = new G2dPanel();

    public MetStationEditorPanel() {
        super(new GridBagLayout());
        _summaryTable = new RmaJTable(this);
        // The popup fill, row-editing and sum options are removed because the summary is a
        // read-only view: its model leaves AbstractTableModel's cells non-editable.
        _summaryTable.removePopuMenuFillOptions();
        _summaryTable.removePopupMenuRowEditingOptions();
        _summaryTable.removePopupMenuSumOptions();
        _cardPanel.add(_summaryTable.getScrollPane(), CARD_SUMMARY);
        JPanel plotPanel = new JPanel(new BorderLayout());
        plotPanel.add(_g2dPanel, BorderLayout.CENTER);
        _cardPanel.add(plotPanel, CARD_PLOT);

        ButtonGroup group = new ButtonGroup();
        group.add(_summaryRadioButton);
        group.add(_stackedPlotRadioButton);
        _summaryRadioButton.setSelected(true);
        _summaryRadioButton.addActionListener(new SummaryListener(this));
        _stackedPlotRadioButton.addActionListener(new StackedPlotListener(this));

        // Row 0 holds the name across all columns, row 1 the two radio buttons, and row 2 the card
        // panel, which alone has weighty and so takes all spare height.
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.insets = RmaInsets.INSETS5505;
        add(_nameLabel, c);
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 1;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.insets = RmaInsets.INSETS5505;
        add(_summaryRadioButton, c);
        c.gridx = 1;
        // The second button takes the spare width, so with the NORTHWEST anchor both buttons stay
        // packed at the left.
        c.weightx = 1.0;
        add(_stackedPlotRadioButton, c);
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 2;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        c.insets = RmaInsets.INSETS5505;
        add(_cardPanel, c);
    }

    /**
     * A null station shows an empty name, an empty table (getVariables yields no rows) and a
     * cleared plot.
     */
    public void fillPanel(MetStation station) {
        _selectedStation = station;
        _nameLabel.setText(station != null ? station.getName() : "");
        fillSummaryTable(station);
        plotTimeSeries(station);
    }

    /**
     * Nothing on this page is editable, so there is nothing to check.
     */
    public void validatePanel() throws IOException {
    }

    public void savePanel() {
        // The refresh is deferred to run after the current event has been handled.
        SwingUtilities.invokeLater(new SummaryUpdateTask(this));
    }

    final void _summaryRadioButtonActionPerformed(ActionEvent evt) {
        ((CardLayout) _cardPanel.getLayout()).show(_cardPanel, CARD_SUMMARY);
    }

    final void stackedPlotRadioButtonActionPerformed() {
        ((CardLayout) _cardPanel.getLayout()).show(_cardPanel, CARD_PLOT);
    }

    /**
     * One row per variable of the station: type, selected data source, units.
     */
    final void fillSummaryTable(MetStation station) {
        // The model reads this list, built once here, so variables added to or removed from the
        // station later are not shown until the table is filled again.
        List<WQMetVariable> variables = getVariables(station);
        _summaryTable.setModel(new AbstractTableModel() {
            private final String[] _columns = {"Variable", "Data Source", "Units"};

            @Override
            public int getRowCount() {
                return variables.size();
            }

            @Override
            public int getColumnCount() {
                return _columns.length;
            }

            @Override
            public String getColumnName(int column) {
                return _columns[column];
            }

            @Override
            public Object getValueAt(int row, int column) {
                WQMetVariable variable = variables.get(row);
                switch (column) {
                    case 0:
                        return variable.getType();
                    case 1:
                        return variable.getSelectedDataSourceName();
                    // Units come from the selected DSS data when it is one; otherwise from the
                    // variable's first declared unit, or empty text when it declares none.
                    default:
                        Data selected = variable.getSelectedData();
                        if (selected instanceof hec.wqenginecore.dataSource.timeSeries.DssData) {
                            return ((hec.wqenginecore.dataSource.timeSeries.DssData) selected).getUnits();
                        }
                        String[] units = variable.getUnits();
                        return units != null && units.length > 0 ? units[0] : "";
                }
            }
        });
    }

    /**
     * Plots each variable's selected time series in its own viewport.
     */
    final void plotTimeSeries(MetStation station) {
        // The plot is cleared first so a null station, or one whose variables have no series,
        // leaves an empty plot rather than the previous station's.
        _g2dPanel.clearPanel();
        if (station == null) {
            return;
        }
        // A LinkedHashMap keeps the station's variable order for the stacked viewports; because it
        // is keyed by type, a later variable of the same type replaces the earlier one's series in
        // that position.
        Map<String, List<DataContainer>> series = new LinkedHashMap<>();
        for (WQMetVariable variable : getVariables(station)) {
            List<DataContainer> list = new ArrayList<>(getSelectedTimeSeries(variable));
            // Variables without any series get no viewport.
            if (!list.isEmpty()) {
                series.put(variable.getType(), list);
            }
        }
        WqPlotUtils.populatePlots(_g2dPanel, new PlotLayout(), series);
        // Revalidated so the panel lays out the viewports just added.
        _g2dPanel.revalidate();
    }

    /**
     * Only WQMetVariable entries are kept; a null station or variable list gives an empty list.
     */
    private static List<WQMetVariable> getVariables(MetStation station) {
        List<WQMetVariable> variables = new ArrayList<>();
        if (station != null && station.getVariables() != null) {
            for (Object variable : station.getVariables()) {
                if (variable instanceof WQMetVariable) {
                    variables.add((WQMetVariable) variable);
                }
            }
        }
        return variables;
    }

    /**
     * The time series of the variable's selected data source, within the simulation time window
     * when the simulation mode has one; empty when there are none.
     */
    static List<? extends DataContainer> getSelectedTimeSeries(WQMetVariable variable) {
        Data data = variable.getSelectedData();
        if (data == null) {
            // A new mutable list is returned, so callers such as plotTimeSeries can copy or change
            // it.
            return new ArrayList<>();
        }
        // Only data whose source is a TimeSeriesDataSource can be plotted; any other source gives
        // an empty list.
        DataSource source = DataSourceFactory.create(data);
        if (!(source instanceof TimeSeriesDataSource)) {
            return new ArrayList<>();
        }
        TimeSeriesDataSource<?> tsSource = (TimeSeriesDataSource<?>) source;
        TimeWindow window = null;
        // The time window is taken only when the current mode is the simulation mode; with no
        // frame or another mode the full series is returned.
        ClientMode mode = ClientApp.frame() != null ? ClientApp.frame().getCurrentMode() : null;
        if (mode instanceof RSimSimulationMode) {
            window = ((RSimSimulationMode) mode).getSimTimeWindow();
        }
        if (window == null) {
            return tsSource.getTimeSeries();
        }
        // The window is handed to the source as a typed property under TIME_WINDOW_PARAMETER, and
        // the source applies it when it reads the series.
        TypedPropertyMap props = new TypedPropertyMap();
        props.put(TimeSeriesDataSource.TIME_WINDOW_PARAMETER, window);
        return tsSource.getTimeSeries(props);
    }
}
