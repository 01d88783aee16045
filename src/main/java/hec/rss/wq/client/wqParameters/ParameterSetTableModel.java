/*
 * Swing table model that shows one row per water-quality parameter and one row per parameter
 * option for the libraries used by the current constituent set. It has six fixed columns followed
 * by a type/value/theta triple for each qualifying region of the geometry's region set. fillModel
 * builds the rows from the ParameterSet chosen by the constituent set's index. It wraps each
 * library parameter or option in a cached EditableWQParameter or SelectableWQParameterOption and
 * copies stored regional settings into a ParameterSettingsModel per row. buildHeaders sets the
 * column names and maps each region's first column to its region. getValueAt and setValueAt decode
 * a column index into a global or regional type, value or theta, then read or mutate those row
 * objects in place.
 */
package hec.rss.wq.client.wqParameters;

import hec.rss.model.StateVariable;
import hec.rss.plugins.waterquality.model.RssWQGeometry;
import hec.rss.wq.messages.WqMessages;
import hec.rss.wq.model.ConstituentSetManager;
import hec.rss.wq.model.JsonManager;
import hec.rss.wq.model.WqGeometry;
import hec.rss.wq.model.wqParameters.ParameterSetManager;
import hec.wqenginecore.Constituent;
import hec.wqenginecore.ConstituentSet;
import hec.wqenginecore.Region;
import hec.wqenginecore.RegionSet;
import hec.wqenginecore.SeasonalVariationData;
import hec.wqenginecore.StateVariableIdentifier;
import hec.wqenginecore.dataSource.timeSeries.DssData;
import hec.wqenginecore.parameter.Parameter;
import hec.wqenginecore.parameter.ParameterOption;
import hec.wqenginecore.parameter.ParameterOptionSetting;
import hec.wqenginecore.parameter.ParameterSet;
import hec.wqenginecore.parameter.ParameterSetting;
import hec.wqenginecore.parameter.ParameterSettingValue;
import hec.wqenginecore.parameter.WQParameterTimeSeriesType;
import hec.wqenginecore.parameter.WQParameterType;
import hec.wqengineimpl.WQLibraryRegistryImpl;
import hec.wqengineimpl.libraries.BaseWQLibrary;
import hec.wqengineimpl.parameter.WQParameter;
import hec.wqengineimpl.parameter.WQParameterOption;
import hec.wqengineimpl.parameter.WQParameterSetting;
import hec.wqengineimpl.parameter.WQParameterSettingDSSValue;
import hec.wqengineimpl.parameter.WQParameterSettingDoubleValue;
import hec.wqengineimpl.parameter.WQParameterSettingSeasonalVariationValue;
import hec.wqengineimpl.parameter.WQParameterSettingStateVariableValue;
import hec.wqengineimpl.parameter.WQParameterSettingTimeSeriesValue;
import hec.wqengineimpl.parameter.WQParameterSettingValue;
import hec.wqengineimpl.region.WQDefaultRegion;
import hec.wqengineimpl.region.WQRegionSet;

import java.awt.EventQueue;
import java.awt.Window;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Consumer;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.lang3.StringEscapeUtils;

import rma.swing.RmaJTable;
import rma.swing.table.AbstractRmaTableModel;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * Column layout: 0 to 2 are read-only labels, 3 is the global type, 4 the global value and 5 the
 * global theta. From 6 on, region k takes type at 6+3k, value at 7+3k and theta at 8+3k, so value
 * columns satisfy col % 3 == 1 and theta columns col % 3 == 2, which many methods below rely on.
 */
public class ParameterSetTableModel extends AbstractRmaTableModel {

    /**
     * The type column.
     */
    public static final int COLUMN_TYPE = 3;

    /**
     * The parameter group description column
     */
    public static final int COLUMN_GROUP = 0;
    /**
     * The parameter description column
     */
    public static final int COLUMN_NAME = 1;
    /**
     * The paramter units column
     */
    public static final int COLUMN_UNITS = 2;
    /**
     * The global value column
     */
    public static final int COLUMN_VALUE = 4;

    /**
     * Positional aliases for the six fixed columns; COLUMN_SIXTH is the global theta column read
     * by getValueAt and refreshed by resetDefaults.
     */
    public static final int COLUMN_FIRST = 0;

    public static final int COLUMN_SECOND = 1;

    public static final int COLUMN_THIRD = 2;

    public static final int COLUMN_FOURTH = 3;

    public static final int COLUMN_FIFTH = 4;

    public static final int COLUMN_SIXTH = 5;

    static {
        Logger.getLogger(ParameterSetEditor.class.getName());
    }

    /**
     * Source of the ParameterSet the rows are read from; while it is null fillModel leaves the
     * table empty, and its geometry is captured only once, in the constructor.
     */
    private ParameterSetManager _paramSet;

    private WqGeometry _geometry;

