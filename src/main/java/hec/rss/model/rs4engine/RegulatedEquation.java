/*
 * Extends RowBuilder with one evaluated value per row. updateRows lets the base class update its
 * rows, then updateValues evaluates each row index at the time step through the subclass's
 * evaluate and multiplies the result by factor. The value array stays null until the first update.
 */
package hec.rss.model.rs4engine;

import hec.model.RunTimeStep;

/**
 * Row builder whose values are evaluated per row for a RunTimeStep and scaled
 * by a factor.
 */
public abstract class RegulatedEquation extends RowBuilder {

  /**
   * Multiplies every evaluated value; with the default 0, every value is 0 until setFactor
   * supplies another.
   */
  private double factor;
  /**
   * Null until the first updateValues; getValues returns this array itself.
   */
  private double[] values;

  /**
   * Create a new RegulatedEquation.
   *
   * @param rowCnt number of rows
   * @param initFact initial factor applied to the output value
   */
  public RegulatedEquation(int rowCnt, double initFact) {
    super(rowCnt);
    this.setFactor(initFact);
  }

  /**
   * Create a new RegulatedEquation. Sets the initial factor to 0.
   *
   * @param rowCnt number of rows
   */
  public RegulatedEquation(int rowCnt) {
    this(rowCnt, 0);
  }

  /**
   * Create a new RegulatedEquation. Sets the row count to 0 and the initial
   * factor to 0.
   */
  public RegulatedEquation() {
    this(0);
  }

  /**
   * @return the factor applied to the values passed by the rows
   */
  public double getFactor() {
    return factor;
  }

  /**
   * @param val the factor applied to the values passed by the rows
   */
  public void setFactor(double val) {
    this.factor = val;
  }

  /**
   * @return the evaluated values
   */
  public double[] getValues() {
    return values;
  }

  /**
   * @param index the index
   * @return the evaluated value at the index
   */
  public double getValue(int index) {
    return values[index];
  }

  /**
   * Returns the value in the RunTimeStep for the index in question.
   *
   * @param index the requested index in the values that this Equation
   * represents
   * @param time the time window
   * @return the unscaled value
   */
  protected abstract double evaluate(int index, RunTimeStep time);

  public void updateValues(RunTimeStep time) {
    final int rows = this.getRowCount();
// initialize array
    if (this.getValues() == null || this.getValues().length != rows) {
      // Reallocated only when missing or when the row count has changed; otherwise it is reused,
      // so an array returned earlier by getValues sees later updates.
      this.values = new double[rows];
    }

// fill array
    for (int i = 0; i < rows; i++) {
      // With evaluate returning 4 and factor 0.5, the stored value is 2.
      this.values[i] = this.evaluate(i, time) * this.getFactor();
    }
  }

  @Override
  public void updateRows(RunTimeStep time) {
    // Rows are updated first, then values are recomputed for the same time step.
    super.updateRows(time);
    updateValues(time);
  }
}
