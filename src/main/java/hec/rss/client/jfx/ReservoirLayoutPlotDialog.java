/*
 * The reservoir layout and system storage window (JavaFX): on the left the schematic of the
 * network (its element graph laid out in layers, upstream on top, with the elements the schematic
 * type keeps; each reservoir filled to its storage at the time), on the right the system storage
 * balance of the chosen reservoirs (all of them, or those of a system operation) in the chosen
 * display (storage, percent of zone, elevation), and below a slider over the run's steps.
 */
package hec.rss.client.jfx;

import hec.clientapp.model.TSDataSet;
import hec.model.RunTimeWindow;
import hec.model.TSRecord;
import hec.rss.client.ConfluenceNodeFilter;
import hec.rss.client.DiversionNodeFilter;
import hec.rss.client.DownstreamControlNodeFilter;
import hec.rss.client.JunctionNodeFilter;
import hec.rss.client.ReservoirNodeFilter;
import hec.rss.client.graph.NodeFilter;
import hec.rss.client.graph.filter.AcceptAllFilter;
import hec.rss.client.graph.filter.AnyOfFilter;
import hec.rss.client.graph.layout.Edge;
import hec.rss.client.graph.layout.HierarchicalLayout;
import hec.rss.client.graph.layout.LayoutNode;
import hec.rss.model.Element;
import hec.rss.model.ElementGraph;
import hec.rss.model.ReservoirElement;
import hec.rss.model.ReservoirSysOp;
import hec.rss.model.RssModelVariableConstants;
import hec.rss.model.RssSystem;
import hec.rss.model.StorageTables;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.collections.FXCollections;
import javafx.geometry.Insets;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Slider;
import javafx.scene.control.SplitPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;

/**
 * The constructor must run buildElementGraph before getLayout and newPlotModel, because those two
 * read _elemGraph and _resArray, which only buildElementGraph sets. Each combo box and the slider
 * gets a listener object that is handed this pane.
 */
public class ReservoirLayoutPlotDialog extends BorderPane
{
    /** How the reservoir schematic and time label follow the slider. */
    public enum ResPlotMode
    {
        /** The whole run: the label shows the date and time. */
        RES_ONLY,
        /** A run of at most a year: the label shows the day and month. */
        RES_ONLY_1YEAR
    }

    /**
     * When _systemSelection equals no operation's user name, buildElementGraph keeps the
     * reservoirs from PlotDataFactory and leaves _systemBalance null.
     */
    static final String ALL_RESERVOIRS = "All Reservoirs";
    /**
     * The index of each entry selects the filter at the same index in getLayout, so reorder both
     * arrays together.
     */
    static final String[] SCHEMATIC_TYPES = {"Reservoirs", "Reservoirs and Confluences", "Reservoirs and Control Points",
        "Reservoirs and Diversions", "Reservoirs and Junctions", "All Elements"};
    /**
     * The chosen entry is passed as a string to RssSystemStoragePlotModel, which decides the
     * display from it.
     */
    static final String[] PLOT_TYPES = {"Storage", "Percent of Zone", "Elevation"};

    RssSystem _system;
    ElementGraph _elemGraph;
    RunTimeWindow _rtw;
    String _plotType = PLOT_TYPES[0];
    String _schematicType = SCHEMATIC_TYPES[0];
    String _systemSelection = ALL_RESERVOIRS;
    /**
     * These are the reservoirs whose balance curves are plotted, replaced on every
     * buildElementGraph call.
     */
    ReservoirElement[] _resArray;
    /** The balance of the system operation chosen; null for all reservoirs. */
    SystemBalance _systemBalance;
    /**
     * The mode is fixed once in the constructor from the run's length.
     */
    ResPlotMode _plotMode;
    final Label _timeLabel = new Label();
    final Slider _timeSlider = new Slider();
    /** The laid-out nodes of the schematic. */
    List<LayoutNode> mRoot;
    final StoragePlotCanvas _plotCanvas = new StoragePlotCanvas();
    final ReservoirCanvas _resCanvas = new ReservoirCanvas();