    /**
     * Its index, read by casting to JsonManager, selects which ParameterSet of _paramSet backs the
     * rows, so the manager passed in must also be a JsonManager.
     */
    private ConstituentSetManager _constituentSet;

    /**
     * One entry per table row: for each library, in name order, its parameters first and then its
     * options; rebuilt by fillModel and emptied by clearAll.
     */
    private List<ParameterSettingsModel> _rows = new ArrayList<>();

    /**
     * Wrapped parameters keyed by parameter id; entries are only ever added, so a later fillModel
     * reuses the same object for an id and keeps the edits made to it instead of rereading the
     * stored setting.
     */
    private Map<Integer, EditableWQParameter> _parameters = new HashMap<Integer, EditableWQParameter>();

    /**
     * Wrapped options keyed by option id, cached and reused across fillModel calls in the same way
     * as _parameters.
     */
    private Map<Integer, SelectableWQParameterOption> _parameterOptions = new HashMap<Integer, SelectableWQParameterOption>();
    /**
     * Created on the first getLibrary call and reused afterwards.
     */
    private WQLibraryRegistryImpl _library;

    /**
     * Maps the first (type) column of each region's triple, 6, 9, 12 and so on, to that region;
     * filled by buildHeaders and read through getRegionIdForCol.
     */
    private Map<Integer, Region> _col2RegionMap = new HashMap<Integer, Region>();

    /**
     * Used only to find the window that parents the validation dialogs.
     */
    private RmaJTable _table;
    /**
     * Initialize parameter set table model with parameter set and constituent set.
     */
    public ParameterSetTableModel(RmaJTable table, ParameterSetManager paramSet, ConstituentSetManager set) {
        _table = table;
        _paramSet = paramSet;
        if (_paramSet != null) {
            _geometry = _paramSet.getGeometry();
        }
        // setConstituentSet already fills the rows once, so _paramSet and _geometry have to be
        // assigned before it; fillModel returns an empty model while _paramSet is null.
        setConstituentSet(set);
        buildHeaders();
        fillModel();
    }

    public WqGeometry getGeometry() {
        return _geometry;
    }

    /**
     * Swapping the constituent set refills the rows but leaves the column headers and the geometry
     * as they were.
     */
    public void setConstituentSet(ConstituentSetManager set) {
        _constituentSet = set;
        fillModel();
    }


