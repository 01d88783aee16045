/*
 * Manages one observed-data set of water-quality stations: it holds a WQObsStationSet, keeps its
 * id, name and description in step with the Manager fields, and saves or loads it as JSON through
 * Jackson using a mapper built with the workspace base path. For the map it returns a shown
 * identifier and an extent built from the station geometries. For runs it turns the DSS selections
 * of non-profile stations into time-series proxies. Profile stations become paired-data records
 * tied to elements of the given RssSystem, expanded over the run window and de-duplicated;
 * getPairedData then reads them through the DSS file manager and sorts them by date. refreshData
 * and updateElementNetworkIds rewrite the station set in place.
 */
package hec.rss.wq.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;

import hec.clientapp.model.Manager;
import hec.clientapp.model.TSDataSet;
import hec.clientapp.model.TSRecordProxy;
import hec.clientapp.rmi.csinterface.HecRmiWorkspace;
import hec.clientapp.rmi.csinterface.RmiWorkspace;
import hec.data.TimeWindow;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.Identifier;
import hec.io.PairedDataContainer;
import hec.map.MapGlyphFactory;
import hec.map.MapIdentifier;
import hec.map.MapObjectInterface2;
import hec.map.MapToolSet;
import hec.map.WorldRect;
import hec.map.crs.CoordinateReferenceSystem;
import hec.model.RunTimeWindow;
import hec.rss.model.Element;
import hec.rss.model.PDCDataSet;
import hec.rss.model.PDCRecord;
import hec.rss.model.RssSystem;
import hec.rss.wq.dataSources.DataSourceFactory;
import hec.rss.wq.dataSources.pairedData.DssPathUtil;
import hec.rss.wq.dataSources.pairedData.PairedCurveDataSource;
import hec.rss.wq.ui.DataSource;
import hec.wqenginecore.dataSource.Data;
import hec.wqenginecore.dataSource.timeSeries.DssData;
import hec.wqenginecore.jackson.ObjectMapperUtil;
import hec.wqenginecore.observed.ObsStation;
import hec.wqenginecore.observed.ObsVariable;
import hec.wqengineimpl.observed.WQObsConstituentVariable;
import hec.wqengineimpl.observed.WQObsStation;
import hec.wqengineimpl.observed.WQObsStationNetworkElement;
import hec.wqengineimpl.observed.WQObsStationSet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.rmi.Remote;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

import mil.army.usace.hec.rmi.server.DSSFileManager;

public class ObsDatasetManager extends Manager implements MapObjectInterface2, WQPDCDataProvider, WQTSDataProvider {

    static {
        // Registers the map glyph class for this manager by fully qualified name, once when the
        // class loads; both names are plain strings, so renaming either class must be mirrored
        // here by hand.
        MapGlyphFactory.addMapping("hec.rss.wq.model.ObsDatasetManager", "hec.rss.wq.client.observeddataset.ObsStationMapGlyph");
    }

    public static final Logger LOGGER = Logger.getLogger(ObsDatasetManager.class.getName());

    /**
     * Format version that writeFile stamps into _version.
     */
    public static final int VERSION = 1;

    /**
     * Starts at -1 and becomes VERSION only inside writeFile; readFile replaces the station set
     * but never changes this field.
     */
    @JsonProperty
    private int _version = -1;

    public static final String OBS_FILE_EXTENSION = ".obs";

    /**
     * Used by toDate to parse the text form of a HecTime; one static instance shared by all
     * managers.
     */
    private static final SimpleDateFormat DISPLAY_DATE_FORMAT = new SimpleDateFormat("ddMMMyyyy, HH:mm", Locale.ENGLISH);
    /**
     * Parses the date strings of paired-data containers when compareDates orders them.
     */
    private static final SimpleDateFormat PARSE_DATE_FORMAT = new SimpleDateFormat("ddMMMyyyy HHmm", Locale.ENGLISH);

    /**
     * The station set every other method reads; setObsStationSet, readFile and refreshData replace
     * it with a new object, so a reference obtained earlier does not see later changes.
     */
    WQObsStationSet _obsStationSet = null;

