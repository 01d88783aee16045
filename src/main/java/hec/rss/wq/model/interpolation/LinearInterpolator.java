/*
 * Piecewise-linear lookup over a table of points, such as an observed profile's elevations
 * (lookup) and values. The points are sorted by their lookup value at construction, so the table
 * may be given in any order. interpolate returns null when x is null, not a number, or outside the
 * range of the lookup values; an x equal to a lookup value returns that point's value. Points
 * whose lookup or value is not a finite number are left out.
 */
package hec.rss.wq.model.interpolation;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class LinearInterpolator {
    private final double[] _lookup;
    private final double[] _values;

    public LinearInterpolator(double[] lookup, double[] values) {
        List<double[]> points = new ArrayList<>();
        int count = (lookup == null || values == null) ? 0 : Math.min(lookup.length, values.length);
        for (int i = 0; i < count; i++) {
            if (Double.isFinite(lookup[i]) && Double.isFinite(values[i])) {
                points.add(new double[] {lookup[i], values[i]});
            }
        }
        points.sort(Comparator.comparingDouble(p -> p[0]));
        _lookup = new double[points.size()];
        _values = new double[points.size()];
        for (int i = 0; i < points.size(); i++) {
            _lookup[i] = points.get(i)[0];
            _values[i] = points.get(i)[1];
        }
    }

    public Double interpolate(Double x) {
        if (x == null || _lookup.length == 0 || x.isNaN() || x < _lookup[0] || x > _lookup[_lookup.length - 1]) {
            return null;
        }
        for (int i = 0; i < _lookup.length; i++) {
            if (x == _lookup[i]) {
                return _values[i];
            }
            if (x < _lookup[i]) {
                double fraction = (x - _lookup[i - 1]) / (_lookup[i] - _lookup[i - 1]);
                return _values[i - 1] + fraction * (_values[i] - _values[i - 1]);
            }
        }
        return null;
    }
}