    /**
     * For option rows only the global value column 4 and the regional value columns are editable.
     * For parameter rows every column from 3 on is editable, except theta columns (5, 8, 11, ...)
     * of a parameter whose library default theta is -9999.0. For example, column 8 gives 8 % 3 ==
     * 2 and is locked for such a parameter.
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if (rowIndex >= _rows.size()) {
            return false;
        }
        //group, description and unit columns are not editable
        if (columnIndex <= 2) {
            return false;
        }
        ParameterSettingsModel par = _rows.get(rowIndex);
        if (par.getOption() != null) {
            // Column 4 is the global selection, and 7, 10, 13 and so on satisfy col % 3 == 1 and
            // are the regional selections.
            if (columnIndex == 4 || (columnIndex > 4 && columnIndex % 3 == 1)) {
                return true;
            } else {
                return false;
            }
        }
        if (columnIndex <= 3) {
            return true;
        } else if (columnIndex % 3 == 2) {
            //allow region specific columns to be uneditable for missing theta's
            Parameter param = par.getParameter();

            if (param != null) {
                if (param.getDefaultTheta() == -9999.0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Rebuilds _rows from scratch and always ends with fireTableDataChanged, including the early
     * return when either manager is null.
     */
    private void fillModel() {
        _rows.clear();
        if (_constituentSet == null || _paramSet == null) {
            fireTableDataChanged();
            return;
        } else {
            ConstituentSet set = _constituentSet.getSet();
            Collection<Constituent> constList = set.getConstituentList();
            //get the region set from the geometry.. may not be one. 
            int regionCount = 0;
            // regionCount counts every region in the set, including regions that buildHeaders
            // gives no columns, and sizes each row's regional storage.
            if (_geometry != null && _geometry.getRssWqGeometry() != null) {
                RssWQGeometry rssGeom = _geometry.getRssWqGeometry();
                if (rssGeom.getRegionSet() != null) {
                    regionCount = rssGeom.getRegionSet().getRegions().size();
                }
            }
            //get the library of interest from the constituent
            Set<String> libNames = new TreeSet<String>();

            // The TreeSet drops repeated library names, so each library contributes its rows once
            // and in name order.
            for (Constituent constituent : constList) {
                libNames.add(constituent.getLibraryName());
            }
            Iterator it = libNames.iterator();
            // The same ParameterSet, chosen by the constituent set's index, is read for every
            // library.
            ParameterSet pset = _paramSet.getSet(_constituentSet.getIndex());
            while (it.hasNext()) {
                BaseWQLibrary lib = getLibrary((String) it.next());
                // A library name the registry does not resolve adds no rows.
                if (lib == null) {
                    continue;
                }

                Set<Parameter> parameterList = lib.getParameters(set);
                if (parameterList != null) {
                    for (Parameter param : parameterList) {
                        // Looked up without a region reference, this is the parameter's global
                        // setting.
                        ParameterSetting ps = pset.getParameterSetting(param.getId());
                        //if no parameter setting is retrieved then we need to create a new WQParameterSetting.

                        if (ps == null) {
                            // The new setting is not added to pset; it only seeds the cached
                            // EditableWQParameter below with the library default value and theta.
                            WQParameterSetting parameterSetting = new WQParameterSetting(param.getId());
                            parameterSetting.setParameterValue(new hec.wqengineimpl.parameter.WQParameterSettingDoubleValue(param.getDefaultValue()));
                            parameterSetting.setTheta(param.getDefaultTheta());
                            ps = parameterSetting;
                        }
                        // Settings of any other implementation are skipped and produce no row.
                        if (ps instanceof WQParameterSetting) {
                            WQParameterSetting parameterSetting = (WQParameterSetting) ps;
                            EditableWQParameter ep = _parameters.get(param.getId());
                            
                            hec.wqengineimpl.parameter.WQParameterSettingValue wqParamValue = parameterSetting.getParameterValue(); 
                            
                            // Only a parameter seen for the first time takes its value and theta
                            // from the setting; a cached one keeps whatever it already holds.
                            if (ep == null) {
                                String gName = lib.getParameterGroupName(param.getGroupId());
                                ep = new EditableWQParameter((WQParameter) param, gName);
                                if (wqParamValue != null) {
                                    ep.setSettingValue(wqParamValue);
                                }
                                Double theta = ps.getTheta();
                                if (theta != null) {
                                    ep.setTheta(theta);
                                }
                                _parameters.put(param.getId(), ep);                                
                            }
                            ParameterSettingsModel psm = new ParameterSettingsModel(ep);
                            // The row is sized before the regional values are copied into it by
                            // position.
                            psm.resize(regionCount);
                            fillParameterRegionValues(psm);
                            _rows.add(psm);
                        }
                    }
                }
                //now handle the parameter options
                Set<ParameterOption> parameterOptionsList = lib.getParameterOptions(set);
                if (parameterOptionsList != null) {
                    for (ParameterOption option : parameterOptionsList) {
                        // The stored global selection is read only when an option is first
                        // wrapped, and stays unset when the setting or its option index is
                        // missing.
                        SelectableWQParameterOption selPo = _parameterOptions.get(option.getId());
                        if (selPo == null) {
                            String gName = lib.getParameterGroupName(option.getGroupId());
                            ParameterOptionSetting posetting = pset.getParameterOptionSetting(option.getId());
                            selPo = new SelectableWQParameterOption((WQParameterOption) option, gName);
                            //need to add the selected option to the parameter
                            Integer selectedOption;
                            if (posetting != null && (selectedOption = posetting.getOption()) != null) {
                                Map<Integer, String> optionList = option.getOptions();
                                // label is null when the stored index is not one of the option's
                                // choices.
                                String label = optionList.get(selectedOption);
                                selPo.setSelectedOption(new IndexedLabel(selectedOption, label));
                            }
                            _parameterOptions.put(option.getId(), selPo);
                        }
                        ParameterSettingsModel psm = new ParameterSettingsModel(selPo);
                        // Regional selections of an option are stored under region ids, not under
                        // positions as parameter values are.
                        fillParameterOptionRegionValues(psm);
                        psm.resize(regionCount);
                        _rows.add(psm);
                    }
                }
            }
            fireTableDataChanged();
        }
    }

    /**
     * For each region, wraps a fresh copy of the row's option with the row's tag and applies the
     * selection stored for that region, looked up through regionSet.buildRef. The copy is stored
     * in the row under the region's id; with no region set the row gets no regional options.
     */
    private void fillParameterOptionRegionValues(ParameterSettingsModel psm) {
        SelectableWQParameterOption opt = psm.getOption();
        ParameterSet set = _paramSet.getSet(_constituentSet.getIndex());
        WQRegionSet regionSet = null;
        if (_geometry != null && _geometry.getRssWqGeometry() != null) {
            regionSet = _geometry.getRssWqGeometry().getRegionSet();
        }

        if (regionSet != null) {
            Iterator<? extends Region> it = regionSet.getRegions().iterator();
            SelectableWQParameterOption option = psm.getOption();

            while (it.hasNext()) {
                Region reg = it.next();
                SelectableWQParameterOption selPo = new SelectableWQParameterOption(option, opt.getTag());
                ParameterOptionSetting setting = set.getParameterOptionSetting(opt.getId(), regionSet.buildRef(reg));
                Integer selectedOption;
                if (setting != null && (selectedOption = setting.getOption()) != null) {
                    Map<Integer, String> optionList = option.getOptions();
                    String label = optionList.get(selectedOption);
                    selPo.setSelectedOption(new IndexedLabel(selectedOption, label));
                }
                psm.putOption(reg.getId(), selPo);
            }
        }
    }