    public ReservoirLayoutPlotDialog(RssSystem system, RunTimeWindow rtw)
    {
        _system = system;
        _rtw = rtw;
        // 366 * 1440 is 527040 minutes. A run of 365 days from lookback to end is 525600 minutes
        // and gets RES_ONLY_1YEAR, while a two-year run or a null window gets RES_ONLY.
        _plotMode = rtw != null && rtw.getEndTime().getMinutes() - rtw.getLookbackTime().getMinutes() <= 366 * 1440
            ? ResPlotMode.RES_ONLY_1YEAR : ResPlotMode.RES_ONLY;
        // The first entry selects all reservoirs, and each operation's user name follows it.
        List<String> systems = new ArrayList<>();
        systems.add(ALL_RESERVOIRS);
        for (ReservoirSysOp op : system.getReservoirSysOps())
        {
            systems.add(op.getUserName());
        }
        ComboBox<String> systemCombo = new ComboBox<>(FXCollections.observableArrayList(systems));
        systemCombo.setValue(ALL_RESERVOIRS);
        systemCombo.valueProperty().addListener(new SystemSelectionListener(this));
        ComboBox<String> schematicCombo = new ComboBox<>(FXCollections.observableArrayList(SCHEMATIC_TYPES));
        schematicCombo.setValue(_schematicType);
        schematicCombo.valueProperty().addListener(new SchematicTypeListener(this));
        ComboBox<String> plotCombo = new ComboBox<>(FXCollections.observableArrayList(PLOT_TYPES));
        plotCombo.setValue(_plotType);
        plotCombo.valueProperty().addListener(new PlotTypeListener(this));
        HBox top = new HBox(8, new Label("System:"), systemCombo, new Label("Schematic:"), schematicCombo,
            new Label("Plot:"), plotCombo);
        top.setPadding(new Insets(5));
        setTop(top);
        setCenter(new SplitPane(_resCanvas, _plotCanvas));

        // With no run window the slider covers just step 0 and shows no tick labels.
        int steps = rtw == null ? 0 : rtw.getNumSteps();
        _timeSlider.setMax(steps);
        _timeSlider.setShowTickLabels(rtw != null);
        // The major tick unit is a sixth of the steps, with a floor of 1. For example, 120 steps
        // give ticks every 20, and 5 steps give 5 / 6 = 0, raised to 1.
        _timeSlider.setMajorTickUnit(Math.max(1, steps / 6));
        _timeSlider.setLabelFormatter(new TimeLabelConverter(this));
        _timeSlider.valueProperty().addListener(new TimeSliderListener(this));
        HBox.setHgrow(_timeSlider, javafx.scene.layout.Priority.ALWAYS);
        HBox bottom = new HBox(8, _timeSlider, _timeLabel);
        bottom.setPadding(new Insets(5));
        setBottom(bottom);

        buildElementGraph();
        mRoot = getLayout(_schematicType);
        _resCanvas.setLayoutRoot(mRoot);
        _plotCanvas.setPlotModel(newPlotModel());
        // The slider starts at the index of the step right after the lookback steps, because index
        // 0 of each storage series is the lookback time.
        _timeSlider.setValue(rtw == null ? 0 : rtw.getNumLookbackSteps());
        // A JavaFX property listener fires only when the value changes, so with no window or zero
        // lookback steps setValue(0) changes nothing. The first time is therefore applied by hand,
        // with 0 as the old value.
        new TimeSliderListener(this).applyTime(null, 0, _timeSlider.getValue());
    }

    /** The storage model of the chosen reservoirs; null when there is none or no results to show. */
    private SystemStoragePlotModel newPlotModel()
    {
        // Returning null makes StoragePlotCanvas draw its message instead of curves.
        if (_resArray == null || _resArray.length == 0 || _rtw == null || _system.getRssRun() == null
            || _system.getRssRun().getRegOutputTSData() == null)
        {
            return null;
        }
        return new RssSystemStoragePlotModel(_system, _elemGraph, _rtw, _plotType, _resArray);
    }

