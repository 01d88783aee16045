/*
 * The page of a met variable type node: one plot per station of the set (its active stations,
 * stacked), each with the station's selected time series of that variable. setData takes the
 * set's stations and the variable name; setSelectedVariable queues a VariableShowTask that
 * (re)draws the plots for the variable held in _selectedVariable. The plot edits nothing.
 */
package hec.rss.wq.client.metstation;

import hec.gfx2d.G2dPanel;
import hec.gfx2d.PlotLayout;
import hec.io.DataContainer;
import hec.rss.wq.client.WqPlotUtils;
import hec.wqenginecore.metstation.MetStation;
import hec.wqengineimpl.metstation.WQMetVariable;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class MetVariableStackedStationPlot extends JPanel {
    /**
     * The variable the plots show (read by VariableShowTask when it runs).
     */
    String _selectedVariable;
    private final G2dPanel _g2dPanel = new G2dPanel();
    private List<MetStation> _stations = new ArrayList<>();

    public MetVariableStackedStationPlot() {
        super(new BorderLayout());
        add(_g2dPanel, BorderLayout.CENTER);
    }

    /**
     * Takes the stations (only the active ones are plotted) and shows the variable.
     */
    public void setData(List stations, String variableName) {
        _stations = new ArrayList<>();
        if (stations != null) {
            for (Object station : stations) {
                if (station instanceof MetStation && ((MetStation) station).isActive()) {
                    _stations.add((MetStation) station);
                }
            }
        }
        _selectedVariable = variableName;
        showVariable(variableName);
    }

    public void setSelectedVariable(String variableName) {
        _selectedVariable = variableName;
        SwingUtilities.invokeLater(new VariableShowTask(this));
    }

    /**
     * Draws one viewport per station that has data for the variable.
     */
    public void showVariable(String variableName) {
        _g2dPanel.clearPanel();
        if (variableName == null) {
            return;
        }
        Map<String, List<DataContainer>> series = new LinkedHashMap<>();
        for (MetStation station : _stations) {
            for (Object variable : station.getVariables()) {
                if (variable instanceof WQMetVariable && variableName.equals(((WQMetVariable) variable).getType())) {
                    List<DataContainer> list = new ArrayList<>(MetStationEditorPanel.getSelectedTimeSeries((WQMetVariable) variable));
                    if (!list.isEmpty()) {
                        series.put(station.getName(), list);
                    }
                }
            }
        }
        WqPlotUtils.populatePlots(_g2dPanel, new PlotLayout(), series);
        _g2dPanel.revalidate();
    }

    public void savePanel() {
    }
}
