/*
 * Stores a water-quality initial condition set as JSON and ties it by integer id to a geometry and
 * a constituent set, both loaded on demand through the proxy list. Name and description live both
 * in the manager and in the wrapped set: the setters copy the manager's value into the set, and
 * the getters read it back from the set. When a set is assigned, a legacy WQInitialConditionSet is
 * converted to WQInitialConditionSet2, so later code sees only the newer type. getActivePDCRecords
 * walks that set's reservoir sources by constituent id and then by sub-domain, and turns each
 * selected DSS source into an input PDC record through buildRecord, which looks up the constituent
 * and segment through the linked managers.
 */
package hec.rss.wq.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.jsontype.NamedType;

import hec.clientapp.model.ManagerProxy;
import hec.heclib.dss.DSSPathname;
import hec.io.Identifier;
import hec.model.RunTimeWindow;
import hec.rss.model.PDCDataSet;
import hec.rss.model.PDCRecord;
import hec.rss.model.RssSystem;
import hec.rss.wq.dataSources.DataSourceFactory;
import hec.rss.wq.dataSources.pairedData.DssPathUtil;
import hec.rss.wq.dataSources.pairedData.PairedCurveDataSource;
import hec.rss.wq.ui.DataSource;
import hec.wqenginecore.Constituent;
import hec.wqenginecore.ConstituentSet;
import hec.wqenginecore.InitialConditionSet;
import hec.wqenginecore.dataSource.Data;
import hec.wqenginecore.dataSource.timeSeries.DssData;
import hec.wqenginecore.geometry.SubDomain;
import hec.wqenginecore.geometry.SubDomainRef;
import hec.wqengineimpl.initialCondition.InitialConditionsSourceSelection;
import hec.wqengineimpl.initialCondition.WQInitialConditionSet;
import hec.wqengineimpl.initialCondition.WQInitialConditionSet2;
import hec.wqengineimpl.initialCondition.WQMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

