/*
 * Static helpers that turn water-quality data into plots and plot inputs. createTimeSeriesSources
 * expands one DSS record into one time series source per pathname found in its file, limited to
 * the simulation time window when one is active. populatePlots fills a PlotLayout with one
 * viewport per non-empty group of containers and turns paired data and time series into curves and
 * axis labels. It then builds the panel's components and fixes every label at 12 points.
 * getTimeWindow2 reads a source's time window and falls back to dates that parseDate reads from
 * the DSS pathname.
 */
package hec.rss.wq.client;

import com.google.common.flogger.FluentLogger;

import hec.clientapp.client.ClientApp;
import hec.clientapp.client.ClientMode;
import hec.data.Parameter;
import hec.data.TimeWindow;
import hec.gfx2d.G2dData;
import hec.gfx2d.G2dLabel;
import hec.gfx2d.G2dLabelDrawProp;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.PairedDataSet;
import hec.gfx2d.PlotLayout;
import hec.gfx2d.TimeSeriesDataSet;
import hec.gfx2d.ViewportLayout;
import hec.heclib.dss.DSSPathname;
import hec.io.DataContainer;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;
import hec.rss.client.RSimSimulationMode;
import hec.rss.wq.dataSources.DataSourceFactory;
import hec.rss.wq.dataSources.pairedData.DssPathUtil;
import hec.rss.wq.dataSources.timeSeries.TimeSeriesDssSource;
import hec.rss.wq.ui.DataSource;
import hec.rss.wq.ui.TimeSeriesDataSource;
import hec.wqenginecore.dataSource.Data;
import hec.wqenginecore.dataSource.timeSeries.DssData;

import java.awt.Component;
import java.awt.Container;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Collection of methods used to manipulate plots.
 */
public final class WqPlotUtils {

    /**
     * Each returned source keeps the settings of dss except two: its name becomes the pathname's E
     * part and its DSS path becomes that pathname. When the path lookup returns no paths, the
     * result is an empty list.
     */
    public static List<TimeSeriesDataSource<?>> createTimeSeriesSources(DssData dss) {
        List<TimeSeriesDataSource<?>> dataSources = new ArrayList<>();

        // Stays null unless the current client mode is an RSimSimulationMode with a non-null
        // simulation window; only then is the path lookup limited to that window.
        TimeWindow window = null;
        ClientMode mode = ClientApp.frame().getCurrentMode();
        if (mode instanceof RSimSimulationMode) {
            TimeWindow tw = ((RSimSimulationMode)mode).getSimTimeWindow();
            if (tw != null) {
                window = tw;
            }
        }

        List<String> paths = DssPathUtil.getPathsInWindow(dss.getDssFilePath(), dss.getDssPath(), window);
        for (String path : paths) {
            // A new DssData is made for each path, so setName and setDssPath act on it rather than
            // on the dss passed in.
            DssData source = new DssData(dss);
            source.setName(new DSSPathname(path).getEPart());
            source.setDssPath(path);
            dataSources.add(new TimeSeriesDssSource(source));
        }

        return dataSources;
    }