    /**
     * Copies each region's stored type, theta and value into the row at the region's position in
     * the set, starting at 0. Each piece is copied only when present, so a missing piece keeps
     * what the row already holds.
     */
    private void fillParameterRegionValues(ParameterSettingsModel psm) {
        EditableWQParameter param = psm.getParameter();
        ParameterSet set = _paramSet.getSet(_constituentSet.getIndex());
        WQRegionSet regionSet = null;
        if (_geometry != null && _geometry.getRssWqGeometry() != null) {
            RssWQGeometry rssGeometry = _geometry.getRssWqGeometry();
            regionSet = rssGeometry.getRegionSet();
        }

        if (regionSet != null) {
            Iterator<? extends Region> it = regionSet.getRegions().iterator();
            int col = 0;

            while (it.hasNext()) {
                Region reg = it.next();
                //get the setting for this region.
                ParameterSetting setting = set.getParameterSetting(
                        param.getId(),
                        regionSet.buildRef(reg));
                // The cast assumes any stored regional setting is a WQParameterSetting.
                WQParameterSetting wqSetting = (WQParameterSetting) setting;
                if (wqSetting != null) {
                    WQParameterType type = wqSetting.getType();
                    WQParameterSettingValue paramValue = wqSetting.getParameterValue();
                    Double theta = wqSetting.getTheta();
                    if (type != null) {
                        psm.setType(col, type);
                    }
                    if (theta != null) {
                        psm.setTheta(col, theta);
                    }
                    if (paramValue != null) {
                        psm.putValue(col, paramValue);
                    }
                }
                // The position advances even for a region without a setting, so positions stay
                // aligned with region order.
                col++;
            }
        }
    }

    /**
     * Empties the table without touching the caches, so a later fillModel brings back the same
     * edited objects.
     */
    public void clearAll() {
        _rows.clear();
        fireTableDataChanged();
    }

    /**
     * The registry is built once and reused for every lookup.
     */
    private BaseWQLibrary getLibrary(String libName) {
        if (_library == null) {
            _library = new WQLibraryRegistryImpl();
        }
        return (BaseWQLibrary) _library.getLibrary(libName);
    }

    /**
     * Reverts every parameter and parameter option row to its library defaults.
     */
    public void resetDefaults() {
        // Only the global type, value, theta and option selection are reset; regional values held
        // in each row are left as they are. Cell update events are collected here and queued with
        // EventQueue.invokeLater after the loop, so they run on the event thread in row order
        // after all the objects have changed.
        List<Runnable> runnables = new ArrayList<>();
        for (int i = 0; i < _rows.size(); i++) {
            ParameterSettingsModel psm = _rows.get(i);
            EditableWQParameter param = psm.getParameter();
            final int row = i;
            if (param != null) {
                WQParameterType type = param.getParameterType();  //this is the original type from the lib
                Double theta = param.getDefaultTheta();
                Double value = param.getDefaultValue();
                // A default theta of -9999.0 is never applied, so that parameter's theta is left
                // alone.
                if (theta.doubleValue() != -9999.0 && theta != param.getTheta()) {
                    param.setTheta(theta);
                    runnables.add(() -> fireTableCellUpdated(row, COLUMN_SIXTH));
                }
                // Any difference in value or type replaces the setting value with a new double
                // value holding the library default, and both the type and value cells are
                // refreshed.
                if (param.getSettingValue().getValue() != value
                        || param.getSettingValue().getType() != type) {
                    //revert to library defaults
                    WQParameterSettingDoubleValue val = new WQParameterSettingDoubleValue();
                    val.setValue(value);

                    param.setSettingValue(val);
                    runnables.add(() -> fireTableCellUpdated(row, COLUMN_FOURTH));
                    runnables.add(() -> fireTableCellUpdated(row, COLUMN_FIFTH));
                }
            } else if (psm.getOption() != null) {
                SelectableWQParameterOption selectable = psm.getOption();
                // The default option's label is looked up so that the comparison with the current
                // selection uses an equal IndexedLabel.
                Integer option = selectable.getDefaultOption();
                String label = selectable.getOptions().get(option);
                IndexedLabel sel = new IndexedLabel(option, label);
                if (!selectable.getSelectedOption().equals(sel)) {
                    selectable.setSelectedOption(sel);
                    runnables.add(() -> fireTableCellUpdated(row, COLUMN_FOURTH));
                    runnables.add(() -> fireTableCellUpdated(row, COLUMN_FIFTH));
                }
            }
        }
        for (int i=0; i<runnables.size(); i++) {
            EventQueue.invokeLater(runnables.get(i));
        }
    }

