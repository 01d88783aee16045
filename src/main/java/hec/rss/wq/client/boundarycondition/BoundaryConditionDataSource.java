/*
 * Adapts one boundary condition and its constituent to the DataSource editing interface. On its
 * first call, getComponent builds a DataEditorPanel from the condition's DSS, constant and ambient
 * sources and restores the condition's selected source by name; later calls reuse that panel.
 * validateData and save delegate to the panel only once it exists, and save writes the panel's
 * choice back into the condition. Subclasses supply the icon and name.
 */
package hec.rss.wq.client.boundarycondition;

import hec.rss.wq.client.DataEditorPanel;
import hec.rss.wq.dataSources.DataSourceFactory;
import hec.rss.wq.ui.DataSource;
import hec.rss.wq.ui.TimeSeriesDataSource;
import hec.wqenginecore.BoundaryCondition;
import hec.wqenginecore.Constituent;
import hec.wqenginecore.dataSource.Data;
import hec.wqenginecore.dataSource.ambient.AmbientData;
import hec.wqenginecore.dataSource.constant.ConstantData;
import hec.wqenginecore.dataSource.table.TableData;
import hec.wqenginecore.dataSource.timeSeries.DssData;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JComponent;

import rma.util.RMAUtil;

public abstract class BoundaryConditionDataSource implements DataSource {

  private DataEditorPanel editorPanel;
  /**
   * The condition is edited in place: save changes its selected data source directly.
   */
  private final BoundaryCondition condition;
  private final Constituent constituent;
  private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

  protected BoundaryConditionDataSource(BoundaryCondition condition, Constituent constituent) {
    this.condition = condition;
    this.constituent = constituent;
  }

  /**
   * Reloads the panel from the condition and constituent; does nothing until getComponent or
   * setEditorPanel has provided a panel.
   */
  public final void refreshPanel() {
    if (editorPanel != null) {
      editorPanel.fillPanel(condition, constituent);
    }
  }

  @Override
  public final JComponent getComponent() {
    if (editorPanel == null) {
      List<TimeSeriesDataSource<?>> dataSources = new ArrayList<>();

      List<Data> sources = condition.getDataSources();
      if (sources != null) {
        // only DSS, constant and ambient sources are offered in the editor
        List<Data> dss = sources.stream().filter(d -> List.of(DssData.class, ConstantData.class, AmbientData.class).contains(d.getClass())).collect(Collectors.toList());
        for (Data ds : dss) {
          if (ds instanceof TableData tds) {
            tds.setVariableName(constituent.getDisplayName());
          }
          // Restricts each source to the constituent's single unit before it is wrapped for the
          // editor.
          ds.setAvailableUnits(new String[] {constituent.getUnit()});
          dataSources.add((TimeSeriesDataSource) DataSourceFactory.create(ds));
        }
      }
      // When the condition has no data sources, the panel is still built, with an empty list.
      editorPanel = new DataEditorPanel(dataSources);
      editorPanel.setParameterLabel(constituent.getDisplayName());
      Data selectedDataSource = condition.getSelectedDataSource();
      if (selectedDataSource != null) {
        // The selected source is matched by name, so the panel selection relies on source names
        // being distinct.
        editorPanel.setSelectedDataSourceName(selectedDataSource.getName());
      }
    }
    return editorPanel;
  }

  @Override
  public final void validateData() throws IOException {
    if (editorPanel != null) {
      editorPanel.validateData();
    }
  }

  @Override
  public final void save() throws IOException {
    // Nothing is written unless a panel exists and one of its child components reports a change.
    if (editorPanel != null && RMAUtil.isChildrenModified(editorPanel)) {
      editorPanel.savePanel();
      List<Data> dataSources = condition.getDataSources();
      for (Data dataSource : dataSources) {
        // The first source whose name equals the panel's selection becomes the condition's
        // selected source; if none matches, the previous selection is kept.
        if (dataSource.getName().equals(editorPanel.getSelectedDataSourceName())) {
          condition.setSelectedDataSource(dataSource);
          break;
        }
      }
    }
  }

  @Override
  public final void addPropertyChangeListener(PropertyChangeListener pcl) {
    changeSupport.addPropertyChangeListener(pcl);
  }

  @Override
  public final void removePropertyChangeListener(PropertyChangeListener pcl) {
    changeSupport.removePropertyChangeListener(pcl);
  }

  public final void setEditorPanel(JComponent c) {
    // Any component that is not a DataEditorPanel is ignored; a panel set here is the one
    // getComponent returns instead of building its own.
    if (c instanceof DataEditorPanel dep) {
      this.editorPanel = dep;
    }
  }

  public final BoundaryCondition getCondition() {
    return condition;
  }

  public final Constituent getConstituent() {
    return constituent;
  }
}