    /**
     * Created once with the map shown; setMapIdentifier ignores its argument, so this instance is
     * always the one returned.
     */
    MapIdentifier _mapIdentifier = null;

    public ObsDatasetManager() {
        super();
        _obsStationSet = new WQObsStationSet();

        //Map
        _mapIdentifier = new MapIdentifier();
        _mapIdentifier.setMapShown(true);
    }

    /**
     * Mirrors the index into the station set's id so the saved set carries the same identity as
     * the manager.
     */
    @Override
    public void setIndex(int index) {
        super.setIndex(index);//Manager
        _obsStationSet.setId(index);
    }

    /**
     * The name is kept in both places for the same reason.
     */
    @Override
    public void setName(String name) {
        super.setName(name);//Manager
        _obsStationSet.setName(name);
    }

    /**
     * The description is mirrored too; readFile relies on this by passing the loaded set's own
     * description back in, which brings the Manager field up to date.
     */
    @Override
    public void setDescription(String description) {
        super.setDescription(description);

        _obsStationSet.setDescription(description);
    }

    public void init() {
    }

    /**
     * Filtering is delegated to the station set; the predicate decides which stations come back.
     */
    public List<WQObsStation> getStations(Predicate<WQObsStation> predicater){
        return _obsStationSet.getStations(predicater);
    }

    public WQObsStationSet getObsStationSet() {
        return _obsStationSet;
    }

    /**
     * Replaces the whole set and marks the manager modified so the change gets saved; the set's
     * name, id and description are not copied into the Manager fields here.
     */
    public void setObsStationSet(WQObsStationSet obsStationSet) {
        this._obsStationSet = obsStationSet;
        setModified(true);
    }

    /**
     * Writes only the station set as JSON to the identifier's file, creating missing parent
     * folders first. A null identifier returns true after the superclass call without writing
     * anything. On any exception it logs, shows an error message and returns false with the
     * modified flag left as it was; only a completed write clears it.
     */
    @Override
    public boolean writeFile(Identifier identifier) {
        super.writeFile(identifier);
        if(identifier == null){
            return true;
        }
        //Store the version:
        _version = VERSION;

        // Write it out:
        String basePath = this.getBasepath(identifier);

        // The mapper gets the workspace base path, which is null when getBasepath could not
        // determine it.
        ObjectMapper mapper = ObjectMapperUtil.getNewObjectMapper(basePath);
        ObjectWriter writer = mapper.writerFor(WQObsStationSet.class);
        String objectPath = identifier.getFile().getPath();

        File file = new File(objectPath);
        File parent = file.getParentFile();
        if (!parent.exists()) {
            parent.mkdirs();
        }

        // try-with-resources closes the stream even when writeValue throws.
        try (OutputStream os = new FileOutputStream(identifier.getFile().getPath());) {
            writer.writeValue(os, _obsStationSet);
        } catch (Exception ex) {
            LOGGER.log(Level.WARNING, "Error writing stations set", ex);
            printErrorMessage("Failed to write file " + identifier.getPath());
            return false;
        }

        this.setModified(false);
        return true;
    }

    /**
     * Asks the remote workspace for its base workspace path through the child workspace; any
     * failure in the casts or remote calls is logged and yields null instead of an exception. The
     * identifier only appears in the log message.
     */
    private String getBasepath(Identifier identifier) {
        String basePath = null;
        try {
            RmiWorkspace rmiWorkspace = (RmiWorkspace) this.getWorkspace().getRemote();
            HecRmiWorkspace hecRmiWorkspace = (HecRmiWorkspace) rmiWorkspace.getChildWorkspace("");
            basePath = hecRmiWorkspace.getBaseWorkspace().getWorkspacePath();
        } catch (Exception ex) {
            LOGGER.log(Level.WARNING, ex, () -> "Error getting workspace path information for path reletivization:  " + identifier.getPath());
        }
        return basePath;
    }

