package hec.rss.wq.client.results;

import io.jhdf.HdfFile;
import io.jhdf.WritableHdfFile;
import io.jhdf.api.WritableGroup;

import java.io.File;
import java.nio.file.Path;

/**
 * Writes a small water quality output file: 3 daily steps from 2020-01-01 and one reservoir
 * subdomain, LOCATION, of 3 cells stored top down (elevations 110, 100, 90). The top cell is dry
 * (invalid) at step 1, when the water surface is at 108.
 */
final class WqOutputFile {
    static final String LOCATION = "Upper Pool";
    static final double INVALID = -901.0;

    private WqOutputFile() {
    }

    static File write(Path dir) {
        return write(dir, new String[] {"2020-01-01, 00:00", "2020-01-02, 00:00", "2020-01-03, 00:00"}, new double[] {0, 1, 2},
                new double[][] {{20, 15, 10}, {INVALID, 16, 11}, {22, 17, 12}}, new double[] {115, 108, 115});
    }

    /**
     * The same layout with the given steps (stamps and day offsets), temperatures (a row per step,
     * cells top down from 110 at 10 ft spacing) and water surfaces; each further constituent, in mg/L,
     * holds the temperatures plus 100 times its position (1, 2, ...).
     */
    static File write(Path dir, String[] stamps, double[] days, double[][] temperatures, double[] wse, String... constituents) {
        Path file = dir.resolve("run.h5");
        try (WritableHdfFile hdf = HdfFile.write(file)) {
            WritableGroup results = hdf.putGroup("Results");
            results.putAttribute("Invalid data flag", INVALID);
            WritableGroup subdomains = results.putGroup("Subdomains");
            subdomains.putDataset("Time Date Stamp", stamps);
            subdomains.putDataset("Time", days);
            WritableGroup reservoir = subdomains.putGroup(LOCATION);
            reservoir.putDataset("Water Temperature", temperatures).putAttribute("Units", "C");
            for (int k = 0; k < constituents.length; k++) {
                double[][] values = new double[temperatures.length][];
                for (int t = 0; t < values.length; t++) {
                    values[t] = temperatures[t].clone();
                    for (int j = 0; j < values[t].length; j++) {
                        values[t][j] += 100 * (k + 1);
                    }
                }
                reservoir.putDataset(constituents[k], values).putAttribute("Units", "mg/L");
            }
            reservoir.putDataset("Water Surface Elevation", wse).putAttribute("Units", "ft");
            double[][] centers = new double[temperatures[0].length][];
            for (int j = 0; j < centers.length; j++) {
                centers[j] = new double[] {0, 0, 110 - 10 * j};
            }
            hdf.putGroup("Geometry").putGroup("Subdomains").putGroup(LOCATION).putDataset("Cell Center Coordinate", centers);
        }
        return file.toFile();
    }
}
