/*
 * Turns one time-varying parameter setting of a WQ parameter set into the parameter's value for a
 * step of the run; one implementation per kind of setting value V (state variable, seasonal table).
 */
package hec.rss.wq.model;

import hec.model.RunTimeWindow;
import hec.wqenginecore.WQException;
import hec.wqenginecore.WQParamTimeVarData;
import hec.wqenginecore.parameter.ParameterSetting;

public interface WQParameterProcessor<V>
{
    /**
     * The value of the parameter at step index of the window (finalTimeStep being the last step),
     * or null when the setting gives none; fails with a WQException when its data can't be had.
     */
    Double processParameter(ParameterSetting parameterSetting, V parameterData, RunTimeWindow timeWindow, int index,
            int finalTimeStep, WQRun run, WQParamTimeVarData param, String paramName) throws WQException;
}
