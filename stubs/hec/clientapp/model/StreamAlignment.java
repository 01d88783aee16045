/*
 * Stand-in for the maker's class hec.clientapp.model.StreamAlignment (not obtainable). Own code,
 * written from the callers: the stream network of a watershed, a list of streams (StreamElement;
 * see there for coordinates and stations). Its file has "Name=", "Description=", one
 * "Stream=index|name|downstream station|upstream station|index flowed into|coordinate on it" line
 * per stream, each followed by its "Point=x|y" lines from its upstream end down.
 */
package hec.clientapp.model;

import hec.io.HecFile;
import hec.io.Identifier;
import hec.model.StreamElement;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class StreamAlignment extends Manager {

	private final Vector<Object> _elements = new Vector<>();

	public StreamAlignment() {
	}

	/** The streams (the list itself). */
	public Vector<Object> getElementVector() {
		return _elements;
	}

	/** The stream of that name (any case); null when there is none. */
	public StreamElement findReach(String name) {
		if (name == null || name.trim().isEmpty()) {
			return null;
		}
		for (Object o : _elements) {
			if (o instanceof StreamElement && name.equalsIgnoreCase(((StreamElement) o).getName())) {
				return (StreamElement) o;
			}
		}
		return null;
	}

	/** The stream of that index (its id); null when there is none. */
	public StreamElement findReach(int index) {
		if (index < 0) {
			return null;
		}
		for (Object o : _elements) {
			if (o instanceof StreamElement && ((StreamElement) o).getId() == index) {
				return (StreamElement) o;
			}
		}
		return null;
	}

	/**
	 * The distance along the streams from the first point down to the second: the first
	 * coordinate less the second on one stream (negative when the second point lies upstream),
	 * else down the first stream and the streams it flows into until the second stream, then up or
	 * down it to the second point. NaN when the second stream is not downstream of the first.
	 */
	public double findDistanceBetween(StreamElement from, double fromCoord, StreamElement to, double toCoord) {
		double distance = 0;
		StreamElement stream = from;
		double coord = fromCoord;
		Set<StreamElement> visited = new HashSet<>();
		while (stream != null && visited.add(stream)) {
			if (stream == to) {
				return stream == from ? coord - toCoord : distance + Math.abs(coord - toCoord);
			}
			distance += coord;
			coord = stream.getDownstreamStreamCoord();
			stream = findReach(stream.getDownstreamStreamIndex());
		}
		return Double.NaN;
	}

	@Override
	public boolean readFile(Identifier identifier) {
		super.readFile(identifier);
		HecFile file = identifier == null ? null : identifier.getFile();
		if (file == null || !file.exists()) {
			return false;
		}
		_elements.clear();
		StreamElement stream = null;
		List<double[]> points = new ArrayList<>();
		try (BufferedReader reader = file.getBufferedReader()) {
			String line;
			while ((line = reader.readLine()) != null) {
				int eq = line.indexOf('=');
				if (eq < 0) {
					continue;
				}
				String key = line.substring(0, eq);
				String[] f = line.substring(eq + 1).split("\\|", -1);
				switch (key) {
					case "Name":
						setName(line.substring(eq + 1));
						break;
					case "Description":
						setDescription(line.substring(eq + 1));
						break;
					case "Stream":
						setPoints(stream, points);
						stream = new StreamElement();
						stream.setId(Long.parseLong(f[0].trim()));
						stream.setName(f[1]);
						stream.setStationing(Double.parseDouble(f[2]), Double.parseDouble(f[3]));
						stream.setDownstreamStream(Integer.parseInt(f[4].trim()), Double.parseDouble(f[5]));
						_elements.add(stream);
						break;
					case "Point":
						points.add(new double[] { Double.parseDouble(f[0]), Double.parseDouble(f[1]) });
						break;
					default:
						break;
				}
			}
			setPoints(stream, points);
		} catch (IOException | RuntimeException e) {
			printErrorMessage("Failed to read stream alignment " + file.getPath() + ": " + e);
			return false;
		}
		setModified(false);
		return true;
	}

	private static void setPoints(StreamElement stream, List<double[]> points) {
		if (stream != null) {
			double[] x = new double[points.size()];
			double[] y = new double[points.size()];
			for (int i = 0; i < x.length; i++) {
				x[i] = points.get(i)[0];
				y[i] = points.get(i)[1];
			}
			stream.setPoints(x, y);
		}
		points.clear();
	}

	@Override
	public boolean writeFile(Identifier identifier) {
		super.writeFile(identifier);
		HecFile file = identifier == null ? null : identifier.getFile();
		BufferedWriter writer = file == null ? null : file.getBufferedWriter();
		if (writer == null) {
			return false;
		}
		try (BufferedWriter out = writer) {
			out.write("Name=" + (getName() == null ? "" : getName()));
			out.newLine();
			out.write("Description=" + (getDescription() == null ? "" : getDescription()));
			out.newLine();
			for (Object o : _elements) {
				if (!(o instanceof StreamElement)) {
					continue;
				}
				StreamElement s = (StreamElement) o;
				out.write("Stream=" + s.getId() + "|" + (s.getName() == null ? "" : s.getName()) + "|"
						+ s.getDownstreamStation() + "|" + s.getUpstreamStation() + "|" + s.getDownstreamStreamIndex() + "|"
						+ s.getDownstreamStreamCoord());
				out.newLine();
				double[] x = s.getXPoints();
				double[] y = s.getYPoints();
				for (int i = 0; i < x.length; i++) {
					out.write("Point=" + x[i] + "|" + y[i]);
					out.newLine();
				}
			}
		} catch (IOException e) {
			printErrorMessage("Failed to write stream alignment " + file.getPath() + ": " + e);
			return false;
		}
		setModified(false);
		return true;
	}
}