    /** Builds the element graph of the network and the reservoirs of the system chosen. */
    void buildElementGraph()
    {
        // The graph is rebuilt from scratch each time, with every element added under its own
        // index. updateNodeLists is called once all of them are in.
        _elemGraph = new ElementGraph(null, 0);
        for (Element e : _system.getElementVector())
        {
            _elemGraph.addElement(e, e.getIndex());
        }
        _elemGraph.updateNodeLists();
        // This is reset before the loop so that the all-reservoirs choice leaves it null.
        _systemBalance = null;
        _resArray = new PlotDataFactory().getReservoirElements(_system);
        // The loop does not stop at a match, so if two operations share a user name, the last
        // one's reservoirs and balance win.
        for (ReservoirSysOp op : _system.getReservoirSysOps())
        {
            if (op.getUserName().equals(_systemSelection))
            {
                _resArray = op.getReservoirList().toArray(new ReservoirElement[0]);
                _systemBalance = new SystemBalance(op, _system, _resArray);
            }
        }
        // Storages are reread on every rebuild, so a new selection also picks up fresh results.
        _resCanvas.setStorages(storages());
    }

    /** The storage series (by step) of the reservoirs in the run's results. */
    private Map<Element, double[]> storages()
    {
        Map<Element, double[]> storages = new HashMap<>();
        TSDataSet results = _system.getRssRun() == null ? null : _system.getRssRun().getRegOutputTSData();
        // Only reservoirs with a storage record and a run window get an entry. The others have
        // none, so fillFraction returns -1 and they are drawn unfilled.
        for (Object o : _system.getElementVectorByClass(ReservoirElement.class))
        {
            ReservoirElement res = (ReservoirElement) o;
            TSRecord record = results == null ? null : results.getTSRecord(_system.getKeyStringForObject(res.getStorageFunction()),
                RssModelVariableConstants.STOR);
            if (record != null && _rtw != null)
            {
                // The series spans lookback to end, so array index k lines up with slider value k.
                results.initialize(_rtw);
                record.loadTSData(_rtw.getLookbackTime(), _rtw.getEndTime());
                storages.put(res, record.getTSArray());
            }
        }
        return storages;
    }

    /** The schematic of the type: the graph laid out with the elements the type keeps. */
    List<LayoutNode> getLayout(String schematicType)
    {
        // The order of this array matches SCHEMATIC_TYPES. Index 0 keeps only reservoirs, indexes
        // 1 to 4 add one more element kind each, and index 5 keeps everything.
        NodeFilter reservoirs = new ReservoirNodeFilter();
        NodeFilter[] filters = {reservoirs, new AnyOfFilter(reservoirs, new ConfluenceNodeFilter()),
            new AnyOfFilter(reservoirs, new DownstreamControlNodeFilter()), new AnyOfFilter(reservoirs, new DiversionNodeFilter()),
            new AnyOfFilter(reservoirs, new JunctionNodeFilter()), new AcceptAllFilter()};
        // An unknown type name gives -1, which Math.max turns into 0, the reservoirs-only filter.
        int type = java.util.Arrays.asList(SCHEMATIC_TYPES).indexOf(schematicType);
        HierarchicalLayout<Element> layout = new HierarchicalLayout<>(_elemGraph, false);
        layout.setFilter(filters[Math.max(0, type)]);
        layout.layout();
        return layout.getNodes();
    }

    /** The balance definition of a system operation's reservoirs. */
    static final class SystemBalance
    {
        private final StorageTables _definition;

        SystemBalance(ReservoirSysOp op, RssSystem system, ReservoirElement[] reservoirs)
        {
            // The definition is built once, when the system operation is chosen.
            _definition = op.getZoneSystemDefinition(system, reservoirs);
        }

        StorageTables getSystemStorageDefinition()
        {
            return _definition;
        }
    }

    /** A pane drawing on a canvas of its size. */
    abstract static class CanvasPane extends Pane
    {
        final Canvas _canvas = new Canvas();

        CanvasPane()
        {
            getChildren().add(_canvas);
            setMinSize(100, 100);
        }

        /**
         * Canvas does not resize itself, so each layout pass sizes it to the pane, clears it and
         * redraws it whole. The setters below only store values, so a change shows up only on the
         * next layout pass.
         */
        @Override
        public void layoutChildren()
        {
            _canvas.setWidth(getWidth());
            _canvas.setHeight(getHeight());
            GraphicsContext g = _canvas.getGraphicsContext2D();
            g.clearRect(0, 0, getWidth(), getHeight());
            draw(g, getWidth(), getHeight());
        }

