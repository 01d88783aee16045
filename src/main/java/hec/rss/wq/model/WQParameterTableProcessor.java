/*
 * Supplies a parameter value for one time step by interpolating a seasonal-variation table.
 */
package hec.rss.wq.model;

import hec.model.RunTimeWindow;
import hec.rss.model.RssRun;
import hec.rss.wq.messages.WqMessages;
import hec.wqenginecore.SeasonalVariationData;
import hec.wqenginecore.WQException;
import hec.wqenginecore.WQParamTimeVarData;
import hec.wqenginecore.parameter.ParameterSetting;
import hec.wqengineimpl.parameter.WQParameterSettingSeasonalVariationValue;

import mil.army.usace.hec.metadata.constants.NumericalConstants;

import rma.services.annotations.ServiceProvider;

@ServiceProvider(service = WQParameterProcessor.class, path = "wq/parameter/table/seasonalVariation")
public class WQParameterTableProcessor implements WQParameterProcessor<WQParameterSettingSeasonalVariationValue> {

    /**
     * Interpolates the seasonal table at the step index within the run time window. A missing
     * table throws WQException naming both parameter names. An invalid interpolated value prints a
     * run warning and returns null rather than ending the run. parameterSetting and finalTimestep
     * are not used.
     */
    @Override
    public Double processParameter(ParameterSetting parameterSetting, WQParameterSettingSeasonalVariationValue parameterData, RunTimeWindow timeWindow, int index, int finalTimestep, WQRun run, WQParamTimeVarData param, String paramName) throws WQException {
        Double parameter = null;
        RssRun rssRun = run.getRssRun();
        SeasonalVariationData currentValue = (SeasonalVariationData) parameterData.getValue();
        if (currentValue == null) {
            throw new WQException(WqMessages.getMessages("WQRun.Param.DataSource.Error").format(new Object[]{param.paramName, paramName}));
        }
        double value = currentValue.getInterpolatedValue(timeWindow, index);
        if (NumericalConstants.isValidValue(value)) {
            parameter = value;
        } else {
            rssRun.printWarningMessage(WqMessages.getMessages("WQRun.Param.Value.Warning").format(new Object[]{param.paramName, paramName}));
        }
        return parameter;
    }
}
