/*
 * Presents one TableData as a time series data source. getTimeSeries builds a single
 * TimeSeriesContainer from dates, values and units, and caches it in timeSeries. Values come from
 * the override fields when SourceDataListener has set them, and from the TableData otherwise. The
 * editing panel is created lazily and listened to once, so edits invalidate the cache before they
 * are saved. getTimeWindow scans the built series for its earliest and latest times.
 */
package hec.rss.wq.dataSources.table;

import hec.data.TimeWindow;
import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;
import hec.io.TimeSeriesContainer;
import hec.rss.wq.dataSources.DataSourcePanel;
import hec.rss.wq.ui.TimeSeriesDataSource;
import hec.rss.wq.ui.TypedPropertyMap;
import hec.wqenginecore.dataSource.table.TableData;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * Time series data source backed by table data.
 */
 public final class TableTimeSeriesSource implements TimeSeriesDataSource 
{
  final private TableData tableData;
  /**
   * Cached result of getTimeSeries; null means it must be rebuilt, and SourceDataListener sets it
   * to null after each panel change.
   */
  List<TimeSeriesContainer> timeSeries = null;
  TableDataSourcePanel sourcePanel = null;
  /**
   * Notifies this source's own listeners; SourceDataListener fires "TimeSeriesProperty" through
   * it.
   */
  PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
  private SourceDataListener panelListener = new SourceDataListener(this);
  // values to override with data from source panel
  String unitsOverride = null;
  /**
   * Once set, the overrides take precedence over tableData even before the panel is saved.
   */
  String[] datesOverride = null;
  double[] valuesOverride = null;
  
  public TableTimeSeriesSource(TableData tableData)
  {
      this.tableData = tableData;
  }

  @Override
  public JComponent getComponent() {
      return getSourcePanel();
  }

  @Override
  public List<TimeSeriesContainer> getTimeSeries(TypedPropertyMap propMap) 
  {
      // the property map is not used
      return getTimeSeries();
  }

  @Override
  public List<TimeSeriesContainer> getTimeSeries() 
  {
    // The cached list is returned as is, so callers share one mutable list.
    if(timeSeries!=null){return timeSeries;}
    
      TimeSeriesContainer tsc = new TimeSeriesContainer();
      tsc.units = unitsOverride != null ? unitsOverride : tableData.getUnits();
      String[] dates = datesOverride != null ? datesOverride : tableData.getDates();
      // An empty result is returned without caching, so the next call checks the data again.
      if(dates==null || dates.length==0){
          return Collections.emptyList();
      }
      timeSeries = new ArrayList<>();
      // values is expected to hold one entry per date, because the count is taken from dates
      // alone.
      double[] values = valuesOverride != null ? valuesOverride : tableData.getValues();
      tsc.numberValues = dates != null ? dates.length : 0;
      HecTimeArray tsTimes = new HecTimeArray(tsc.numberValues);
      for(int i = 0; i < tsc.numberValues; i++) {
        // Each date string is parsed into the HecTimeArray slot at the same index as its value.
        tsTimes.set(i, dates[i]);
      }
      tsc.set(values, tsTimes);
      timeSeries.add(tsc);
      return timeSeries;
  }
  
  @Override
  public TimeWindow getTimeWindow() {
    // The window spans the earliest to the latest time of all time series.
    List<TimeSeriesContainer> contains = getTimeSeries();
    if(contains.isEmpty()) {
      return null;
    }
    HecTime minimumTime = null;
    HecTime maximumTime = null;
    
    for(TimeSeriesContainer tsc : contains ) {
      HecTimeArray times = tsc.getTimes();
      for(int i = 0; i < times.numberElements(); i++) {
        if(minimumTime == null || minimumTime.greaterThan(times.element(i))) {
          minimumTime = times.element(i);
        }
        if(maximumTime == null || maximumTime.lessThan(times.element(i))) {
          maximumTime  = times.element(i);
        }
      }
    }
    
    TimeWindow window;
    
    // The extreme times are formatted with dateAndTime(4) and re-parsed with this pattern in the
    // English locale and the JVM's default time zone. A mismatch raises ParseException, and the
    // window becomes null.
    SimpleDateFormat timeParser = new SimpleDateFormat("ddMMMyyyy, HH:mm", Locale.ENGLISH);
    try {
      // Both bounds are inclusive, so the earliest and latest table rows fall inside the window.
      window = new TimeWindow(timeParser.parse(minimumTime.dateAndTime(4)), true, timeParser.parse(maximumTime.dateAndTime(4)), true);
    }
    catch(ParseException ex) {
      ex.printStackTrace();
      window = null;
    }
    return window;
 }

  public TableData getTableData()
  {
      return tableData;
  }

  public TableDataSourcePanel getSourcePanel() {
    // The panel is made once and its listener attached once, so repeated calls never stack
    // duplicate listeners.
    if(sourcePanel == null) {
      sourcePanel = new TableDataSourcePanel();
      sourcePanel.fillPanel(tableData);
      sourcePanel.addPropertyChangeListener(panelListener);
    }
    return sourcePanel;
  }

  @Override
  public Icon getIcon() {
    return null;
  }

  @Override
  public String getName() {
    return tableData.getName();
  }

  @Override
  public void validateData() throws IOException {
    // If the panel was never created, nothing was edited, so validation and save below do nothing.
    if(sourcePanel != null) {
      sourcePanel.validateData();
    }
  }

  @Override
  public void save() throws IOException {
    if(sourcePanel != null) {
      sourcePanel.save();
    }
  }

  @Override
  public void addPropertyChangeListener( PropertyChangeListener listener )
  {
    changeSupport.addPropertyChangeListener(listener);
  }

  @Override
  public void removePropertyChangeListener(
      PropertyChangeListener listener )
  {
    changeSupport.removePropertyChangeListener(listener);
  }

  @Override
  public DataSourcePanel getSourceComponent() {
    return  getSourcePanel();
  }
  
  @Override
  public Object getData() {
    return getTableData();
  }
}