        abstract void draw(GraphicsContext g, double width, double height);
    }

    /** The schematic: the laid-out elements, upstream on top, reservoirs filled to their storage. */
    static final class ReservoirCanvas extends CanvasPane
    {
        private List<LayoutNode> _nodes = new ArrayList<>();
        private Map<Element, double[]> _storages = new HashMap<>();
        /**
         * This is the slider index into each reservoir's storage series.
         */
        int _step;

        void setLayoutRoot(List<LayoutNode> nodes)
        {
            // A null list becomes empty, and draw then returns before drawing anything.
            _nodes = nodes == null ? new ArrayList<>() : nodes;
        }

        void setStorages(Map<Element, double[]> storages)
        {
            _storages = storages;
        }

        void setTime(long step)
        {
            // The step is truncated to int to index the arrays.
            _step = (int) step;
        }

        /** The part of the reservoir's storage range filled at the step; -1 without results. */
        double fillFraction(ReservoirElement res)
        {
            double[] storage = _storages.get(res);
            // A reservoir with no series, or a step outside its series, gets -1 (drawn unfilled)
            // instead of an index error.
            if (storage == null || _step < 0 || _step >= storage.length)
            {
                return -1;
            }
            double min = res.getStorageFunction().getMinStorage();
            double max = res.getStorageFunction().getMaxStorage();
            // For example, with min 100 and max 500, a storage of 300 gives 0.5, 600 is clamped to
            // 1 and 50 to 0. When max does not exceed min, the result is -1.
            return max > min ? Math.max(0, Math.min(1, (storage[_step] - min) / (max - min))) : -1;
        }

        @Override
        void draw(GraphicsContext g, double width, double height)
        {
            // Each node adds a 1 × 1 box at its layout coordinates, so positions 0 to 4 give a
            // width of 5.
            Rectangle2D bounds = null;
            for (LayoutNode node : _nodes)
            {
                Rectangle2D r = new Rectangle2D.Double(node.position, node.y, 1, 1);
                bounds = bounds == null ? r : bounds.createUnion(r);
            }
            if (bounds == null)
            {
                return;
            }
            // One scale serves both axes, so the layout keeps its shape. The 80 and 60 pixels
            // cover the 30-pixel offsets in x() and y() plus room for labels. For example, a 580 ×
            // 360 pane and 5 × 4 bounds give min(100, 75) = 75.
            double scale = Math.min((width - 80) / Math.max(1, bounds.getWidth()), (height - 60) / Math.max(1, bounds.getHeight()));
            g.setStroke(Color.STEELBLUE);
            // Edges are drawn first so that the node shapes cover the line ends.
            for (LayoutNode node : _nodes)
            {
                for (Object o : node.outEdges)
                {
                    Edge edge = (Edge) o;
                    g.strokeLine(x(edge.source, bounds, scale), y(edge.source, bounds, scale, height),
                        x(edge.target, bounds, scale), y(edge.target, bounds, scale, height));
                }
            }
            for (LayoutNode node : _nodes)
            {
                // Nodes whose element is not an Element get no shape or label, but their edges
                // were still drawn above.
                if (!(node.element instanceof Element))
                {
                    continue;
                }
                double x = x(node, bounds, scale);
                double y = y(node, bounds, scale, height);
                Element element = (Element) node.element;
                if (element instanceof ReservoirElement)
                {
                    double fill = fillFraction((ReservoirElement) element);
                    // The outline is a downward triangle, 24 pixels wide at y - 10 and tipped at y
                    // + 12, 22 pixels tall.
                    double[] xs = {x - 12, x + 12, x};
                    double[] ys = {y - 10, y - 10, y + 12};
                    g.setFill(Color.WHITE);
                    g.fillPolygon(xs, ys, 3);
                    if (fill >= 0)
                    {
                        g.setFill(Color.DODGERBLUE);
                        // The fill is a smaller triangle sharing the tip, with its height and
                        // half-width scaled by fill. For example, fill 0.5 gives a top at y + 1
                        // and a half-width of 6.
                        double top = y + 12 - 22 * fill;
                        double half = 12 * fill;
                        g.fillPolygon(new double[] {x - half, x + half, x}, new double[] {top, top, y + 12}, 3);
                    }
                    // The outline is stroked after the fill so it stays visible.
                    g.setStroke(Color.BLACK);
                    g.strokePolygon(xs, ys, 3);
                }
                else
                {
                    g.setFill(Color.GRAY);
                    g.fillOval(x - 4, y - 4, 8, 8);
                }
                g.setFill(Color.BLACK);
                g.fillText(element.getName(), x + 14, y + 4);
            }
        }