public class InitialConditionSetManager 
    extends JsonManager 
    implements ConstituentManager, GeometryManager, WQPDCDataProvider {

	public static final int CURRENT_VERSION = 2;
	public static final Logger LOGGER = Logger.getLogger( InitialConditionSetManager.class.getName() );
	public static final String FILE_EXTENSION = ".initialCondSet";
	public static final String WQ_PATH_PREFIX = "wq/";
	
	/**
	 * Starts at -1 and is raised to CURRENT_VERSION by updateToCurrentVersion, which
	 * JsonManager.writeFile runs before every save.
	 */
	@JsonProperty
	private int _version = -1;
	@JsonProperty
	private InitialConditionSet _initialConditionSet;
	@JsonProperty
	private int _geometryId;
	@JsonProperty
	private int _constituentId;
	
    @JsonIgnore
    public InitialConditionSet getSet() {
        return getInitialConditionSet();
    }

    /**
     * Assigns the set before calling setName and setDescription, so those setters copy the values
     * into the stored set. A null set clears the name and description to empty strings.
     */
    @JsonDeserialize(as=WQInitialConditionSet.class)
    public void setSet(InitialConditionSet set) {
    	if(set instanceof WQInitialConditionSet){
			// instanceof is false for null, so a null argument skips the conversion and reaches
			// the else branch below.
			set = WQInitialConditionSet2.build((WQInitialConditionSet)set); // convert legacy to new
    	}
        if (set != null) {
            _initialConditionSet = set;
            setName(_initialConditionSet.getName());
            setDescription(_initialConditionSet.getDescription());

        }
        else {
            _initialConditionSet = null;
            setName("");
            setDescription("");
        }
    }  
    
	/**
	 * Registers both set classes under their simple names, so type names stored in the file map
	 * back to either class on read.
	 */
	@Override
    protected ObjectMapper getNewObjectMapper(Identifier id){
      ObjectMapper mapper = super.getNewObjectMapper(id);
      mapper.registerSubtypes(new NamedType(WQInitialConditionSet.class, "WQInitialConditionSet"));
      mapper.registerSubtypes(new NamedType(WQInitialConditionSet2.class, "WQInitialConditionSet2"));
      return mapper;
    }
    
    public void setInitialConditionSet(InitialConditionSet set) {
    	setSet(set);
    }
    
	@JsonTypeInfo(use=JsonTypeInfo.Id.NAME)
    public InitialConditionSet getInitialConditionSet() {
        return _initialConditionSet;
    }

    /**
     * Reads from the wrapped set rather than the manager's own field, and returns an empty string
     * when no set is held.
     */
    @JsonProperty
    @Override
    public String getName() {
        String name = "";
        InitialConditionSet set = getSet();
        if (set != null) {
            name = set.getName();
        }
        return name;
    }    
    
    @JsonProperty
    @Override
    public String getDescription() {
        String description = "";
        InitialConditionSet set = getSet();
        if (set != null) {
            description = set.getDescription();
        }
        return description;
    }  
    
    /**
     * Stores the value in the manager first, then pushes the stored value into the set. This only
     * happens for the two known set classes; any other InitialConditionSet keeps its own
     * description, and getDescription still reports that one.
     */
    @Override
    public void setDescription(String description) {

        super.setDescription(description);
        InitialConditionSet set = getSet();

        if (set instanceof WQInitialConditionSet){
        	WQInitialConditionSet wci = (WQInitialConditionSet) set;
        	wci.setDescription(super.getDescription());
        }
        if (set instanceof WQInitialConditionSet2){
        	WQInitialConditionSet2 wci = (WQInitialConditionSet2) set;
        	wci.setDescription(super.getDescription());
        }

    }   
    
    @Override
    public void setName(String name) {

        super.setName(name);
        InitialConditionSet set = getSet();
        
        if (set instanceof WQInitialConditionSet){
        	WQInitialConditionSet wci = (WQInitialConditionSet) set;
        	wci.setName(super.getName());
        }
        if (set instanceof WQInitialConditionSet2){
        	WQInitialConditionSet2 wci = (WQInitialConditionSet2) set;
        	wci.setName(super.getName());
        }

    }     
    
    @Override
    public void setGeometryId(int id) {
        _geometryId = id;
    }    

    
    @Override
    public int getGeometryId() {
        return _geometryId;
    }  
    
    /**
     * Looks the proxy up by class name and _geometryId, and loads the manager again on every call.
     * Returns null when no proxy matches.
     */
    @JsonIgnore
    @Override
    public WqGeometry getGeometry() {
        ManagerProxy mp = _proxyList.getManagerProxy(WqGeometry.class.getName(), _geometryId);
        if (mp != null) {
            return (WqGeometry)mp.loadManager(null,null);
        }
        return null;
    }  
    
    @Override
    public void setConstituentSetId(int id) {
        _constituentId = id;
    }    
    @Override
    public int getConstituentSetId() {
        return _constituentId;
    }  
    
    /**
     * Resolves like getGeometry, keyed by _constituentId, and returns null when no proxy matches.
     */
    @JsonIgnore
    @Override
    public ConstituentSetManager getConstituentSet() {
        ManagerProxy mp = _proxyList.getManagerProxy(ConstituentSetManager.class.getName(), _constituentId);
        if (mp != null) {
            return (ConstituentSetManager)mp.loadManager(null,null);
        } 
        return null;
    }
    
	@Override
	protected void updateToCurrentVersion(){
		this._version = CURRENT_VERSION;
	}

	/**
	 * Never returns null; when the set is not a WQInitialConditionSet2, or its map is null or
	 * empty, the list is empty. Records come only from entries whose selected data is DssData, and
	 * other data kinds are skipped. For example, two constituents with three DSS-backed segments
	 * each give six records.
	 */
	@Nonnull 
	@Override
	public List<PDCRecord> getActivePDCRecords(PDCDataSet dataSet, @CheckForNull RunTimeWindow runTimeWindow, RssSystem activeSystem) {
		List<PDCRecord> records = new ArrayList<>(); 
		
		InitialConditionSet wqics = getInitialConditionSet();
		if (wqics instanceof WQInitialConditionSet2) {		
			WQInitialConditionSet2 wqic2 = (WQInitialConditionSet2)wqics;
			WQMap reservoirSourcesMap = wqic2.getReservoirSourcesMap();

			if (reservoirSourcesMap != null && !reservoirSourcesMap.isEmpty()) {		
				// keyed by constituent id
				for (Object item : reservoirSourcesMap.entrySet()) {
					Map.Entry<?, ?> entry = (Map.Entry<?, ?>) item;
					// The outer map is keyed by Integer constituent ids and holds inner maps from
					// SubDomainRef to InitialConditionsSourceSelection. A different key or value
					// type would fail these casts.
					Integer constituentId = (Integer) entry.getKey();
					WQMap value = (WQMap) entry.getValue();
					if (value != null && !value.isEmpty()) {
						// loop through the wq segments
						for (Object item2 : value.entrySet()) {
							Map.Entry<?, ?> entry2 = (Map.Entry<?, ?>) item2;
							SubDomainRef subDomainRef = (SubDomainRef) entry2.getKey();
							InitialConditionsSourceSelection source = (InitialConditionsSourceSelection) entry2.getValue();
							if (subDomainRef != null && source != null) {
								Data data = (Data) source.getSelected(); 
								if (data instanceof DssData) {
									DssData dssData = (DssData) data;
									// Runs once for each segment entry, so the constituent set
									// manager is loaded again each time. The result may be null,
									// and buildRecord handles that case.
									Constituent constituent = getConstituent(constituentId);
									PDCRecord record = buildRecord(dssData, subDomainRef, constituent,	runTimeWindow);
									if (record != null) {
										records.add(record);
									}
								}						
							}
						}
					}
				}
			}
		}
		
		return records;
	}

	/**
	 * Returns null and logs a warning at the first broken link: no constituent set manager for the
	 * id, no set in that manager, or no constituent with that id.
	 */
	@CheckForNull 
	private Constituent getConstituent(Integer constituentId) {
		Constituent constituent = null; // null when no matching constituent is found

		ConstituentSetManager constituentSetManager = getConstituentSet();
		if (constituentSetManager != null) {
			ConstituentSet constituentSet = constituentSetManager.getSet();
			if (constituentSet != null) {
				constituent = constituentSet.getConstituent(constituentId);
				if (constituent == null) {
					LOGGER.log(Level.WARNING,"Cannot find matching Constituent for id:{0} in ConstituentSet:{1} from ConstituentSetManager: {2}, {3}",
							new Object[] { constituentId, constituentSet.getName(), constituentSetManager.getName(), getConstituentSetId() });
				}
			}
			else {
				LOGGER.warning("Cannot find ConstituentSet from ConstituentSetManager:" + constituentSetManager.getName());
			}
		}
		else {
			LOGGER.warning("Cannot find ConstituentSetManager for constituent set id:" + getConstituentSetId());
		}
	    return constituent;
	}
	
	/**
	 * Makes JsonManager.getBasePath resolve file paths against the base workspace instead of the
	 * RSS child workspace.
	 */
	@Override
	protected boolean alwaysRelativeToBase(){
		return true;
	}
	
	/**
	 * Builds an input record, or returns null when no geometry can be loaded. The pathname starts as the stored DSS path; for a
	 * paired-curve source it is replaced by the path resolved for the run time window, which may
	 * be null.
	 */
	private PDCRecord buildRecord(@Nonnull DssData dssData,	@Nonnull SubDomainRef subDomainRef, @CheckForNull Constituent constituent,
			                      @CheckForNull RunTimeWindow timeWindow) {
		PDCDataSet.RecordBuilder builder = new PDCDataSet.RecordBuilder();
		builder.withIsInput(true);
		String filepath = dssData.getDssFilePath();
		builder.withDssFilename(filepath);
		String pathname = dssData.getDssPath();
		DataSource source = DataSourceFactory.create(dssData);
		if (source instanceof PairedCurveDataSource) {
			PairedCurveDataSource pairSrc = (PairedCurveDataSource) source;
			pathname = pairSrc.resolveDssPath(DssPathUtil.toTimeWindow(timeWindow), dssData.getDssFilePath(), null);
		}

		builder.withDssPathname(pathname);

		// Resolves the segment against the water-quality geometry of the linked geometry manager,
		// and no record is built when no geometry can be loaded. The segment id becomes the record index.
		WqGeometry geometry = getGeometry();
		if (geometry == null) {
			LOGGER.warning("Cannot find WqGeometry for geometry id:" + getGeometryId());
			return null;
		}
		SubDomain segment = subDomainRef.getSubDomain(geometry.getRssWqGeometry());
		builder.withIndex(segment.getId());

		// build specific data
		String segName = segment.getName();
		// Uses the literal text "null" when there is no constituent. For example, segment "Pool"
		// with constituent "Temp" gives the name "Pool-Temp" and the description
		// "Constituent:Temp, Reservoir:Pool"; with no constituent the name is "Pool-null".
		String constituentName = "null";
		if (constituent != null)
			constituentName = constituent.getName();
		builder.withName(segName + "-" + constituentName);
		builder.withDescription("Constituent:" + constituentName + ", Reservoir:" + segName);
		if (constituent != null) {
			builder.withParamName(constituent.getDisplayName());
			builder.withUnits(constituent.getUnit());
			// Offsets the constituent id by 2000, so constituent id 3 gives var id 2003.
			builder.withVarId(2000 + constituent.getId());
		}
		else {
			// Without a constituent there are no units or var id, and the parameter name comes
			// from the C part of the DSS pathname.
			DSSPathname pn = new DSSPathname(pathname);
			builder.withParamName(pn.getCPart());
		}
		return builder.build();
	}
}
