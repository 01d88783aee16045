/*
 * Accepts every time step except the TIME_STEP_UNDEFINED constant, compared by reference.
 */
package hec.rss.model;

public final class TimeStepDefinedFilter implements TimeStepUtil.Filter {

  @Override
  public final boolean accept(TimeStepUtil timeStep) {
    return timeStep != TimeStepUtil.TIME_STEP_UNDEFINED;
  }
}