    /**
     * Builds a resource path from the name, for example "abc" gives "resources/WQDLL_abc.param".
     */
    protected String getParamFile(String constituentDllName) {
        MessageFormat formatter = new MessageFormat("resources/WQDLL_{0}.param");
        return formatter.format(new Object[]{constituentDllName});
    }

    @Override
    public int getRowCount() {
        return _rows.size();
    }

    /**
     * With isParamViz, the group and name columns show the ids of the row's parameter or option.
     * For a plain value, value columns (4, 7, 10, ...) show the normal and absolute ranges as
     * HTML, each skipped when its minimum is null or -9999.0. For a table or time series they show
     * the value's text. Any other cell, including one out of range, gives null.
     */
    public String getToolTipText(boolean isParamViz, int row, int column) {
        if (row < 0 || row >= _rows.size()) {
            return null;
        }
        if (column < 0 || column >= getColumnCount()) {
            return null;
        }
        if (isParamViz && column < 2) {
            ParameterSettingsModel psm = _rows.get(row);
            Parameter param = psm.getParameter();
            if (param != null) {
                return "Parameter=" + param.getName()
                        + " ID=" + param.getId()
                        + " GroupID=" + param.getGroupId();
            }
            SelectableWQParameterOption opt = psm.getOption();
            if (opt != null) {
                return "Parameter Option=" + opt.getName()
                        + " ID=" + opt.getId()
                        + " GroupId=" + opt.getGroupId()
                        + " Selection ID=" + opt.getSelectedOption().getIndex();
            }

        } else if (column > 2) {
            //show the param range
            if (isValueColumn(column)) {
                ParameterSettingsModel psm = _rows.get(row);
                Parameter param = psm.getParameter();
                String tt = "";
                // getType reads the type column just left of this value column.
                if (param != null && WQParameterType.Value == getType(row, column)) {
                    if ((param.getNormalMin() != null) && (param.getNormalMin().doubleValue() != -9999.0)) {
                        tt = "<html>Normal Range: " + param.getNormalMin() + " to "
                                + param.getNormalMax();
                    }
                    if ((param.getAbsMin() != null) && (param.getAbsMin().doubleValue() != -9999.0)) {
                        if (!tt.isEmpty()) {
                            tt += "<br>";
                        }
                        tt += "Absolute Range: " + param.getAbsMin() + " to "
                                + param.getAbsMax();
                    }
                    if (!tt.isEmpty()) {
                        return tt;
                    }
                } else {
                    if (WQParameterType.Table == getType(row, column)
                            || WQParameterType.TimeSeries == getType(row, column)) {
                        Object value = getValueAt(row, column);
                        if (value != null) {
                            return value.toString();
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Reads the type shown one column to the left, so for a value column it returns that triple's
     * type: column 4 reads column 3 and column 7 reads column 6.
     */
    WQParameterType getType(int row, int column) {
        return (WQParameterType) getValueAt(row, column - 1);
    }

    /**
     * Value columns are those with column % 3 == 1; callers rule out column 1 by first requiring a
     * column above 2.
     */
    boolean isValueColumn(int column) {
        if (column % 3 == 1) {
            return true;
        }
        return false;
    }

    /**
     * Returns the row's EditableWQParameter, else its option, and null for a row out of range.
     */
    public Object getParameterForRow(int row) {
        if (row < 0 || row >= _rows.size()) {
            return null;
        }
        ParameterSettingsModel psm = _rows.get(row);
        EditableWQParameter param = psm.getParameter();
        if (param != null) {
            return param;
        }
        return psm.getOption();
    }

    /**
     * Out-of-range cells give null. The fixed columns read the row's global state, and an option
     * row reports a fixed Value type and shows its selection. Regional columns are decoded from
     * the column index following the layout on the class.
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (rowIndex < 0 || rowIndex >= _rows.size()) {
            return null;
        }
        if (columnIndex < 0 || columnIndex >= getColumnCount()) {
            return null;
        }

        ParameterSettingsModel psm = _rows.get(rowIndex);
        EditableWQParameter param = psm.getParameter();

        switch (columnIndex) {
            case COLUMN_GROUP:
                if (param != null) {
                    return param.getGroupName();
                }
                // A row without a parameter is an option row, shown by its tag and name.
                return psm.getOption().getTag();
            case COLUMN_NAME:
                if (param != null) {
                    return param.getDescription();
                }
                return psm.getOption().getName();
            case COLUMN_UNITS:
                if (param != null) {
                    String unitStr = param.getUnits();
                    // Units may be stored with Java escape sequences, which are turned into their
                    // characters for display.
                    return StringEscapeUtils.unescapeJava(unitStr);
                }
                return "";
            case COLUMN_TYPE:
                if (param != null) {
                    return param.getSettingType();
                }
                return WQParameterType.Value;
            case COLUMN_VALUE:
                if (param != null) {
                    return getParamValueInTable(param.getSettingValue(), param.getSettingType());
                }
                if (psm.getOption() != null) {
                    return psm.getOption().getSelectedOption();
                }
                return null;
            case COLUMN_SIXTH:
                //return the global theta
                if (param != null) {
                    double theta = param.getTheta();
                    // A theta of -9999.00 shows as an empty cell.
                    if (theta != -9999.00) {
                        return theta;
                    }
                    return null;
                }
                return null;
            default:
                // Option rows find their regional entries by the id of the region owning the
                // column's triple.
                if (columnIndex > COLUMN_TYPE && psm.getOption() != null) {
                    //need open a combo box
                    if (columnIndex % 3 == 1) {
                        SelectableWQParameterOption opt = psm.getOptionAt(getRegionIdForCol(columnIndex));
                        if (opt != null) {
                            return opt.getSelectedOption();
                        }
                    } else if (columnIndex % 3 == 0) {
                        return psm.getType(getRegionIdForCol(columnIndex));
                    }
                } else if (psm.getParameter() != null) {
                    //we have a parameter. Is it a region specific column or global
                    int regionColumn = columnIndex - 6;
                    int regionPos = getRegionPositionForCol(columnIndex);
                    if (regionColumn % 3 == 0) {
                        return psm.getType(regionPos);
                    } else if (regionColumn % 3 == 1) {
                        return getValueForRegion(psm, regionPos);
                    }else if (regionColumn % 3 == 2) {
                        double theta = psm.getTheta(regionPos);
                        // A theta that is not valid per RMAConst falls through to the null return
                        // and shows blank.
                        if (RMAConst.isValidValue(theta)) {
                            return theta;
                        }
                    }else{
                        throw new IllegalArgumentException("Invalid column index: "+columnIndex);
                    }
                }
                return null;
        }
    }

    private Object getValueForRegion(ParameterSettingsModel psm, int region) {
        ParameterSettingValue paramValue = psm.getValue(region);
        WQParameterType type = psm.getType(region);
        return getParamValueInTable(paramValue, type);
    }

    /**
     * @return column object to display in table
     */
    private Object getParamValueInTable(ParameterSettingValue paramValue, WQParameterType type) {
        Object paramObj = null;
        if (paramValue != null) {
            switch (type) {
                case Value:
                    if (paramValue.getValue() != null
                            && RMAConst.isValidValue((Double) paramValue.getValue())) {
                        paramObj = paramValue.getValue();
                    }
                    break;
                default:
                    paramObj = paramValue.getValue();
            }
        }
        return paramObj;
    }

    /**
     * Rounds the column down to the start of its triple, so 7 and 8 both become 6 and 10 becomes
     * 9. It returns that region's id, or -1 when no region owns the triple, as for the fixed
     * columns 0 to 5.
     */
    private int getRegionIdForCol(int column) {
        //from a column, we need to get the region.
        //we lop the remainder
        column = (column / 3) * 3;
        Region reg = _col2RegionMap.get(column);
        if (reg != null) {
            return reg.getId();
        }
        return -1;
    }

    /**
     * Returns the position in the region set of the region owning the column's triple, which is
     * the position regional parameter values are stored under.
     */
    private int getRegionPositionForCol(int column) {
        // The map holds a region only when buildHeaders found it in the geometry's region set.
        Region reg = _col2RegionMap.get((column / 3) * 3);
        int pos = reg == null ? -1 : _geometry.getRssWqGeometry().getRegionSet().getRegions().indexOf(reg);
        return pos >= 0 ? pos : (column - 6) / 3;
    }

    /**
     * The branch is chosen by column and row kind, matching isCellEditable. The branches after the
     * option checks assume a parameter row, which holds because isCellEditable locks the other
     * columns of option rows. Only the edited cell is reported changed afterwards.
     */
    @Override
    public void setValueAt(Object value, int row, int col) {
        if (col <= 2) {
            return;
        }
        ParameterSettingsModel psm = _rows.get(row);
        if (col == 4 && psm.getOption() != null) {
            if (value instanceof IndexedLabel) {
                psm.getOption().setSelectedOption((IndexedLabel) value);
            }
        } else if (col > 4 && col % 3 == 1 && psm.getOption() != null) {
            if (value instanceof IndexedLabel) {
                SelectableWQParameterOption option = psm.getOptionAt(getRegionIdForCol(col));
                option.setSelectedOption((IndexedLabel) value);
            }
        } else if (col == 3) {
            EditableWQParameter param = psm.getParameter();
            WQParameterType type = param.getSettingType();
            //changing type, repace the value
            if (type != (WQParameterType) value) {
                param.setSettingValue(ParameterSettingValueFactory.createSettingValue(
                        (WQParameterType) value));
            }
        } else if (col == 4) {
            //value
            EditableWQParameter param = psm.getParameter();
            WQParameterType type = param.getSettingType();
            if (type == WQParameterType.Value) {
                double d = RMAIO.parseDouble(value);
                // A value refused by isValidValue is dropped after its dialog, leaving the
                // previous value; the cast relies on a Value-type parameter holding a double
                // value.
                if (isValidValue(param, d)) {
                    WQParameterSettingValue paramValue = param.getSettingValue();
                    WQParameterSettingDoubleValue fixedValue = (WQParameterSettingDoubleValue) paramValue;
                    fixedValue.setValue(d);
                }
            } else if (type == WQParameterType.Table && value instanceof SeasonalVariationData) {
                WQParameterSettingValue paramValue = param.getSettingValue();
                WQParameterSettingSeasonalVariationValue tbValue =
                        (WQParameterSettingSeasonalVariationValue) paramValue;
                tbValue.setValue((SeasonalVariationData) value);

            } else if (type == WQParameterType.TimeSeries) {
                WQParameterSettingValue paramValue = param.getSettingValue();
                WQParameterSettingTimeSeriesValue tsValue =
                        (WQParameterSettingTimeSeriesValue) paramValue;
                if (tsValue != null) {
                    // Passing the parameter's setter lets a change of time series kind store the
                    // replacement value object on the parameter.
                    updateTimeSeriesValue(tsValue, value, param::setSettingValue);
                }
            }

        } else if (col == 5) {
            ParameterSettingsModel m = psm;
            //global theta value
            double d = RMAIO.parseDouble(value);
            m.getParameter().setTheta(d);
        } else {
            //regional value
            //we start regional columns at 6
            //offset by 6 and check for theta/value.
            int regionCol = col - 6;
            // Regional edits also mark the row modified, which global edits do not.
            if (regionCol % 3 == 0) {
                changeRegionType(psm, getRegionPositionForCol(col), (WQParameterType) value);
                psm.setModified(true);
            } else if (regionCol % 3 == 2) {
                double d = RMAIO.parseDouble(value);
                psm.setTheta(getRegionPositionForCol(col), d);
                psm.setModified(true);
            } else {
                setRegionValue(psm, getRegionPositionForCol(col), value);
                psm.setModified(true);
            }
        }
        fireTableCellUpdated(row, col);
    }

    /**
     * Only the stored type changes and the value object held for that region is kept, whereas the
     * global type column swaps in a fresh value.
     */
    private void changeRegionType(ParameterSettingsModel psm, int regionIndex, WQParameterType type) {
        WQParameterType original = psm.getType(regionIndex);
        if (original != type) {
            //replace the type
            psm.setType(regionIndex, type);
        }
    }

    /**
     * Writes into the value object already held for the region, and a missing object leaves the
     * edit unapplied. Regional plain values are not range-checked as global ones are.
     */
    private void setRegionValue(ParameterSettingsModel psm, int region, Object value) {
        WQParameterType type = psm.getType(region);
        if (type == WQParameterType.Value) {
            double d = RMAIO.parseDouble(value);
            WQParameterSettingDoubleValue setValue = (WQParameterSettingDoubleValue) psm.getValue(region);
            if (setValue != null) {
                setValue.setValue(d);
            }
        } else if (type == WQParameterType.Table) {
            if (value instanceof SeasonalVariationData) {
                WQParameterSettingSeasonalVariationValue setValue = (WQParameterSettingSeasonalVariationValue) psm.getValue(region);
                if (setValue != null) {
                    setValue.setValue((SeasonalVariationData) value);
                }
            }
        } else if (type == WQParameterType.TimeSeries) {
            //need to convert DSSData to something else if needed
            WQParameterSettingTimeSeriesValue setValue = (WQParameterSettingTimeSeriesValue) psm.getValue(region);
            if(setValue != null){
                // A replacement value object is stored back at the same region position.
                updateTimeSeriesValue(setValue, value, (WQParameterSettingTimeSeriesValue newValue) -> {
                    psm.putValue(region, newValue);
                });
            }
        }

    }

    /**
     * A DssData or StateVariable input either updates tsValue in place, when it already holds that
     * kind, or builds a new value of that kind and hands it to setCurrentValue for the caller to
     * store. Any other input changes nothing.
     */
    private void updateTimeSeriesValue(WQParameterSettingTimeSeriesValue tsValue, Object value, Consumer<WQParameterSettingTimeSeriesValue> setCurrentValue){
        if (value instanceof DssData) {
            if (tsValue.getTimeSeriesType() != WQParameterTimeSeriesType.DSS) {
                WQParameterSettingDSSValue dssValue = new WQParameterSettingDSSValue();
                dssValue.setValue((DssData) value);
                setCurrentValue.accept(dssValue);
            } else {
                WQParameterSettingDSSValue dssValue = (WQParameterSettingDSSValue) tsValue;
                dssValue.setValue((DssData) value);
            }
        } else if (value instanceof StateVariable) {
            StateVariable var = (StateVariable) value;
            if (tsValue.getTimeSeriesType() != WQParameterTimeSeriesType.StateVariable) {
                WQParameterSettingStateVariableValue stateValue = new hec.wqengineimpl.parameter.WQParameterSettingStateVariableValue();
                // The state variable is kept only by its name and index.
                StateVariableIdentifier id = new StateVariableIdentifier(var.getName(), var.getIndex());
                stateValue.setValue(id);
                setCurrentValue.accept(stateValue);
            } else {
                WQParameterSettingStateVariableValue stateValue = (WQParameterSettingStateVariableValue) tsValue;
                StateVariableIdentifier id = new StateVariableIdentifier(var.getName(), var.getIndex());
                stateValue.setValue(id);
            }
        }        
    }
    
    /**
     * Undefined values per RMAConst are accepted, so a cell can be cleared. Negative values are
     * refused for every parameter id except 1002 and 1005. Each bound is skipped when null or
     * -9999.0 and is inclusive, so with min 0 and max 10 the value 10 passes and 10.5 fails. Each
     * refusal shows a dialog over the table's window.
     */
    private boolean isValidValue(EditableWQParameter param, double value) {
        Double minValue = param.getAbsMin();
        Double maxValue = param.getAbsMax();
        boolean valid = true;
        Window parent = SwingUtilities.windowForComponent(_table);
        if (RMAConst.isUndefinedValue(value)) {
            return true;
        }
        if (value < 0
                && (param.getId() != 1002 && param.getId() != 1005)) {
            JOptionPane.showMessageDialog(parent, 
                WqMessages.getMessages("Param.ParamSetPanel.Msg.ValueGreaterThanZero")
                .format(param.getDescription()),
                WqMessages.getMessages("Param.ParamSetPanel.Msg.ValueGreaterThanZero.Title").getText(),
                JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
        if ((minValue != null) && (minValue != -9999.0)
                && (value < minValue)) {
            valid = false;
        }
        if ((maxValue != null) && (maxValue != -9999.0)
                && (value > maxValue)) {
            valid = false;
        }
        if (!valid) {
            JOptionPane.showMessageDialog(parent, 
                WqMessages.getMessages("Param.ParamSetPanel.Msg.InvalidValue")
                .format(new Object[] {param.getDescription(),minValue,maxValue}),
                WqMessages.getMessages("Param.ParamSetPanel.Msg.InvalidValue.Title").getText(),
                JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
        return valid;
    }

    /**
     * Keys are current row indexes, which stay valid only until the next fillModel or clearAll.
     */
    public Map<Integer, ParameterOption> getParameterOptionsRows() {
        Map<Integer, ParameterOption> map = new HashMap<Integer, ParameterOption>();
        for (int i = 0; i < _rows.size(); i++) {
            ParameterSettingsModel psm = _rows.get(i);
            if (psm.getOption() != null) {
                map.put(i, psm.getOption());
            }
        }
        return map;
    }

    /**
     * Adds the six fixed headers, then three for each region that is a WQDefaultRegion or has
     * elements, and records each such region's first column. For example, two such regions give
     * columns 6 to 8 and 9 to 11, the map keys 6 and 9, and twelve headers.
     */
    private void buildHeaders() {
        _col2RegionMap.clear();
        List<String> headers = new ArrayList<>();                
        headers.add(WqMessages.getMessages("Param.ParamSetPanel.Header.Group").getText());
        headers.add(WqMessages.getMessages("Param.ParamSetPanel.Header.Name").getText());
        headers.add(WqMessages.getMessages("Param.ParamSetPanel.Header.Units").getText());
        headers.add(WqMessages.getMessages("Param.ParamSetPanel.Header.Type").getText());
        headers.add(WqMessages.getMessages("Param.ParamSetPanel.Header.Value").getText());
        headers.add(WqMessages.getMessages("Param.ParamSetPanel.Header.Theta").getText());
        RegionSet regionSet;
        Region region;
        int col = 6;
        if (_geometry != null && _geometry.getRssWqGeometry() != null) {
            RssWQGeometry rssGeom = _geometry.getRssWqGeometry();
            if (rssGeom.getRegionSet() != null) {
                regionSet = rssGeom.getRegionSet();
                Iterator<Region> it = regionSet.getRegions().iterator();

                while (it.hasNext()) {
                    region = it.next();
                    // Regions failing this test get no columns, though fillModel still counts them
                    // in regionCount.
                    if ((region instanceof WQDefaultRegion) || (region.getElements() != null && !region.getElements().isEmpty())) {
                        _col2RegionMap.put(col, region);                        
                        headers.add(WqMessages.getMessages("Param.ParamSetPanel.Header.Type").getText());
                        headers.add(WqMessages.getMessages("Param.ParamSetPanel.Header.Value").getText());
                        headers.add(WqMessages.getMessages("Param.ParamSetPanel.Header.Theta").getText());
                        col+=3;

                    }
                }
            } 
        } 
        m_columnNames = new String[headers.size()];
        headers.toArray(m_columnNames);
    }

    public ConstituentSetManager getConstituentSet() {
        return _constituentSet;
    }
}