    /**
     * The map keys are never read. Each non-empty value list becomes one viewport with all of its
     * containers on axis Y1. The layout must be complete before buildComponents runs at the end,
     * because the panel is built from pl as it stands at that point.
     */
    public static void populatePlots(G2dPanel panel, PlotLayout pl, Map<String, List<DataContainer>> dataContainerMap) {
        for (Map.Entry<String, List<DataContainer>> entry : dataContainerMap.entrySet()) {
            List<DataContainer> containers = entry.getValue();

            PlotLayout plotLayout = pl;
            // Axis text is the title, a line break, then the units in parentheses; e.g. title
            // Temperature with units deg C gives Temperature on one line and (deg C) on the next.
            MessageFormat format = new MessageFormat("{0}\n({1})");

            if (!containers.isEmpty()) {
                //single y axis
                ViewportLayout vpl = plotLayout.addViewport();
                // Only PairedDataContainer and TimeSeriesContainer are turned into plot data, and
                // the branches below test which of the two was made.
                for (DataContainer container : containers) {
                    G2dData layoutData = null;
                    if (container instanceof PairedDataContainer) {
                        // paired data
                        PairedDataSet pairedDataSet = new PairedDataSet(((PairedDataContainer)container));
                        layoutData = pairedDataSet;
                    } else if (container instanceof TimeSeriesContainer) {
                        // timeseries
                        TimeSeriesDataSet tsd = new TimeSeriesDataSet(((TimeSeriesContainer)container));
                        layoutData = tsd;
                    }

                    String yAxisTitle = "";
                    // A time series is named after its parameter, and that name is also used as
                    // the y axis title.
                    if (layoutData instanceof TimeSeriesDataSet) {
                        layoutData.setName(((TimeSeriesContainer)container).getParameterName());
                        yAxisTitle = ((TimeSeriesContainer)container).getParameterName();
                    }

                    if (layoutData instanceof PairedDataSet) {

                        PairedDataContainer pdc = ((PairedDataContainer)container);
                        // Paired data with no labels gets a single label, its x parameter text,
                        // and is flagged as using labels.
                        if (pdc.getLabels() == null) {
                            pdc.setLabels(new String[] {pdc.xparameter});
                            pdc.labelsUsed = true;
                        }


                        // For depth or elevation on the x axis, swap the x and y
                        // parameters and turn on swapping of the x/y values.
                        if ((layoutData.getXParameterId() == Parameter.PARAMID_DEPTH)
                                || (layoutData.getXParameterId() == Parameter.PARAMID_ELEV)) {

                            // When x is depth or elevation, the parameter ids are exchanged and
                            // value swapping is turned on, so the vertical quantity plots on the y
                            // axis; e.g. x depth with y temperature becomes x temperature with y
                            // depth.
                            pdc.switchXyAxis = true;
                            int yParamId = layoutData.getXParameterId();
                            layoutData.setXParameterId(layoutData.getYParameterId());
                            layoutData.setYParameterId(yParamId);
                            layoutData.setSwapXYValues(true);
                        }

                        // reverse the y axis for depth
                        if ((layoutData.getYParameterId() == Parameter.PARAMID_DEPTH)) {
                            // This test runs after the swap, so a depth profile that was just
                            // swapped also gets a reversed Y1, with depth increasing down the
                            // plot.
                            vpl.setAxisReversed("Y1", true);
                        }

                        PairedDataSet pds = ((PairedDataSet)layoutData);
                        yAxisTitle = ((PairedDataContainer)container).yparameter;

                        // The y title starts as the container's yparameter text. It is replaced by
                        // the name of the y parameter id when one is set, since -1 means none, and
                        // by the x id's name when x is still depth or elevation.
                        if (pds.getYParameterId() != -1) {
                            String label = Parameter.getParameter(pds.getYParameterId()).getParameter();
                            if ((pds.getXParameterId() == Parameter.PARAMID_DEPTH) ||
                                    (pds.getXParameterId() == Parameter.PARAMID_ELEV)) {
                                label = Parameter.getParameter(pds.getXParameterId()).getParameter();
                            }
                            yAxisTitle = label;
                        }

                        String xAxisLabel = ((PairedDataContainer)container).xparameter;

                        // The x label mirrors the y rule. The x id's parameter name replaces the
                        // container's xparameter text, except that a depth or elevation x id with
                        // a valid y id uses the y id's name instead.
                        if (pds.getXParameterId() != -1) {
                            String label = Parameter.getParameter(pds.getXParameterId()).getParameter();
                            if ((pds.getXParameterId() == Parameter.PARAMID_DEPTH) ||
                                    (pds.getXParameterId() == Parameter.PARAMID_ELEV)) {
                                if (pds.getYParameterId() != -1) {
                                    label = Parameter.getParameter(pds.getYParameterId()).getParameter();
                                }
                            }

                            xAxisLabel = label;
                        }

                        layoutData.setName(((PairedDataContainer)container).yparameter + " -");

                        layoutData.xunits = ((PairedDataContainer)container).xunits;
                        layoutData.yunits = ((PairedDataContainer)container).yunits;

                        // X1 is labelled once for each paired container, so when a list holds
                        // several, the last one's label remains.
                        vpl.setAxisLabel("X1", format.format(new String[] {xAxisLabel, layoutData.xunits}));
                    }

                    // Y units come from the container wrapped by the data set: the units field for
                    // a time series and yunits for paired data.
                    String yunits = "";
                    if (layoutData instanceof TimeSeriesDataSet) {
                        yunits = ((TimeSeriesDataSet)layoutData).getData().units;
                    } else if (layoutData instanceof PairedDataSet) {
                        yunits = ((PairedDataSet)layoutData).getData().yunits;
                    }

                    // The Y1 label and name are reset for every container, so the last container
                    // in the list sets the final axis text.
                    vpl.setAxisLabel("Y1", format.format(new String[] {yAxisTitle, yunits}));
                    vpl.addCurve("Y1", layoutData);
                    vpl.setAxisName("Y1", format.format(new String[] {yAxisTitle, yunits}));
                }
            }
        }

        panel.buildComponents(pl);

        // Setting the minimum, maximum and current size all to 12 stops the labels from scaling.
        // findLabels collects them from the whole built component tree.
        for(G2dLabel label : findLabels(panel)) {
            G2dLabelDrawProp prop = label.getProperties();
            prop.setMaxFontSize(12);
            prop.setFontSize(12);
            prop.setMinFontSize(12);
            label.setProperties(prop);
        }

        panel.setVisible(true);
        // revalidate makes the panel lay out the newly built components again.
        panel.revalidate();
    }

