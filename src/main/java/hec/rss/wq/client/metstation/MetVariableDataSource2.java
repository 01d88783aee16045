/*
 * Presents one met variable of a station as a tree data source. The first time its component is
 * requested, it builds a DataEditorPanel over the variable's copied data sources. Each copy is
 * turned into a time-series source by the factory, and the variable's chosen source is
 * preselected. Saving writes the panel back, applies the copy's changes to the variable and stores
 * the chosen source name. It runs only when the panel exists and reports modified children.
 */
package hec.rss.wq.client.metstation;

import hec.rss.wq.client.DataEditorPanel;
import hec.rss.wq.dataSources.DataSourceFactory;
import hec.rss.wq.ui.DataSource;
import hec.rss.wq.ui.TimeSeriesDataSource;
import hec.wqenginecore.dataSource.Data;
import hec.wqenginecore.dataSource.excel.ExcelData;
import hec.wqenginecore.dataSource.table.TableData;
import hec.wqenginecore.metstation.MetStation;
import hec.wqengineimpl.metstation.WQMetStation;
import hec.wqengineimpl.metstation.WQMetVariable;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.Icon;
import javax.swing.JComponent;

import rma.swing.RmaImage;
import rma.util.RMAUtil;

public final class MetVariableDataSource2 implements DataSource {
  /**
   * Shared by all instances and set once in the static initializer below.
   */
  private static final Icon icon;
  private final WQMetVariable variable;
  private final WQMetStation station;
  /**
   * Stays null until getComponent builds it, and validateData and save check for that.
   */
  private DataEditorPanel editorPanel;
  private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

  static {
    icon = RmaImage.getImageIcon("Images/stationset/purple/wide_diamond_purple.png");
  }

  public MetVariableDataSource2(WQMetStation station, WQMetVariable variable) {
    this.station = station;
    this.variable = variable;
  }

  @Override
  public final String getName() {
    // The name reported here is the station's name, not the variable's.
    return this.station.getName();
  }

  @Override
  public final JComponent getComponent() {
    if (editorPanel == null) {
      // table and Excel data sources are left out of the selector panel
      List<Data> builtIn = this.variable
        .getDataSourcesCopy()
        .stream()
        .filter(item -> !(item instanceof TableData) && !(item instanceof ExcelData))
        .collect(Collectors.toList());

      List<TimeSeriesDataSource<?>> tsDataSources = new ArrayList<>();
      for (Data source : builtIn) {
        // The factory's result must be a TimeSeriesDataSource, or the cast fails.
        tsDataSources.add((TimeSeriesDataSource) DataSourceFactory.create(source));
      }

      this.editorPanel = new DataEditorPanel(tsDataSources);
      this.editorPanel.setParameterLabel(this.variable.getType());
      this.editorPanel.setSelectedDataSourceName(this.variable.getSelectedDataSourceName());
    }

    return this.editorPanel;
  }

  @Override
  public final void validateData() throws IOException {
    if (this.editorPanel != null) {
      this.editorPanel.validateData();
    }
  }

  @Override
  public final void save() throws IOException {
    // isChildrenModified keeps a panel that was opened but not changed from rewriting the
    // variable.
    if (this.editorPanel != null && RMAUtil.isChildrenModified(this.editorPanel)) {
      this.editorPanel.savePanel();
      // This comes after savePanel so the edits already written into the copied sources are the
      // ones applied.
      this.variable.applyDataSourcesChanges();
      // The name is read after savePanel so the variable keeps the user's final choice.
      this.variable.setSelectedDataSourcename(this.editorPanel.getSelectedDataSourceName());
    }
  }

  @Override
  public final Icon getIcon() {
    return icon;
  }

  @Override
  public final void addPropertyChangeListener(PropertyChangeListener changeListener) {
    this.changeSupport.addPropertyChangeListener(changeListener); }

  @Override
  public final void removePropertyChangeListener(PropertyChangeListener changeListener) {
    this.changeSupport.removePropertyChangeListener(changeListener); }

  public final MetStation getStation() {
    return this.station;
  }

  /**
   * Clears the variable's copy of its data sources.
   */
  public final void clearDataSourcesCopy() {
    this.variable.clearCopy();
  }
}
