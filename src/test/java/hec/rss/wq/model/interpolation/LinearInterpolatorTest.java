/*
 * Checks LinearInterpolator on a profile whose elevations fall: it returns exact values at points
 * and interpolated values between them, and null past either end or with no points.
 */
package hec.rss.wq.model.interpolation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class LinearInterpolatorTest {

    /** An observed profile listed top down: elevations 110, 100, 90 with values 20, 15, 10. */
    private final LinearInterpolator profile = new LinearInterpolator(new double[] {110, 100, 90}, new double[] {20, 15, 10});

    @Test
    void interpolatesBetweenTheBracketingPointsWhateverTheirOrder() {
        // 105 lies halfway from 110 to 100, so the value lies halfway from 20 to 15, giving 17.5.
        assertEquals(17.5, profile.interpolate(105.0), 1e-12);
        assertEquals(10.0, profile.interpolate(90.0), 1e-12);
        assertEquals(20.0, profile.interpolate(110.0), 1e-12);
    }

    @Test
    void givesNoValueOutsideTheProfile() {
        assertNull(profile.interpolate(89.9));
        assertNull(profile.interpolate(110.1));
        assertNull(new LinearInterpolator(new double[0], new double[0]).interpolate(1.0));
    }
}
