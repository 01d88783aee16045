/*
 * Holds compute settings as plain fields, each starting from a matching DEFAULT_ constant, and
 * lets callers read, change and reset them. The setters for pass count, tolerance factor and step
 * counts screen their input, while the ROC, look-ahead, iteration-limit and flag setters store
 * whatever they are given. setDefaults and resetROCDefaults each restore one group of fields, and
 * neither touches the induced-surcharge limit. Being Serializable, the instance values travel with
 * the object while the defaults stay static. outputReport copies a subset of the values into
 * attributes of a report element.
 */
package hec.rss.server;

import hec.clientapp.client.ClientApp;
import hec.properties.HECProperties;
import hec.rss.model.reports.AltInputReportInfc;
import hec.rss.model.reports.AltInputReportSettings;

import java.io.Serializable;

import org.jdom.Element;

/**
 * Structure to hold particular compute engine specific data.
 */
public class RssComputeOptions implements AltInputReportInfc,Serializable
{
	/**
	 * Public fields can be assigned directly, which bypasses the checks in the setters below; the
	 * DEFAULT_ constants they read are compile-time constants, so declaring them further down is
	 * fine.
	 */
	public	int	minComputePasses = DEFAULT_MIN_COMPUTE_PASSES;
	public	double	storCalcErrTolFac = DEFAULT_STOR_CALC_ERR_TOL_FAC;
	public	int	storCalcSubSteps = DEFAULT_STOR_CALC_SUB_STEPS;
	public	int	storCalcSavSteps = DEFAULT_STOR_CALC_SAV_STEPS;
	public	boolean _saveReleaseToGuideCurve = DEFAULT_SAVE_RELEASE_TO_GUIDE_CURVE;
	public  int _inducedSurchargeMaxIterations = DEFAULT_INDUCED_SURCHARGE_MAX_ITERATIONS;
	
	public  boolean _noSysHydroRoutingSteps = DEFAULT_NO_SYS_HYDRO_ROUTING_STEPS;
    
    public static final int DEFAULT_MIN_COMPUTE_PASSES = 2;
    public static final double DEFAULT_STOR_CALC_ERR_TOL_FAC = 1.e-5;
    public static final int DEFAULT_STOR_CALC_SUB_STEPS = 200;
    public static final int DEFAULT_STOR_CALC_SAV_STEPS = 20;
    public static final int DEFAULT_INDUCED_SURCHARGE_MAX_ITERATIONS = 50;
    public static final boolean DEFAULT_SAVE_RELEASE_TO_GUIDE_CURVE = false;
    public static final boolean DEFAULT_NO_SYS_HYDRO_ROUTING_STEPS = false;
    
    /**
     * Unlike the public defaults these are neither final nor visible outside the class; the field
     * initializers and resetROCDefaults read whatever value they hold at that moment.
     */
    private static boolean DEFAULT_CONSIDER_ROC = true;
    private static boolean DEFAULT_USE_LOOK_AHEAD = true;
    private static boolean DEFAULT_ITERATE_NON_CONSTANT_ROC = true;
    private static double DEFAULT_MIN_LOOK_AHEAD_DAYS = 3;
    private static double DEFAULT_MAX_LOOK_AHEAD_DAYS = 14;
    private static int DEFAULT_MAX_ITER_NON_CONST_ROC = 20;
    private static double DEFAULT_FLOW_TOL = 1.e-6;
    private static double DEFAULT_STOR_TOL = 1.e-6;

    private boolean _considerROC = DEFAULT_CONSIDER_ROC;
    private boolean _useLookAhead = DEFAULT_USE_LOOK_AHEAD;
    private boolean _iterateNonConstantROC = DEFAULT_ITERATE_NON_CONSTANT_ROC;
    private double _minLookAheadDays = DEFAULT_MIN_LOOK_AHEAD_DAYS;
    private double _maxLookAheadDays = DEFAULT_MAX_LOOK_AHEAD_DAYS;
    private int _maxIterNonConstROC = DEFAULT_MAX_ITER_NON_CONST_ROC;
    private double _flowTol = DEFAULT_FLOW_TOL;
    private double _storTol = DEFAULT_STOR_TOL;
    
    /**
     * Both flags start false, one explicitly and one by Java's default for boolean fields, and
     * setDefaults clears both again.
     */
    private boolean _invalidGVisError = false;

