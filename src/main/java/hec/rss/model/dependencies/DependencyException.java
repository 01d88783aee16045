/*
 * A script's dependencies could not be found: the script or a line of its dependency block does
 * not parse, or a script file cannot be read.
 */
package hec.rss.model.dependencies;

public class DependencyException extends Exception {

    public DependencyException(String message) {
        super(message);
    }

    public DependencyException(String message, Throwable cause) {
        super(message, cause);
    }
}