    /**
     * Returns the time window of the data source created for the given data.
     * A DSS source without a time window falls back to the start date in the
     * D part and the end date in the E part of its pathname.
     *
     * @param generic data for which the time window is looked up
     * @return the time window, or null if none could be determined
     */
    public static TimeWindow getTimeWindow2(Data generic) {
        TimeWindow tw = null;

        // A source is built from the data only to read its time window. Only a
        // TimeSeriesDataSource can supply one; any other result returns null.
        DataSource ds = DataSourceFactory.create(generic);

        if (ds instanceof TimeSeriesDataSource) {
            tw = ((TimeSeriesDataSource<?>)ds).getTimeWindow();
            if (tw == null) {
                if (ds instanceof TimeSeriesDssSource) {
                    DSSPathname path = new DSSPathname(((TimeSeriesDssSource)ds).getDssData().getDssPath());
                    String s = path.getDPart();
                    // In this fallback, a start date that fails to parse leaves the result null.
                    // An end date that fails to parse still gives a window, with a null end.
                    Date sd = parseDate(s);
                    // the end date is taken from the E part
                    s = path.getEPart();
                    Date ed = parseDate(s);

                    if (sd != null) {
                        tw = new TimeWindow(sd, true, ed, true);
                    }
                }
            }
        }

        return tw;
    }

    /**
     * Searches the container tree depth first. A G2dLabel is collected, but its own children are
     * not searched.
     */
    private static List<G2dLabel> findLabels(Container container) {
        List<G2dLabel> labels = new ArrayList<>();

        for (Component component : container.getComponents()) {
            if (component instanceof G2dLabel) {
                labels.add((G2dLabel)component);
            } else if (component instanceof Container) {
                labels.addAll(findLabels((Container)component));
            }
        }

        return labels;
    }

    private static Date parseDate(String date) {
        Date d = null;
        // The pattern is day, English month abbreviation, year, a space, then hours and minutes on
        // a 24-hour clock. A new formatter is made on each call, so no SimpleDateFormat is shared
        // between callers, since that class is not thread safe.
        SimpleDateFormat format = new SimpleDateFormat("ddMMMyyyy HH:mm", Locale.ENGLISH);
        try {
            d = format.parse(date);
        } catch (ParseException ex) {
            FluentLogger.forEnclosingClass().atWarning().log("Error parsing date: " + date);
        }

        return d;
    }
}