    /**
     * Loads the station set from the identifier's file with the same base-path-aware mapper used
     * for writing. A missing file is not an error: the current set is kept and the method still
     * returns true. A read failure logs, reports and returns false, and because readValue throws
     * before the assignment, the old set stays in place.
     */
    @Override
    public boolean readFile(Identifier rnafile) {
        super.readFile(rnafile);

        // Read the new file:
        String basePath = this.getBasepath(rnafile);
        ObjectMapper mapper = ObjectMapperUtil.getNewObjectMapper(basePath);
        ObjectReader reader = mapper.readerFor(WQObsStationSet.class);
        String objectPath = rnafile.getFile().getPath();
        File file = new File(objectPath);
        if (file.exists()) {
            try (FileInputStream fis = new FileInputStream(rnafile.getFile().getPath())) {
                _obsStationSet = reader.readValue(fis);
            } catch (Exception ex) {
                LOGGER.log(Level.WARNING, ex, () -> "Error reading stations set from file:" + file.getAbsolutePath());
                printErrorMessage("Failed to read file " + rnafile.getPath());
                return false;
            }
        }

        // The overridden setDescription copies the loaded description into both the Manager and
        // the set; modified is cleared because the state now matches the file.
        this.setDescription(_obsStationSet.getDescription());
        this.setModified(false);
        return true;
    }

    @Override
    public MapToolSet getMapTools() {
        return null;
    }

    @Override
    public void setMapIdentifier(MapIdentifier mapIdentifier) {
        //Intentionally blank
    }

    public MapIdentifier getMapIdentifier() {
        return _mapIdentifier;
    }

    public void setExtent(WorldRect extent) {
        //Intentionally blank
    }

    /**
     * Combines the envelopes of all WQObsStation geometries: the first one seeds the rectangle and
     * each later one is passed to grow. Each envelope is passed as min X, max Y, max X, min Y. The
     * result is null when no station has a geometry, including an empty set.
     */
    public WorldRect getExtent() {
        WorldRect extent = null;

        List<ObsStation> stations = _obsStationSet.getStations();
        for (ObsStation station : stations) {
            if (station instanceof WQObsStation) {
                WQObsStation wqStation = (WQObsStation) station;
                Geometry geom = wqStation.getGeometry();
                if (geom != null) {
                    Envelope stationEnv = geom.getEnvelopeInternal();
                    if (extent == null) {
                        extent = new WorldRect();
                        extent.init(stationEnv.getMinX(), stationEnv.getMaxY(), stationEnv.getMaxX(), stationEnv.getMinY());
                    } else {
                        extent.grow(new WorldRect(stationEnv.getMinX(), stationEnv.getMaxY(), stationEnv.getMaxX(), stationEnv.getMinY()));
                    }
                }
            }
        }
        return extent;
    }

    public void load() throws IOException {
    }

    public void unload() {
    }

    public CoordinateReferenceSystem getCoordinateReferenceSystem() {
        return null;
    }

    /**
     * Builds one input time-series proxy per variable whose selected data is DSS, taking variables
     * only from non-profile stations; profile stations are handled by getActivePDCRecords. The
     * parameter name is the DSS C part. Constituent variables also get a variable id of 2000 plus
     * the constituent id, so constituent 7 gives 2007. Variables with other data types produce
     * nothing.
     */
    @Override
    public List<TSRecordProxy> getActiveTSRecordProxies(TSDataSet dataSet) {
        List<TSRecordProxy> proxies = new ArrayList();
        List<ObsStation> stations = _obsStationSet.getStations();
        List<ObsVariable> variables = new ArrayList<>();
        for (int i = 0; i < stations.size(); ++i) {
            ObsStation station = stations.get(i);
            if (station instanceof WQObsStation
                    && ((WQObsStation) station).isProfileStation()) {
                continue;
            }
            variables.addAll(station.getVariables());
        }
        for (ObsVariable var : variables) {
            Data data = var.getSelectedData();
            if (data instanceof DssData) {
                DssData dssData = (DssData) data;
                TSRecordProxy proxy = new TSRecordProxy();
                proxy.setInput(true);
                proxy.setDSSPathname(dssData.getDssPath());
                proxy.setDSSFilename(dssData.getDssFilePath());
                DSSPathname pathname = new DSSPathname(dssData.getDssPath());
                proxy.setUnits(dssData.getUnits());
                proxy.setName(var.getDisplayName());
                proxy.setTSDataSet(dataSet);
                proxy.setParamName(pathname.getCPart());
                if (var instanceof WQObsConstituentVariable) {
                    proxy.setVariableId(2000 + ((WQObsConstituentVariable) var).getConstituentId());
                }
                proxies.add(proxy);
            }
        }
        return proxies;
    }

