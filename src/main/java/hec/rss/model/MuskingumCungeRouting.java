/*
 * Muskingum-Cunge routing: Muskingum routing whose K and X follow the flow from the channel. At
 * each step the reference flow (the mean of the step's inflows and the last outflow) gives the
 * normal depth by Manning's equation, the wave celerity c = dQ/dA and the top width T; then
 * K = dx / c and X = (1 - Q / (T S c dx)) / 2 (held between 0 and 0.5) for each of the sub-reaches
 * of length dx. The channel is prismatic (rectangular or trapezoidal: bottom width, side slope)
 * or an eight-point cross section (stations and elevations).
 */
package hec.rss.model;

import hec.rss.model.reports.AltInputReportSettings;

public class MuskingumCungeRouting extends SubreachRouting {

	protected ChannelType _channelType = ChannelType.PRISMATIC_TRAPEZOIDAL;
	/** reach length (ft), bed slope, Manning's n */
	protected double _length = 1000.0;
	protected double _slope = 0.001;
	protected double _manningN = 0.035;
	protected double _bottomWidth = 100.0;
	/** horizontal per vertical */
	protected double _sideSlope = 0.0;
	/** stations and elevations of an eight-point section */
	protected double[] _stations = new double[0];
	protected double[] _elevations = new double[0];
	protected int _numberOfSubreaches = 1;

	public MuskingumCungeRouting() {
		super();
	}

	public MuskingumCungeRouting(Element element) {
		super(element);
	}

	public ChannelType getChannelType() {
		return _channelType;
	}

	public void setChannel(double length, double slope, double manningN) {
		_length = length;
		_slope = slope;
		_manningN = manningN;
	}

	// ---------------------------------------------------------------- channel geometry

	/** area and top width at depth y (above the lowest point) */
	private double[] section(double y) {
		if (_channelType == ChannelType.EIGHT_POINT && _stations != null && _stations.length > 1) {
			double bottom = Double.MAX_VALUE;
			for (double e : _elevations) {
				bottom = Math.min(bottom, e);
			}
			double ws = bottom + y;
			double area = 0.0;
			double top = 0.0;
			double wetted = 0.0;
			for (int i = 1; i < Math.min(_stations.length, _elevations.length); i++) {
				double x1 = _stations[i - 1];
				double x2 = _stations[i];
				double d1 = ws - _elevations[i - 1];
				double d2 = ws - _elevations[i];
				if (d1 <= 0 && d2 <= 0) {
					continue;
				}
				double dx = x2 - x1;
				if (d1 < 0 || d2 < 0) {
					double frac = Math.max(d1, d2) / Math.abs(d1 - d2);
					dx *= frac;
					d1 = Math.max(d1, 0);
					d2 = Math.max(d2, 0);
				}
				area += 0.5 * (d1 + d2) * dx;
				top += dx;
				wetted += Math.hypot(dx, d2 - d1);
			}
			return new double[] {area, top, wetted};
		}
		double z = _channelType == ChannelType.PRISMATIC_RECTANGULAR ? 0.0 : _sideSlope;
		double area = (_bottomWidth + z * y) * y;
		double top = _bottomWidth + 2.0 * z * y;
		double wetted = _bottomWidth + 2.0 * y * Math.sqrt(1.0 + z * z);
		return new double[] {area, top, wetted};
	}

	/** Manning's flow at depth y */
	private double manning(double y) {
		double[] s = section(y);
		if (s[0] <= 0.0 || s[2] <= 0.0) {
			return 0.0;
		}
		double r = s[0] / s[2];
		return 1.486 / _manningN * s[0] * Math.pow(r, 2.0 / 3.0) * Math.sqrt(Math.max(_slope, 1.0e-9));
	}

	private double normalDepth(double q) {
		double lo = 0.0;
		double hi = 1.0;
		while (manning(hi) < q && hi < 1.0e5) {
			hi *= 2.0;
		}
		for (int it = 0; it < 60; it++) {
			double mid = 0.5 * (lo + hi);
			if (manning(mid) < q) {
				lo = mid;
			} else {
				hi = mid;
			}
		}
		return 0.5 * (lo + hi);
	}

	/** K (hours) and X of one sub-reach at the reference flow */
	double[] coefficients(double q) {
		double dx = _length / Math.max(1, _numberOfSubreaches);
		q = Math.max(q, 1.0e-3);
		double y = normalDepth(q);
		double dy = Math.max(1.0e-4, y * 1.0e-3);
		double[] s1 = section(y);
		double[] s2 = section(y + dy);
		double dq = manning(y + dy) - manning(y);
		double da = s2[0] - s1[0];
		double c = da > 0.0 ? dq / da : q / Math.max(s1[0], 1.0e-6);
		double top = Math.max(s1[1], 1.0e-6);
		double k = dx / Math.max(c, 1.0e-6) / 3600.0;
		double x = 0.5 * (1.0 - q / (top * Math.max(_slope, 1.0e-9) * c * dx));
		x = Math.max(0.0, Math.min(0.5, x));
		return new double[] {k, x};
	}

	@Override
	double subreachStep(double in1, double in2, double o1, int minutes) {
		double dtHours = minutes / 60.0;
		double[] kx = coefficients((in1 + in2 + o1) / 3.0);
		double k = kx[0];
		double x = kx[1];
		double d = k - k * x + 0.5 * dtHours;
		double c0 = (0.5 * dtHours - k * x) / d;
		double c1 = (0.5 * dtHours + k * x) / d;
		double c2 = (k - k * x - 0.5 * dtHours) / d;
		return Math.max(0.0, c0 * in2 + c1 * in1 + c2 * o1);
	}

	@Override
	public int getNumberSubreaches() {
		return _numberOfSubreaches;
	}

	@Override
	public void outputReport(AltInputReportSettings settings, org.jdom.Element parent) {
		parent.setAttribute("Channel", String.valueOf(_channelType));
		parent.setAttribute("Length", Double.toString(_length));
		parent.setAttribute("Slope", Double.toString(_slope));
		parent.setAttribute("ManningN", Double.toString(_manningN));
	}

	@Override
	public synchronized Object clone() {
		MuskingumCungeRouting copy = (MuskingumCungeRouting) super.clone();
		copy._stations = _stations == null ? null : _stations.clone();
		copy._elevations = _elevations == null ? null : _elevations.clone();
		return copy;
	}
}
