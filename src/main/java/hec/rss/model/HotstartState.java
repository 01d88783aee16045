/*
 * Saved compute state of a run for a hot start: a tree of states, each named by the object it
 * belongs to (name and class name). Functions add their own child states when a hotstart is saved
 * (Function.saveHotstartState) and find them again when one is restored
 * (Function.restoreHotstartState). The tree is written to and read from the run's hotstart file.
 */
package hec.rss.model;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class HotstartState implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;
	private final String className;
	private final List<HotstartState> children = new ArrayList<>();

	public HotstartState() {
		this(null, null);
	}

	protected HotstartState(String name, String className) {
		this.name = name;
		this.className = className;
	}

	public void addChildState(HotstartState child) {
		children.add(child);
	}

	/**
	 * The child state saved for the object of this name and class, or null.
	 */
	public HotstartState getChildState(String childName, String childClassName) {
		for (HotstartState child : children) {
			if (Objects.equals(child.name, childName) && Objects.equals(child.className, childClassName)) {
				return child;
			}
		}
		return null;
	}

	public void write(File file) throws IOException {
		try (ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file)))) {
			out.writeObject(this);
		}
	}

	public static HotstartState read(File file) throws IOException {
		try (ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)))) {
			return (HotstartState) in.readObject();
		} catch (ClassNotFoundException e) {
			throw new IOException("Not a hotstart file: " + file, e);
		}
	}
}