    /**
     * Handles only profile stations, building paired-data records for those of their network
     * elements that belong to the given system within the run window. The records are both added
     * to pdcDataSet and returned. The element set holds every element of the system and all its
     * descendants, so stations tied to child elements are found too.
     */
    @Override
    public List<PDCRecord> getActivePDCRecords(PDCDataSet pdcDataSet, RunTimeWindow runWindow, RssSystem system) {
        List<PDCRecord> pdcRecords = new ArrayList();
        List<ObsStation> stations = _obsStationSet.getStations();
        Set<Element> elements = ObsDatasetManager.getElementsIncludingDescendants(system);
        for (ObsStation station : stations) {
            if (station instanceof WQObsStation
                    && ((WQObsStation) station).isProfileStation()) {
                pdcRecords.addAll(buildProfileRecord((WQObsStation) station, elements, system, runWindow));
            }
        }
        pdcDataSet.addAll(pdcRecords);
        return pdcRecords;
    }

    /**
     * Collects the active profile records into a data set that is then discarded, and returns
     * their paired data read and sorted by date.
     */
    public List<PairedDataContainer> getPairedData(RssSystem system, RunTimeWindow runWindow) {
        PDCDataSet pdcDataSet = new PDCDataSet();
        List<PDCRecord> activePDCRecords = getActivePDCRecords(pdcDataSet, runWindow, system);
        return readProfiles(activePDCRecords);
    }

    /**
     * Drops records that differ only in the DSS D part, then reads the paired data of each
     * remaining record through the DSS file manager. When the remote is not a DSSFileManager, that
     * record is skipped without a message, so the result can be shorter than the input.
     */
    private List<PairedDataContainer> readProfiles(List<PDCRecord> pdcRecords) {
        List<PairedDataContainer> pairedData = new ArrayList();
        List<PDCRecord> filtered = filterDuplicatePDCRecords(pdcRecords);
        for (PDCRecord record : filtered) {
            DSSIdentifier pdcIdentity = new DSSIdentifier();
            pdcIdentity.setDSSPath(record.getDSSPathname());
            pdcIdentity.setFileName(record.getDSSFilename());
            pdcIdentity.setUnits(record.getUnits());
            Remote remote = getDSSFileManagerWrapper().getRemote();
            if (remote instanceof DSSFileManager) {
                DSSFileManager fileManager = (DSSFileManager) remote;
                PairedDataContainer pairedDataContainer = fileManager.readPairedDataContainer(pdcIdentity);
                pairedData.add(pairedDataContainer);
            }
        }
        pairedData.sort(this::compareDates);
        return pairedData;
    }

    /**
     * Orders containers by parsed date, placing null or empty dates after every dated one. Two
     * undated containers compare equal, and a parse failure on either date is logged and also
     * counts as equal; since List.sort is stable, such pairs keep their input order.
     */
    private int compareDates(PairedDataContainer pdc1, PairedDataContainer pdc2) {
        String date1 = pdc1.date;
        String date2 = pdc2.date;
        if ((date1 == null || date1.isEmpty()) && (date2 == null || date2.isEmpty())) {
            return 0;
        }
        if (date1 == null || date1.isEmpty()) {
            return 1;
        }
        if (date2 == null || date2.isEmpty()) {
            return -1;
        }

        try {
            return PARSE_DATE_FORMAT.parse(date1.replace(":", "")).compareTo(PARSE_DATE_FORMAT.parse(date2.replace(":", "")));
        } catch (ParseException ex) {
            LOGGER.log(Level.WARNING, ex, () -> "Error parsing date: " + date1 + " or " + date2);
        }

        return 0;
    }

