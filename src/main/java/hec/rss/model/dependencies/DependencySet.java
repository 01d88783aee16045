/*
 * The dependencies of a script, or of the scripts of a rule or state variable, in two lists: the
 * primary ones, which the user declared in the script's dependency block, and the secondary ones,
 * which the finder found in the code (getTsDependencies and getOtherDependencies are the same two
 * lists). The dependency block is a run of comment lines between the tag lines BEGIN_TAG and
 * END_TAG, one dependency a line: its direction, "inactive" when it does not count, and the
 * script call that reads it, e.g.
 *
 *   #<dependencies>
 *   # INPUT network.getTimeSeries("Res A-Pool", "Elev").getPreviousValue(currentRuntimestep)
 *   # OUTPUT inactive network.getStateVariable(Target).getTimeSeries().getCurrentValue(currentRuntimestep)
 *   #</dependencies>
 *
 * The call is read back with the dependency finder. parse and build read a set from script text
 * (fromPaths from script files); toScript and applyTo write the primary dependencies back into a
 * script as its dependency block, in place of the block it had.
 */
package hec.rss.model.dependencies;

import hec.rss.model.RssSystem;
import hec.rss.model.dependencies.Dependency.DependencyType;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class DependencySet {
    public static final String BEGIN_TAG = "#<dependencies>";
    public static final String END_TAG = "#</dependencies>";
    public static final String INACTIVE = "inactive";

    private final List<Dependency> primary;
    private final List<Dependency> secondary;

    public DependencySet(List<Dependency> primary, List<Dependency> secondary) {
        this.primary = primary == null ? new ArrayList<>() : primary;
        this.secondary = secondary == null ? new ArrayList<>() : secondary;
    }

    /**
     * Reads the dependencies of script texts: the entries of their dependency blocks (primary) and
     * the dependencies found in their code (secondary).
     *
     * @throws DependencyException when a script or a block entry does not parse
     */
    public static DependencySet parse(String[] scripts, DependencyFinder finder) throws DependencyException {
        StringBuilder all = new StringBuilder();
        Set<Dependency> found = new LinkedHashSet<>();
        for (String script : scripts) {
            if (script != null) {
                all.append(script).append('\n');
                found.addAll(finder.findCodeDependencies(script));
            }
        }
        return new DependencySet(readBlock(all.toString(), finder), new ArrayList<>(found));
    }

    /** as parse */
    public static DependencySet build(String[] scripts, DependencyFinder finder) throws DependencyException {
        return parse(scripts, finder);
    }

    /**
     * Reads the dependencies of script files (a relative path is taken in the network's
     * directory), with the network bound to "network".
     */
    public static DependencySet fromPaths(String[] paths, RssSystem system) throws DependencyException {
        String[] scripts = new String[paths.length];
        for (int i = 0; i < paths.length; i++) {
            File file = new File(paths[i]);
            if (!file.isAbsolute() && system != null && system.getBaseDirectory() != null) {
                file = new File(system.getBaseDirectory(), paths[i]);
            }
            try {
                scripts[i] = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            } catch (IOException e) {
                throw new DependencyException("Cannot read the script " + file, e);
            }
        }
        DependencyFinder finder = new DependencyFinder();
        finder.setParameter("network", system);
        return parse(scripts, finder);
    }

    /** the entries of the dependency blocks of the text, in order */
    static List<Dependency> readBlock(String text, DependencyFinder finder) throws DependencyException {
        List<Dependency> dependencies = new ArrayList<>();
        if (text == null) {
            return dependencies;
        }
        boolean inBlock = false;
        for (String line : text.split("\n")) {
            String t = line.trim();
            if (!inBlock) {
                inBlock = t.equalsIgnoreCase(BEGIN_TAG);
            } else if (t.equalsIgnoreCase(END_TAG)) {
                inBlock = false;
            } else if (t.startsWith("#") && !t.substring(1).trim().isEmpty()) {
                dependencies.add(readEntry(t.substring(1).trim(), finder));
            }
        }
        return dependencies;
    }

    private static Dependency readEntry(String entry, DependencyFinder finder) throws DependencyException {
        String[] parts = entry.split("\\s+", 2);
        DependencyType type;
        try {
            type = DependencyType.valueOf(parts[0]);
        } catch (IllegalArgumentException e) {
            throw new DependencyException("Not a dependency: " + entry, e);
        }
        String call = parts.length > 1 ? parts[1] : "";
        boolean active = !call.startsWith(INACTIVE + " ");
        if (!active) {
            call = call.substring(INACTIVE.length()).trim();
        }
        List<DependencyRef> refs = finder.findRefs(call);
        if (refs.isEmpty()) {
            throw new DependencyException("Not a dependency: " + entry);
        }
        // the last reference found is that of the whole call
        Dependency dependency = new Dependency(refs.get(refs.size() - 1), type);
        dependency.setActive(active);
        return dependency;
    }

    /** the block line of a dependency (without the comment sign) */
    private static String toEntry(Dependency dependency) {
        DependencyRef ref = dependency.getRef();
        return dependency.getType() + (dependency.isActive() ? " " : " " + INACTIVE + " ") + ref.getTsRef()
            + timeCall(ref.getTimeRef());
    }

    /** the value call of a time reference, read back by TimeRefFactory.parseTimeRef */
    private static String timeCall(TimeRef timeRef) {
        String call;
        if (timeRef == null) {
            call = ".getValue(currentRuntimestep)";
        } else if (timeRef instanceof PreviousTimeRef) {
            call = ".getPreviousValue(currentRuntimestep)";
        } else if (timeRef instanceof LaggedTimeRef) {
            call = ".getLaggedValue(currentRuntimestep, " + timeRef.getOffset() + ")";
        } else if (timeRef instanceof PeriodAverageTimeRef) {
            Integer offset = timeRef.getOffset();
            Integer period = timeRef.getPeriod();
            call = ".getPeriodAverage(" + (offset == null || offset == 0 ? "currentRuntimestep" : offset) + ", "
                + (period == null ? "None" : period) + ")";
        } else {
            call = ".getCurrentValue(currentRuntimestep)";
        }
        return call;
    }

    /**
     * The script with the primary dependencies as its dependency block: the block takes the place
     * of the script's first block (other blocks are dropped), or goes first; without primary
     * dependencies the script keeps no block.
     */
    public String toScript(String scriptText) {
        List<String> lines = new ArrayList<>();
        int blockAt = -1;
        boolean inBlock = false;
        for (String line : (scriptText == null ? "" : scriptText).split("\n", -1)) {
            String t = line.trim();
            if (!inBlock && t.equalsIgnoreCase(BEGIN_TAG)) {
                inBlock = true;
                if (blockAt < 0) {
                    blockAt = lines.size();
                }
            } else if (inBlock) {
                inBlock = !t.equalsIgnoreCase(END_TAG);
            } else {
                lines.add(line);
            }
        }
        if (!primary.isEmpty()) {
            List<String> block = new ArrayList<>();
            block.add(BEGIN_TAG);
            for (Dependency dependency : primary) {
                block.add("# " + toEntry(dependency));
            }
            block.add(END_TAG);
            lines.addAll(blockAt < 0 ? 0 : blockAt, block);
        }
        return String.join("\n", lines);
    }

    /** as toScript */
    public String applyTo(String scriptText) {
        return toScript(scriptText);
    }

    public Collection<Dependency> getPrimaryDependencies() {
        return primary;
    }

    public Collection<Dependency> getSecondaryDependencies() {
        return secondary;
    }

    /** the primary dependencies */
    public Collection<Dependency> getTsDependencies() {
        return primary;
    }

    /** the secondary dependencies */
    public Collection<Dependency> getOtherDependencies() {
        return secondary;
    }
}
