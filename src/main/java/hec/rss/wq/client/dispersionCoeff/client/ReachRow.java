/*
 * One row of the dispersion reach table: a reach sub-domain of the geometry with its dispersion
 * constant and the values at its lower and upper ends. A value never set (or set to null) reads as
 * the default, 0.
 */
package hec.rss.wq.client.dispersionCoeff.client;

import hec.wqenginecore.geometry.SubDomain;

public class ReachRow {

    /**
     * The value a row shows for a dispersion value that has not been given.
     */
    public static final double DEFAULT_VALUE = 0.0;

    private final SubDomain _reach;
    private Double _constant;
    private Double _lowerEnd;
    private Double _upperEnd;

    public ReachRow(SubDomain reach) {
        _reach = reach;
    }

    public SubDomain getReach() {
        return _reach;
    }

    public Double getConstant() {
        return _constant != null ? _constant : DEFAULT_VALUE;
    }

    public void setConstant(Double constant) {
        _constant = constant;
    }

    public Double getLowerEnd() {
        return _lowerEnd != null ? _lowerEnd : DEFAULT_VALUE;
    }

    public void setLowerEnd(Double lowerEnd) {
        _lowerEnd = lowerEnd;
    }

    public Double getUpperEnd() {
        return _upperEnd != null ? _upperEnd : DEFAULT_VALUE;
    }

    public void setUpperEnd(Double upperEnd) {
        _upperEnd = upperEnd;
    }
}
