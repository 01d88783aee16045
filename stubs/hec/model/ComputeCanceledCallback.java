/*
 * Stand-in for the maker's interface hec.model.ComputeCanceledCallback (not obtainable). Own code,
 * written from the callers: what the host calls to cancel a running compute.
 */
package hec.model;

public interface ComputeCanceledCallback {

	void setComputeCanceled(boolean canceled);
}
