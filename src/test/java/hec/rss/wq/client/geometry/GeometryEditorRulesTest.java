package hec.rss.wq.client.geometry;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class GeometryEditorRulesTest {

    /** The connections table's cross sections sort by river, reach, then station as a number. */
    @Test
    void crossSectionKeysSortByRiverReachAndNumericStation() {
        TreeSet<CrossSectionKey> keys = new TreeSet<>(Arrays.asList(new CrossSectionKey("River", "Upper", "10"),
                new CrossSectionKey("River", "Upper", "9.5"), new CrossSectionKey("Creek", "Upper", "20"),
                new CrossSectionKey("", "", "")));
        List<String> shown = keys.stream().map(CrossSectionKey::toString).collect(Collectors.toList());
        assertEquals(Arrays.asList("", "Creek Upper 20", "River Upper 9.5", "River Upper 10"), shown);
    }

    /** A reach gets the fewest equal cells within the maximum length, fewer when shorter than the minimum. */
    @Test
    void cellCountKeepsCellsWithinTheLengthLimits() {
        assertEquals(4, CellLengthTableModel.cellCount(100, null, 30.0));
        assertEquals(3, CellLengthTableModel.cellCount(100, 30.0, 30.0));
        assertEquals(1, CellLengthTableModel.cellCount(100, null, null));
        assertEquals(1, CellLengthTableModel.cellCount(10, 50.0, 5.0));
    }
}