    private boolean _iterateRulesAndUncontrolledFlowsTogether;

    /**
     * Restores the pass count, the storage tolerance and step counts, and the four boolean flags;
     * the ROC group and _inducedSurchargeMaxIterations keep their current values.
     */
    public void setDefaults ()
    {
        minComputePasses = DEFAULT_MIN_COMPUTE_PASSES;
        storCalcErrTolFac = DEFAULT_STOR_CALC_ERR_TOL_FAC;
        storCalcSubSteps = DEFAULT_STOR_CALC_SUB_STEPS;
        storCalcSavSteps = DEFAULT_STOR_CALC_SAV_STEPS;
        _saveReleaseToGuideCurve = DEFAULT_SAVE_RELEASE_TO_GUIDE_CURVE;
        _noSysHydroRoutingSteps = DEFAULT_NO_SYS_HYDRO_ROUTING_STEPS;
        _invalidGVisError = false;
        _iterateRulesAndUncontrolledFlowsTogether = false;
    }
    
    public int getDefaultMinComputePasses()
    {
        return DEFAULT_MIN_COMPUTE_PASSES;
    }
    public int getMinComputePasses()
    {
        return minComputePasses;
    }
    public void setMinComputePasses(int minComputePasses)
    {
        // Zero or negative counts are ignored, so setMinComputePasses(0) leaves the current value,
        // 2 if never changed.
        if(minComputePasses <= 0) return;
        this.minComputePasses = minComputePasses;
    }
    public double getDefaultStorCalcErrTolFac()
    {
        return DEFAULT_STOR_CALC_ERR_TOL_FAC;
    }
    public double getStorCalcErrTolFac()
    {
        return storCalcErrTolFac;
    }
    public void setStorCalcErrTolFac(double storCalcErrTolFac)
    {
        // A non-positive factor is ignored rather than stored; e.g. passing 0.0 keeps 1e-5 if
        // nothing else was set.
        if(storCalcErrTolFac <= 0.) return;
        this.storCalcErrTolFac = storCalcErrTolFac;
    }
    public int getDefaultStorCalcSavSteps()
    {
        return DEFAULT_STOR_CALC_SAV_STEPS;
    }
    public int getStorCalcSavSteps()
    {
        return storCalcSavSteps;
    }
    public void setStorCalcSavSteps(int storCalcSavSteps)
    {
        // Unlike the neighbouring setters this one clamps instead of ignoring: -5 or 0 is stored
        // as 1.
        if(storCalcSavSteps <= 0) storCalcSavSteps = 1;
        this.storCalcSavSteps = storCalcSavSteps;
    }
    public int getDefaultStorCalcSubSteps()
    {
        return DEFAULT_STOR_CALC_SUB_STEPS;
    }
    public int getStorCalcSubSteps()
    {
        return storCalcSubSteps;
    }
    public void setStorCalcSubSteps(int storCalcSubSteps)
    {
        // Values below 2 are dropped, so passing 1 leaves the previous count (200 by default) in
        // place.
        if(storCalcSubSteps < 2) return;
        this.storCalcSubSteps = storCalcSubSteps;
    }
    public boolean saveReleaseToGuideCurve() {
        return _saveReleaseToGuideCurve;
    }

    public void setSaveReleaseToGuideCurve(boolean saveRelease) {
        this._saveReleaseToGuideCurve = saveRelease;
    }
    public void setNoSysHydroRoutingSteps(boolean enabled)
    {
    	_noSysHydroRoutingSteps = enabled;
    }
    public boolean noSysHydroRoutingSteps()
    {
    	return _noSysHydroRoutingSteps;
    }
    /**
     * Restores only the eight ROC and look-ahead fields; their setters check no ranges, so a
     * minimum above the maximum or a negative tolerance is stored as given.
     */
    public void resetROCDefaults() {
    	_considerROC = DEFAULT_CONSIDER_ROC;
    	_useLookAhead = DEFAULT_USE_LOOK_AHEAD;
    	_iterateNonConstantROC = DEFAULT_ITERATE_NON_CONSTANT_ROC;
    	_minLookAheadDays = DEFAULT_MIN_LOOK_AHEAD_DAYS;
    	_maxLookAheadDays = DEFAULT_MAX_LOOK_AHEAD_DAYS;
    	_maxIterNonConstROC = DEFAULT_MAX_ITER_NON_CONST_ROC;
    	_flowTol = DEFAULT_FLOW_TOL;
    	_storTol = DEFAULT_STOR_TOL;
    }
    
