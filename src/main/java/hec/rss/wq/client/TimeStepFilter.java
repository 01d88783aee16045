/*
 * Accepts every time step except the TIME_STEP_UNDEFINED and TIME_STEP_ALL constants, which are
 * matched by identity.
 */
package hec.rss.wq.client;

import hec.rss.model.TimeStepUtil;

final class TimeStepFilter implements TimeStepUtil.Filter
{				
	@Override
	public final boolean accept(TimeStepUtil timeStep)
	{
		if((timeStep == TimeStepUtil.TIME_STEP_UNDEFINED)
		||(timeStep == TimeStepUtil.TIME_STEP_ALL))
		{
			return false;
		}
		
		return true;
	}
}
