/*
 * Supplies a parameter value for one time step by reading the run network's state variable that
 * the setting refers to.
 */
package hec.rss.wq.model;

import hec.model.RunTimeWindow;
import hec.model.TSRecord;
import hec.rss.model.RssRun;
import hec.rss.model.StateVariable;
import hec.rss.wq.messages.WqMessages;
import hec.wqenginecore.StateVariableIdentifier;
import hec.wqenginecore.WQException;
import hec.wqenginecore.WQParamTimeVarData;
import hec.wqenginecore.parameter.ParameterSetting;
import hec.wqengineimpl.parameter.WQParameterSettingStateVariableValue;

import mil.army.usace.hec.metadata.constants.NumericalConstants;

import rma.services.annotations.ServiceProvider;

@ServiceProvider(service = WQParameterProcessor.class, path = "wq/parameter/timeseries/stateVariable")
public final class WQParameterStateVariableProcessor implements WQParameterProcessor<WQParameterSettingStateVariableValue> {

    /**
     * Looks up the state variable by the identifier's index and returns its time-series value at
     * the step index. A missing identifier or state variable throws WQException naming both
     * parameter names. An invalid stored value prints a run warning and returns null, so callers
     * must handle null. parameterSetting, timeWindow and finalTimeStep are not used.
     */
    @Override
    public final Double processParameter(ParameterSetting parameterSetting, WQParameterSettingStateVariableValue parameterData, RunTimeWindow timeWindow, int index, int finalTimeStep, WQRun run, WQParamTimeVarData param, String paramName) throws WQException {
        Double parameter = null;
        RssRun rssRun = run.getRssRun();
        StateVariableIdentifier identifier = (StateVariableIdentifier) parameterData.getValue();
        if (identifier == null) {
            throw new WQException(WqMessages.getMessages("WQRun.Param.DataSource.Error").format(new Object[]{param.paramName, paramName}));
        }
        StateVariable stateVar = rssRun.getNetwork().getStateVariable(identifier.getIndex());
        if (stateVar == null) {
            throw new WQException(WqMessages.getMessages("WQRun.Param.DataSource.Error").format(new Object[]{param.paramName, paramName}));
        }

        TSRecord tsData = stateVar.getTimeSeries();
        double value = tsData.getValue(index);
        if (NumericalConstants.isValidValue(value)) {
            parameter = value;
        } else {
            rssRun.printWarningMessage(WqMessages.getMessages("WQRun.Param.Value.Warning").format(new Object[]{param.paramName, paramName}));
        }
        return parameter;
    }
}
