/*
 * Marker of the compute classes that report return status codes (ReservoirSysOp, RuleSolver,
 * TandemCoordinator); each keeps its own codes, and no caller reads a code from here.
 */
package hec.rss.model;

public interface RssReturnStatusConstants {
}
