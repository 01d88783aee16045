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
        Path file = dir.resolve("run.h5");
        try (WritableHdfFile hdf = HdfFile.write(file)) {
            WritableGroup results = hdf.putGroup("Results");
            results.putAttribute("Invalid data flag", INVALID);
            WritableGroup subdomains = results.putGroup("Subdomains");
            subdomains.putDataset("Time Date Stamp", new String[] {"2020-01-01, 00:00", "2020-01-02, 00:00", "2020-01-03, 00:00"});
            subdomains.putDataset("Time", new double[] {0, 1, 2});
            WritableGroup reservoir = subdomains.putGroup(LOCATION);
            reservoir.putDataset("Water Temperature", new double[][] {{20, 15, 10}, {INVALID, 16, 11}, {22, 17, 12}})
                    .putAttribute("Units", "C");
            reservoir.putDataset("Water Surface Elevation", new double[] {115, 108, 115}).putAttribute("Units", "ft");
            hdf.putGroup("Geometry").putGroup("Subdomains").putGroup(LOCATION)
                    .putDataset("Cell Center Coordinate", new double[][] {{0, 0, 110}, {0, 0, 100}, {0, 0, 90}});
        }
        return file.toFile();
    }
}
