/*
 * Refers to a junction by name only and resolves it on demand against whichever RssSystem is
 * passed, so the reference can be stored and rebuilt apart from the live model.
 */
package hec.rss.model.dependencies;

import hec.rss.model.JunctionElement;
import hec.rss.model.RssSystem;

import java.util.Objects;

/**
 * Junctions are nodes of an RSS system. This reference class allows us to lookup a
 * junction by its name.
 * The reference is just the name of the junction and finding the junction
 * requires passing an RssSystem into the method call.
 * 
 *
 */
public class JunctionRef {
    /** name of the Junction, used to find real object */
    private final String junctionName;

    public JunctionRef(final String junctionName) {
        this.junctionName = junctionName;
    }

    /**
     * Returns the JunctionElement.
     * 
     * @param system modeled system
     * @return junction for the given name
     */
    public JunctionElement findJunction(final RssSystem system) {
        // The system must not be null because it is dereferenced directly.
        return system.findJunction(this.junctionName);
    }

    public String getJunctionName() {
        return this.junctionName;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality and hashCode rest on the name alone, null included.
        if (this == obj)
            return true;

        if (obj == null || getClass() != obj.getClass())
            return false;

        final JunctionRef that = (JunctionRef) obj;
        return Objects.equals(this.getJunctionName(), that.getJunctionName());

    }

    @Override
    public int hashCode() {
        return Objects.hash(getJunctionName());
    }

    @Override
    public String toString() {
        // Renders the script form, e.g. network.findJunction("J1") for junction J1, which
        // JunctionLocalFlowRef embeds in its own text.
        return "network.findJunction(\"" + junctionName + "\")";
    }

}