    public boolean getConsiderROC() {
    	return _considerROC;
    }
    public void setConsiderROC(boolean considerROC) {
    	_considerROC = considerROC;
    }
    
    public boolean getUseLookAhead() {
    	return _useLookAhead;
    }
    public void setUseLookAhead(boolean useLookAhead) {
    	_useLookAhead = useLookAhead;
    }
    
    public boolean getIterateNonConstantROC() {
    	return _iterateNonConstantROC;
    }
    public void setIterateNonConstantROC(boolean iterateNonConstantROC) {
    	_iterateNonConstantROC = iterateNonConstantROC;
    }
    
    public double getMinLookAheadDays() {
    	return _minLookAheadDays;
    }
    public void setMinLookAheadDays(double minDays) {
    	_minLookAheadDays = minDays;
    }
    
    public double getMaxLookAheadDays() {
    	return _maxLookAheadDays;
    }
    public void setMaxLookAheadDays(double maxDays) {
    	_maxLookAheadDays = maxDays;
    }
    
    public int getMaxIterNonConstROC() {
    	return _maxIterNonConstROC;
    }
    public void setMaxIterNonConstROC(int maxIterations) {
    	_maxIterNonConstROC = maxIterations;
    }
    
    public double getFlowTol() {
    	return _flowTol;
    }
    public void setFlowTol(double flowTol) {
    	_flowTol = flowTol;
    }
    
    public double getStorTol() {
    	return _storTol;
    }
    public void setStorTol(double storTol) {
    	_storTol = storTol;
    }
    
    /**
     * No bounds check here: zero or negative counts are stored as given.
     */
    public void setInducedSurchargeMaxIterations(int maxIterations) {
    	_inducedSurchargeMaxIterations = maxIterations;
    }
    public int getInducedSurchargeMaxIterations() {
    	return _inducedSurchargeMaxIterations;
    }
    
    public boolean invalidGlobalVariableIsError() {
    	return _invalidGVisError;
    }
    
    public void setInvalidGlobalVariableIsError(boolean isError) {
    	_invalidGVisError = isError;
    }

    /**
     * set alternative to iterate rule and flow together or separately.
     *
     * @param toggle boolean
     */
    public void setIterateRulesAndUncontrolledFlowsTogether(boolean toggle) {
        _iterateRulesAndUncontrolledFlowsTogether = toggle;
    }

    public boolean getIterateRulesAndUncontrolledFlowsTogether() {
        return _iterateRulesAndUncontrolledFlowsTogether;
    }

    /**
     * writes the compute options as attributes of the report element
	 * @param settings report settings
	 * @param e element that receives the values
	 */
	@Override
	public void outputReport(AltInputReportSettings settings, Element e) {
		// Only these values reach the report; storCalcSavSteps, the iteration limits and the ROC
		// and look-ahead fields are not written.
		e.setAttribute("Minimum_Number_of_Compute_Passes", Integer.toString(minComputePasses));
		
		e.setAttribute("Error_Tolorance_Factor_for_Storage_Calculation", Double.toString(storCalcErrTolFac));
		
		e.setAttribute("Max_sub-steps_for_Storage_Calculation", Integer.toString(storCalcSubSteps));
		
		e.setAttribute("Save_Release_to_Guide_Curve_DSS", Boolean.toString(saveReleaseToGuideCurve()));

		e.setAttribute("No_Sys_Hydro_Routing_Steps", Boolean.toString(noSysHydroRoutingSteps()));
		
		
		e.setAttribute("Invalid_GobalVariable_is_Error", Boolean.toString(invalidGlobalVariableIsError()));

        e.setAttribute(
            "Iterate_Rules_And_Flows_Together", Boolean.toString(getIterateRulesAndUncontrolledFlowsTogether()));

		// Boolean.getBoolean reads the JVM system property computeTesting, not the application
		// properties; the attribute is added only when that property equals true, ignoring case,
		// and the properties object is non-null.
		HECProperties properties = ClientApp.app().getProperties();
		if(properties != null && Boolean.getBoolean("computeTesting"))
		{
			e.setAttribute("Enable_Compute_Testing_Options", properties.getProp("computeTestingEnabled"));
		}
	}
}
