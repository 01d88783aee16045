/*
 * Stand-in for the maker's class hec.map.aishape.AiShapeMap (not obtainable). Own code, written
 * from the callers and the published ESRI shapefile format: a shapefile named by its map
 * identifier. load() reads the .shp file (its point, line and polygon shapes, in x, y; line and
 * polygon parts become AiShapeArc lines) and the .dbf file beside it (the field descriptors and
 * one attribute row per shape, as trimmed text in ISO-8859-1); unload() drops them.
 */
package hec.map.aishape;

import hec.io.HecFile;
import hec.map.MapIdentifier;
import hec.map.MapObjectInterface2;
import hec.map.MapToolSet;
import hec.map.WorldLine;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.crs.CoordinateReferenceSystem;

import java.io.File;
import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class AiShapeMap implements MapObjectInterface2 {

	private static final int SHP_FILE_CODE = 9994;

	private MapIdentifier _identifier;
	private WorldRect _extent;
	private List<AiShapeObject> _shapes = Collections.emptyList();
	private List<Attribute> _attributes = Collections.emptyList();
	private List<AiShapeFieldDescriptor> _fields = Collections.emptyList();

	public AiShapeMap() {
	}

	@Override
	public MapIdentifier getMapIdentifier() {
		return _identifier;
	}

	@Override
	public void setMapIdentifier(MapIdentifier identifier) {
		_identifier = identifier;
	}

	@Override
	public String getName() {
		return _identifier != null ? _identifier.getName() : null;
	}

	/** The bounds given in the .shp header (or set); null before loading. */
	@Override
	public WorldRect getExtent() {
		return _extent;
	}

	@Override
	public void setExtent(WorldRect extent) {
		_extent = extent;
	}

	/** Not read from the files: null. */
	@Override
	public CoordinateReferenceSystem getCoordinateReferenceSystem() {
		return null;
	}

	@Override
	public MapToolSet getMapTools() {
		return null;
	}

	public List<AiShapeObject> getShapes() {
		return _shapes;
	}

	public List<Attribute> getAttributes() {
		return _attributes;
	}

	public List<AiShapeFieldDescriptor> getFieldDescriptors() {
		return _fields;
	}

	@Override
	public void load() throws IOException {
		File shp = shpFile();
		File dbf = sibling(shp, ".dbf");
		try {
			if (dbf != null) {
				readDbf(ByteBuffer.wrap(Files.readAllBytes(dbf.toPath())));
			} else {
				_fields = new ArrayList<>();
				_attributes = new ArrayList<>();
			}
			readShp(ByteBuffer.wrap(Files.readAllBytes(shp.toPath())));
		} catch (BufferUnderflowException | IndexOutOfBoundsException | IllegalArgumentException e) {
			unload();
			throw new IOException("Not a readable shapefile: " + shp, e);
		}
	}

	@Override
	public void unload() {
		_shapes = Collections.emptyList();
		_attributes = Collections.emptyList();
		_fields = Collections.emptyList();
	}

	private File shpFile() throws IOException {
		if (_identifier == null) {
			throw new IOException("No shapefile named");
		}
		HecFile file = _identifier.getFile();
		File shp = file != null ? file : new File(_identifier.getPath());
		if (!shp.getName().toLowerCase().endsWith(".shp")) {
			File named = sibling(shp, ".shp");
			shp = named != null ? named : shp;
		}
		if (!shp.isFile()) {
			throw new IOException("Shapefile not found: " + shp);
		}
		return shp;
	}

	/** The file of the same base name with that extension (any case); null when there is none. */
	private static File sibling(File file, String extension) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		String base = dot > 0 ? name.substring(0, dot) : name;
		for (String ext : new String[] { extension, extension.toUpperCase() }) {
			File candidate = new File(file.getParentFile(), base + ext);
			if (candidate.isFile()) {
				return candidate;
			}
		}
		return null;
	}

	private void readDbf(ByteBuffer buffer) {
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		int recordCount = buffer.getInt(4);
		int headerLength = buffer.getShort(8) & 0xffff;
		int recordLength = buffer.getShort(10) & 0xffff;
		List<AiShapeFieldDescriptor> fields = new ArrayList<>();
		List<Integer> widths = new ArrayList<>();
		for (int at = 32; at + 32 <= headerLength && buffer.get(at) != 0x0d; at += 32) {
			int nameLength = 0;
			while (nameLength < 11 && buffer.get(at + nameLength) != 0) {
				nameLength++;
			}
			String name = text(buffer, at, nameLength);
			int width = buffer.get(at + 16) & 0xff;
			fields.add(new AiShapeFieldDescriptor(name, (char) (buffer.get(at + 11) & 0xff), width,
					buffer.get(at + 17) & 0xff));
			widths.add(width);
		}
		List<Attribute> attributes = new ArrayList<>();
		for (int r = 0; r < recordCount; r++) {
			int at = headerLength + r * recordLength + 1;
			Field[] values = new Field[fields.size()];
			for (int f = 0; f < values.length; f++) {
				values[f] = new Field(fields.get(f).getName(), text(buffer, at, widths.get(f)).trim());
				at += widths.get(f);
			}
			attributes.add(new Attribute(values));
		}
		_fields = fields;
		_attributes = attributes;
	}

	private static String text(ByteBuffer buffer, int at, int length) {
		byte[] bytes = new byte[length];
		for (int i = 0; i < length; i++) {
			bytes[i] = buffer.get(at + i);
		}
		return new String(bytes, StandardCharsets.ISO_8859_1);
	}

	private void readShp(ByteBuffer buffer) throws IOException {
		buffer.order(ByteOrder.BIG_ENDIAN);
		if (buffer.getInt(0) != SHP_FILE_CODE) {
			throw new IOException("Not a shapefile (.shp)");
		}
		int fileLength = Math.min(buffer.getInt(24) * 2, buffer.limit());
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		_extent = new WorldRect(buffer.getDouble(36), buffer.getDouble(60), buffer.getDouble(52), buffer.getDouble(44));
		List<AiShapeObject> shapes = new ArrayList<>();
		int at = 100;
		while (at + 8 <= fileLength) {
			buffer.order(ByteOrder.BIG_ENDIAN);
			int contentLength = buffer.getInt(at + 4) * 2;
			int content = at + 8;
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			Attribute attribute = shapes.size() < _attributes.size() ? _attributes.get(shapes.size())
					: new Attribute(new Field[0]);
			shapes.add(readShape(buffer, content, attribute));
			at = content + contentLength;
		}
		_shapes = shapes;
	}

	private static AiShapeObject readShape(ByteBuffer buffer, int at, Attribute attribute) {
		int type = buffer.getInt(at);
		switch (type) {
		case 3: case 13: case 23: case 5: case 15: case 25: {
			int partCount = buffer.getInt(at + 36);
			int pointCount = buffer.getInt(at + 40);
			int points = at + 44 + 4 * partCount;
			Vector<WorldLine> lines = new Vector<>();
			for (int p = 0; p < partCount; p++) {
				int first = buffer.getInt(at + 44 + 4 * p);
				int end = p + 1 < partCount ? buffer.getInt(at + 44 + 4 * (p + 1)) : pointCount;
				WorldLine line = new WorldLine();
				for (int i = first; i < end; i++) {
					line.pts.add(new WorldPt(buffer.getDouble(points + 16 * i), buffer.getDouble(points + 16 * i + 8)));
				}
				lines.add(line);
			}
			return new AiShapeArc(attribute, lines);
		}
		default:
			return new AiShapeObject(attribute);
		}
	}
}
