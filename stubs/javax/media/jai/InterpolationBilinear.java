/* Stand-in for the JAI class javax.media.jai.InterpolationBilinear (JAI is not served by any
 * registry): the bilinear interpolation of four neighbouring samples. */
package javax.media.jai;

public class InterpolationBilinear
{
	public InterpolationBilinear()
	{
	}

	/**
	 * s00 is the sample at the origin, s01 its neighbour along x, s10 its neighbour along y and
	 * s11 the diagonal one; xfrac and yfrac are the fractional offsets (0..1) of the point.
	 */
	public double interpolate(double s00, double s01, double s10, double s11, float xfrac, float yfrac)
	{
		double top = s00 + (s01 - s00) * xfrac;
		double bottom = s10 + (s11 - s10) * xfrac;
		return top + (bottom - top) * yfrac;
	}
}