    /**
     * Keeps the first record of each group of matching records, in input order; each record is
     * checked against every record already kept, so the cost grows with the square of the count.
     */
    private List<PDCRecord> filterDuplicatePDCRecords(List<PDCRecord> pdcRecords) {
        List<PDCRecord> uniqueRecords = new ArrayList();
        for (PDCRecord record : pdcRecords) {
            boolean uniquePath = uniqueRecords.stream().noneMatch((PDCRecord rdr) -> {
                return this.pdcsMatch(rdr, record);
            });
            if (uniquePath) {
                uniqueRecords.add(record);
            }
        }
        return uniqueRecords;
    }

    /**
     * Two records match when their DSS file names are equal ignoring case and their paths are
     * equal apart from the D part.
     */
    private boolean pdcsMatch(PDCRecord record1, PDCRecord record2) {
        if (record1.getDSSFilename().equalsIgnoreCase(record2.getDSSFilename())
                && profilePathsMatch(record1.getDSSPathname(), record2.getDSSPathname())) {
            return true;
        }
        return false;
    }

    /**
     * Blanks the D part of both pathnames before a case-insensitive compare, so
     * /A/B/C/01JAN2000/E/F/ and /a/b/c/02JAN2000/e/f/ count as the same series.
     */
    private boolean profilePathsMatch(String path1, String path2) {
        DSSPathname pathName1 = new DSSPathname(path1);
        DSSPathname pathName2 = new DSSPathname(path2);
        pathName1.setDPart("");
        pathName2.setDPart("");
        return pathName1.getPathname().equalsIgnoreCase(pathName2.getPathname());
    }

    /**
     * Only constituent variables whose selected data is DSS produce records; the station's other
     * variables are ignored.
     */
    private List<PDCRecord> buildProfileRecord(WQObsStation station, Set<Element> elements, RssSystem system, RunTimeWindow runWindow) {
        List<PDCRecord> pdcRecords = new ArrayList();
        List<ObsVariable> vars = station.getVariables();
        for (ObsVariable var : vars) {
            if (var instanceof WQObsConstituentVariable) {
                List<WQObsStationNetworkElement> networkElements = station.getNetworkElements();
                Data data = var.getSelectedData();
                WQObsConstituentVariable constVar = (WQObsConstituentVariable) var;
                if (data instanceof DssData) {
                    pdcRecords.addAll(buildRecordsForElement(elements, system, constVar, (DssData) data, networkElements, runWindow));
                }
            }
        }
        return pdcRecords;
    }

    /**
     * For each station network element whose network id equals the system index, finds the system
     * element with the same index and builds its records; network elements from other systems, or
     * with no matching element, are skipped. A file/path pair already produced for an earlier
     * network element is not added again.
     */
    private List<PDCRecord> buildRecordsForElement(Set<Element> elements, RssSystem system, WQObsConstituentVariable var, DssData datasource, List<WQObsStationNetworkElement> networkElements, RunTimeWindow runWindow) {
        List<PDCRecord> pdcRecords = new ArrayList();
        for (WQObsStationNetworkElement networkElement : networkElements) {
            if (networkElement.getNetworkId() != system.getIndex()) {
                continue;
            }
            Element element = elements.stream()
                    .filter(e -> {
                        if (e.getIndex() == networkElement.getElementId()) {
                            return true;
                        }
                        return false;
                    })
                    .findFirst()
                    .orElse(null);
            if (element == null) {
                continue;
            }
            List<PDCRecord> records = buildRecords(datasource, element, var, runWindow);
            for (PDCRecord record : records) {
                if (!this.containsRecord(pdcRecords, record)) {
                    pdcRecords.add(record);
                }
            }
        }
        return pdcRecords;
    }

