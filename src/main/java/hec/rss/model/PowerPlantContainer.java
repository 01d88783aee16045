/*
 * Something that may hold a power plant (an outlet flow).
 */
package hec.rss.model;

public interface PowerPlantContainer {

	boolean hasPowerPlant();
}
