/*
 * Manages one meteorological data set of water-quality met stations: it holds a WQMetStationSet,
 * keeps its id, name and description in step with the Manager fields, and saves or loads it as
 * JSON (file wq/<name>.met) through Jackson using a mapper built with the workspace base path. For
 * the map it returns a shown identifier and an extent built from the station geometries; the
 * stations are drawn by MetStationMapGlyph.
 */
package hec.rss.wq.model;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;

import hec.clientapp.model.Manager;
import hec.clientapp.rmi.csinterface.HecRmiWorkspace;
import hec.clientapp.rmi.csinterface.RmiWorkspace;
import hec.io.Identifier;
import hec.map.MapGlyphFactory;
import hec.map.MapIdentifier;
import hec.map.MapObjectInterface2;
import hec.map.MapToolSet;
import hec.map.WorldRect;
import hec.map.crs.CoordinateReferenceSystem;
import hec.wqenginecore.jackson.ObjectMapperUtil;
import hec.wqenginecore.metstation.MetStation;
import hec.wqengineimpl.metstation.WQMetStation;
import hec.wqengineimpl.metstation.WQMetStationSet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MetData extends Manager implements MapObjectInterface2 {

	static {
		// Registers the map glyph class for this manager by fully qualified name, once when the
		// class loads.
		MapGlyphFactory.addMapping("hec.rss.wq.model.MetData", "hec.rss.wq.client.metstation.MetStationMapGlyph");
	}

	public static final Logger LOGGER = Logger.getLogger(MetData.class.getName());

	/**
	 * The station set every other method reads; readFile replaces it with a new object.
	 */
	private WQMetStationSet _metStationSet;

	/**
	 * Created once with the map shown; setMapIdentifier ignores its argument.
	 */
	private final MapIdentifier _mapIdentifier;

	public MetData() {
		super();
		_metStationSet = new WQMetStationSet();
		_mapIdentifier = new MapIdentifier();
		_mapIdentifier.setMapShown(true);
	}

	/**
	 * Mirrors the index into the station set's id.
	 */
	@Override
	public void setIndex(int index) {
		super.setIndex(index);
		_metStationSet.setId(index);
	}

	@Override
	public void setName(String name) {
		super.setName(name);
		_metStationSet.setName(name);
	}

	@Override
	public void setDescription(String description) {
		super.setDescription(description);
		_metStationSet.setDescription(description);
	}

	public WQMetStationSet getMetStationSet() {
		return _metStationSet;
	}

	/**
	 * Writes the station set as JSON to the identifier's file, creating missing parent folders
	 * first. On any exception it logs, shows an error message and returns false with the modified
	 * flag left as it was; only a completed write clears it.
	 */
	@Override
	public boolean writeFile(Identifier identifier) {
		super.writeFile(identifier);
		if (identifier == null) {
			return true;
		}
		ObjectMapper mapper = ObjectMapperUtil.getNewObjectMapper(getBasePath(identifier));
		ObjectWriter writer = mapper.writerFor(WQMetStationSet.class);
		File file = new File(identifier.getFile().getPath());
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		try (OutputStream os = new FileOutputStream(file)) {
			writer.writeValue(os, _metStationSet);
		} catch (Exception ex) {
			LOGGER.log(Level.WARNING, "Error writing met station set", ex);
			printErrorMessage("Failed to write file " + identifier.getPath());
			return false;
		}
		setModified(false);
		return true;
	}

	/**
	 * Loads the station set from the identifier's file. A missing file is not an error: the
	 * current set is kept. A read failure logs, reports and returns false, keeping the old set.
	 * The loaded set's name and description become the manager's.
	 */
	@Override
	public boolean readFile(Identifier identifier) {
		super.readFile(identifier);
		ObjectMapper mapper = ObjectMapperUtil.getNewObjectMapper(getBasePath(identifier));
		ObjectReader reader = mapper.readerFor(WQMetStationSet.class);
		File file = new File(identifier.getFile().getPath());
		if (file.exists()) {
			try (FileInputStream fis = new FileInputStream(file)) {
				_metStationSet = reader.readValue(fis);
			} catch (Exception ex) {
				LOGGER.log(Level.WARNING, ex, () -> "Error reading met station set from file:" + file.getAbsolutePath());
				printErrorMessage("Failed to read file " + identifier.getPath());
				return false;
			}
		}
		if (_metStationSet.getName() != null) {
			super.setName(_metStationSet.getName());
		}
		super.setDescription(_metStationSet.getDescription());
		setModified(false);
		return true;
	}

	/**
	 * The base workspace path, for relative file paths in the set; null when it cannot be found.
	 */
	private String getBasePath(Identifier identifier) {
		String basePath = null;
		try {
			RmiWorkspace rmiWorkspace = (RmiWorkspace) getWorkspace().getRemote();
			HecRmiWorkspace hecRmiWorkspace = (HecRmiWorkspace) rmiWorkspace.getChildWorkspace("");
			basePath = hecRmiWorkspace.getBaseWorkspace().getWorkspacePath();
		} catch (Exception ex) {
			LOGGER.log(Level.FINE, ex, () -> "Error getting workspace path information for path relativization: " + identifier.getPath());
		}
		return basePath;
	}

	@Override
	public MapToolSet getMapTools() {
		return null;
	}

	@Override
	public void setMapIdentifier(MapIdentifier mapIdentifier) {
		//Intentionally blank
	}

	@Override
	public MapIdentifier getMapIdentifier() {
		return _mapIdentifier;
	}

	@Override
	public void setExtent(WorldRect extent) {
		//Intentionally blank
	}

	/**
	 * Combines the envelopes of the station geometries; null when no station has a geometry.
	 */
	@Override
	public WorldRect getExtent() {
		WorldRect extent = null;
		for (MetStation station : _metStationSet.getStations()) {
			if (station instanceof WQMetStation) {
				Geometry geom = ((WQMetStation) station).getGeometry();
				if (geom != null) {
					Envelope env = geom.getEnvelopeInternal();
					if (extent == null) {
						extent = new WorldRect();
						extent.init(env.getMinX(), env.getMaxY(), env.getMaxX(), env.getMinY());
					} else {
						extent.grow(new WorldRect(env.getMinX(), env.getMaxY(), env.getMaxX(), env.getMinY()));
					}
				}
			}
		}
		return extent;
	}

	@Override
	public void load() throws IOException {
	}

	@Override
	public void unload() {
	}

	@Override
	public CoordinateReferenceSystem getCoordinateReferenceSystem() {
		return null;
	}
}