        private static double x(LayoutNode node, Rectangle2D bounds, double scale)
        {
            // Layout position 0 maps to 30 pixels from the left edge.
            return 30 + (node.position - bounds.getMinX()) * scale;
        }

        /** Layer 0 (the most downstream) at the bottom. */
        private static double y(LayoutNode node, Rectangle2D bounds, double scale, double height)
        {
            // A larger layout y is drawn higher, 30 pixels above the bottom at minimum.
            return height - 30 - (node.y - bounds.getMinY()) * scale;
        }
    }

    /** The storage balance: for each reservoir its curve against the system's and its point at the time. */
    static final class StoragePlotCanvas extends CanvasPane
    {
        private SystemStoragePlotModel _model;

        void setPlotModel(SystemStoragePlotModel model)
        {
            _model = model;
        }

        SystemStoragePlotModel getPlotModel()
        {
            return _model;
        }

        /**
         * This rebuilds the model's zone tables for the step. With no model it does nothing.
         */
        void setStep(int step)
        {
            if (_model != null)
            {
                _model.refreshZoneValues(step);
            }
        }

        /**
         * This moves the model's current storages to the step. With no model it does nothing.
         */
        void setTime(long step)
        {
            if (_model != null)
            {
                _model.setTime((int) step);
            }
        }

        @Override
        void draw(GraphicsContext g, double width, double height)
        {
            if (_model == null)
            {
                g.setFill(Color.BLACK);
                g.fillText("No results of reservoirs to show; compute the run.", 10, 20);
                return;
            }
            int count = _model.getReservoirCount();
            // The height, less 20 pixels, is split evenly among the reservoirs. For example, a
            // 420-pixel height and 4 reservoirs give 100-pixel rows with a 70-pixel plot box,
            // leaving room for the name at top + h + 15. With no reservoirs the loop draws
            // nothing.
            double rowHeight = (height - 20) / Math.max(1, count);
            for (int i = 0; i < count; i++)
            {
                double[][] curve = _model.getReservoirBalanceCurveAt(i);
                Rectangle2D b = _model.getReservoirBalanceBoundsAt(i);
                double left = 60;
                double top = 10 + i * rowHeight;
                double w = width - 80;
                double h = rowHeight - 30;
                // The 1e-9 floor keeps a zero-width or zero-height range from dividing by zero.
                double sx = w / Math.max(1e-9, b.getWidth());
                double sy = h / Math.max(1e-9, b.getHeight());
                g.setStroke(Color.GRAY);
                g.strokeRect(left, top, w, h);
                g.setStroke(Color.BLUE);
                // Row 0 holds system values (x) and row 1 reservoir values (y), joined point by
                // point. A curve with fewer than two points draws nothing.
                for (int k = 1; k < curve[0].length; k++)
                {
                    g.strokeLine(left + (curve[0][k - 1] - b.getMinX()) * sx, top + h - (curve[1][k - 1] - b.getMinY()) * sy,
                        left + (curve[0][k] - b.getMinX()) * sx, top + h - (curve[1][k] - b.getMinY()) * sy);
                }
                // The red point sits at the current system storage across and the reservoir's
                // current display value up, on the same scales as its curve.
                double px = left + (_model.getCurrentSystemStorage() - b.getMinX()) * sx;
                double py = top + h - (_model.getReservoirValueAt(i) - b.getMinY()) * sy;
                g.setFill(Color.RED);
                g.fillOval(px - 4, py - 4, 8, 8);
                g.setFill(Color.BLACK);
                g.fillText(_model.getReservoirNameAt(i) + " (" + _model.getDisplayUnits() + ")", left, top + h + 15);
            }
        }
    }
}
