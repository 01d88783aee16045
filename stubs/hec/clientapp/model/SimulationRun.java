/*
 * Stand-in for the maker's class hec.clientapp.model.SimulationRun (not obtainable). Own code,
 * written from the callers: a simulation run of the host: the alternatives it computes (AltItem,
 * each with the class of its model alternative, or the default the program registers) and the
 * name the user gave the run's alternative. Its file has "Name=", "Description=", "UserName=" and
 * one "Alt=name|class" line per alternative.
 */
package hec.clientapp.model;

import hec.io.HecFile;
import hec.io.Identifier;
import hec.model.AltItem;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SimulationRun extends Manager {

	private static volatile String _defaultModelAltClassName;

	private final List<AltItem> _altList = new ArrayList<>();
	private String _userName;

	public SimulationRun() {
	}

	/** The class of the model alternatives of runs whose alternatives name none. */
	public static void setDefaultModelAltClassName(String className) {
		_defaultModelAltClassName = className;
	}

	/** The run's alternatives (the list itself). */
	public List<AltItem> getAltList() {
		return _altList;
	}

	public String getUserName() {
		return _userName;
	}

	public void setUserName(String userName) {
		_userName = userName;
	}

	@Override
	public boolean readFile(Identifier identifier) {
		super.readFile(identifier);
		HecFile file = identifier == null ? null : identifier.getFile();
		if (file == null || !file.exists()) {
			return false;
		}
		_altList.clear();
		try (BufferedReader reader = file.getBufferedReader()) {
			String line;
			while ((line = reader.readLine()) != null) {
				int eq = line.indexOf('=');
				if (eq < 0) {
					continue;
				}
				String key = line.substring(0, eq);
				String value = line.substring(eq + 1);
				switch (key) {
					case "Name":
						setName(value);
						break;
					case "Description":
						setDescription(value);
						break;
					case "UserName":
						_userName = value;
						break;
					case "Alt": {
						int bar = value.indexOf('|');
						String name = bar < 0 ? value : value.substring(0, bar);
						String cls = bar < 0 || bar == value.length() - 1 ? null : value.substring(bar + 1);
						_altList.add(new AltItem(name, cls != null ? cls : _defaultModelAltClassName));
						break;
					}
					default:
						break;
				}
			}
		} catch (IOException e) {
			printErrorMessage("Failed to read simulation run " + file.getPath() + ": " + e);
			return false;
		}
		setModified(false);
		return true;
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
			line(out, "Name", getName());
			line(out, "Description", getDescription());
			line(out, "UserName", _userName);
			for (AltItem alt : _altList) {
				String cls = alt.getModelAltClassName();
				line(out, "Alt", alt.getAltName() + "|" + (cls == null ? "" : cls));
			}
		} catch (IOException e) {
			printErrorMessage("Failed to write simulation run " + file.getPath() + ": " + e);
			return false;
		}
		setModified(false);
		return true;
	}

	private static void line(BufferedWriter out, String key, String value) throws IOException {
		if (value != null) {
			out.write(key + "=" + value);
			out.newLine();
		}
	}
}
