/*
 * What the cold water pool volume dialog reads about each reservoir from a water quality run: the
 * reservoirs, the output dates, each reservoir's cell elevations, its water temperatures (one row
 * per date, one column per cell), its water surface elevation per date and the temperature units.
 * WaterQualityOutputReader reads them from the HDF5 output file.
 */
package hec.rss.wq.client.results;

import hec.heclib.util.HecTime;

import java.io.IOException;
import java.util.List;

public interface ColdWaterPoolData {

    List<String> getReservoirNames();

    HecTime[] getElevationTemperatureDates();

    double[] getElevations(String reservoir);

    double[][] getElevationTemperatures(String reservoir) throws IOException;

    double[] getWaterSurfaceElevations(String reservoir) throws IOException;

    String getTemperatureUnits(String reservoir) throws IOException;
}