    /**
     * Requires an exact case-insensitive match on both the file name and the full path, D part
     * included, unlike pdcsMatch.
     */
    private boolean containsRecord(List<PDCRecord> pdcRecords, PDCRecord test) {
        boolean contains = false;
        for (PDCRecord record : pdcRecords) {
            if (record.getDSSFilename().equalsIgnoreCase(test.getDSSFilename())
                    && record.getDSSPathname().equalsIgnoreCase(test.getDSSPathname())) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    /**
     * Expands the DSS path into the paths DssPathUtil finds within the run window, and builds one
     * record per path from a copy of the data that carries that path plus the original file,
     * units, available units and name. Null records from buildRecord are dropped.
     */
    private List<PDCRecord> buildRecords(@Nonnull DssData dssData, @Nonnull Element networkElement, @CheckForNull WQObsConstituentVariable constituentVar, @CheckForNull RunTimeWindow timeWindow) {
        List<PDCRecord> records = new ArrayList<>();
        List<String> paths = DssPathUtil.getPathsInRunWindow(dssData.getDssFilePath(), dssData.getDssPath(), timeWindow);
        for (String path : paths) {
            DssData data = new DssData();
            data.setDssFilePath(dssData.getDssFilePath());
            data.setDssPath(path);
            data.setUnits(dssData.getUnits());
            data.setAvailableUnits(dssData.getAvailableUnits());
            data.setName(dssData.getName());
            PDCRecord record = buildRecord(data, networkElement, constituentVar, timeWindow);
            if (record != null) {
                records.add(record);
            }
        }
        return records;
    }

    /**
     * When the data resolves to a paired-curve source, the DSS path is replaced by the one that
     * source resolves for a window from the run's lookback time to its end time, both ends
     * included; with no run window a null window is passed. The record name reads
     * constituent:element:data name, with "null" when there is no constituent.
     */
    private PDCRecord buildRecord(@Nonnull DssData dssData, @Nonnull Element networkElement, @CheckForNull WQObsConstituentVariable constituentVar, @CheckForNull RunTimeWindow timeWindow) {
        TimeWindow tw = null;
        PDCDataSet.RecordBuilder builder = new PDCDataSet.RecordBuilder();
        builder.withIsInput(true);
        builder.withDssFilename(dssData.getDssFilePath());
        String dssPath = dssData.getDssPath();
        DataSource fac = DataSourceFactory.create(dssData);
        if (fac instanceof PairedCurveDataSource) {
            PairedCurveDataSource pairedDataSource = (PairedCurveDataSource) fac;
            if (timeWindow != null) {
                Date startTW = toDate(timeWindow.getLookbackTime());
                Date endTW = toDate(timeWindow.getEndTime());
                tw = new TimeWindow(startTW, true, endTW, true);
            }
            String path = pairedDataSource.resolveDssPath(tw, dssData.getDssFilePath(), null);
            dssPath = path;
        }
        builder.withDssPathname(dssPath);
        builder.withIndex(networkElement.getIndex());

        String elementName = networkElement.getDisplayName();
        String constName = (constituentVar == null ? "null" : constituentVar.getDisplayName());
        builder.withName(constName + ":" + elementName + ":" + dssData.getName());
        builder.withDescription("Constituent:" + constName + ", Network Element:" + elementName);
        if (constituentVar != null) {
            builder.withParamName(constituentVar.getDisplayName());
            String units = dssData.getUnits();
            // Empty units fall back to the first available unit, so the available-units array must
            // not be empty here.
            if (units.isEmpty()) {
                units = dssData.getAvailableUnits()[0];
            }
            builder.withUnits(units);
            // Uses the same 2000 offset as the time-series proxies, so a constituent gets the same
            // variable id on both paths.
            builder.withVarId(2000 + constituentVar.getConstituentId());
        } else {
            // Without a constituent, the parameter name is the DSS C part of the possibly resolved
            // path.
            builder.withParamName(new DSSPathname(dssPath).getCPart());
        }
        return builder.build();
    }

    /**
     * Formats the HecTime as text and parses it back with DISPLAY_DATE_FORMAT; a parse failure is
     * logged and gives null, which buildRecord passes on to the TimeWindow as is.
     */
    private Date toDate(HecTime time) {
        try {
            return DISPLAY_DATE_FORMAT.parse(time.dateAndTime(4));
        } catch (ParseException ex) {
            LOGGER.log(Level.WARNING, ex, () -> "Error parsing date: " + time.dateAndTime(4));
        }
        return null;
    }

    /**
     * Walks every Element of the system and its whole child tree depth-first; the LinkedHashSet
     * keeps that visiting order and keeps each element only once, even if it is reached twice.
     * Entries of the element vector that are not Elements are ignored.
     */
    public static Set<Element> getElementsIncludingDescendants(RssSystem system) {
        Set<Element> elements = new LinkedHashSet();
        for (Object obj : system.getElementVector()) {
            if (obj instanceof Element) {
                Element element = (Element) obj;
                elements.add(element);
                elements.addAll(ObsDatasetManager.getDescendantElements(element));
            }
        }
        return elements;
    }

    /**
     * Returns a recursive pre-order list of children, grandchildren and further descendants; a
     * null element or one without children gives an empty list.
     */
    public static List<Element> getDescendantElements(Element element) {
        List<Element> descendants = new ArrayList();
        if (element != null) {
            for (int i = 0; i < element.getChildElementCount(); ++i) {
                Element child = element.getChildElementAt(i);
                descendants.add(child);
                descendants.addAll(getDescendantElements(child));
            }
        }
        return descendants;
    }

    /**
     * Rebuilds this manager's station set as a copy of another ObsDatasetManager's: description,
     * name, id, a new list holding the user-defined variables, and a copy of each WQObsStation
     * made by its copy constructor. Stations of other types are not carried over. Any other
     * Manager type is refused with false before anything changes; otherwise the superclass refresh
     * decides the result.
     */
    @Override
    public boolean refreshData(Manager copyRNAWQDataSet) {
        if (!(copyRNAWQDataSet instanceof ObsDatasetManager)) {
            LOGGER.log(Level.INFO, () -> "can't refresh from type " + copyRNAWQDataSet.getClass().getName() + " when I'm a " + this.getClass().getName());
            return false;
        }
        ObsDatasetManager wqObsCopy = (ObsDatasetManager) copyRNAWQDataSet;
        WQObsStationSet copyStationSet = wqObsCopy.getObsStationSet();
        _obsStationSet = new WQObsStationSet();
        _obsStationSet.setDescription(copyStationSet.getDescription());
        _obsStationSet.setName(copyStationSet.getName());
        _obsStationSet.setId(copyStationSet.getId());
        _obsStationSet.setUserDefinedVariables(new ArrayList<>(copyStationSet.getUserDefinedVariables()));
        List<ObsStation> stations = copyStationSet.getStations();
        for (ObsStation station : stations) {
            if (station instanceof WQObsStation) {
                WQObsStation obsStation = new WQObsStation((WQObsStation) station);
                _obsStationSet.addStation(obsStation);
            }
        }

        return super.refreshData(copyRNAWQDataSet);
    }

    /**
     * Moves every station network element that points at srcSystem's index onto destSystem's
     * index, then saves at once through writeFile. If either system is null, nothing changes and
     * nothing is written. With source index 3 and destination index 5, an element with network id
     * 3 becomes 5, while one with id 4 is left alone.
     */
    void updateElementNetworkIds(RssSystem destSystem, RssSystem srcSystem) {
        if (srcSystem == null || destSystem == null) {
            return;
        }

        for (ObsStation station : _obsStationSet.getStations()) {
            if (station instanceof WQObsStation) {
                WQObsStation wqStation = (WQObsStation) station;
                List<WQObsStationNetworkElement> networkElements = wqStation.getNetworkElements();
                for (WQObsStationNetworkElement element : networkElements) {
                    if (element.getNetworkId() == srcSystem.getIndex()) {
                        element.setNetworkId(destSystem.getIndex());
                    }
                }
            }
        }
        this.writeFile(getIdentifier());
    }
}
