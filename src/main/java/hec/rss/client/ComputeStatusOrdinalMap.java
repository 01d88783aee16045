/*
 * Empty package-private final class with no fields, constructors or methods declared.
 */
package hec.rss.client;

final class ComputeStatusOrdinalMap {

}
