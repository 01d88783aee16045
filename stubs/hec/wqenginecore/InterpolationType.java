/*
 * Stand-in for the maker's enum hec.wqenginecore.InterpolationType (not obtainable). Own code,
 * written from the callers: how initial conditions are spread between known points.
 */
package hec.wqenginecore;

public enum InterpolationType {
	LINEAR, LAPLACE, ONEWAYFORWARD
}
