/*
 * Fills a LinearSystem row by row from lists of RowBuilder. Each builder contributes getRowCount
 * consecutive rows in list order, writing its sparse coefficients by column index and the row
 * constant as the right-hand side. Forward entries write everything. Backward entries write
 * coefficients only for builders whose isInitialized is true and right-hand sides only for those
 * whose isDirty is true.
 */
package hec.rss.model.rs4engine;

import java.util.List;

/**
 * Linear system assembled from the rows of routing rule builders.
 */
public class RoutingAssembler extends LinearSystem {

  public RoutingAssembler(int rows, int cols) {
    super(rows, cols);
  }

  public RoutingAssembler(double[] rhs, double[] coeffs) {
    super(rhs, coeffs);
  }

  /**
   * Add all forward routing logic to this Routing System. This sets the
   * coefficients and right-hand sides of every row.
   *
   * @param rules forward routing rule builders
   */
  public void addForwardEntries(List<? extends RowBuilder> rules) {
    addEntries(rules, true);
  }

  /**
   * Add any backward routing logic to this Routing System. Coefficients are
   * set only for initialized builders, right-hand sides only for dirty ones.
   *
   * @param rules backward routing rule builders
   */
  public void addBackwardEntries(List<? extends RowBuilder> rules) {
    addEntries(rules, false);
  }

  /**
   * Update the coefficients & right-hand sides of this system's equations from
   * the set of provided rows. No allocations are done.
   *
   * @param rules equation builders
   * @param fullAdd if true, update all equations; if false update coefficients
   * of initialized builders and right-hand sides of dirty builders only
   */
  private void addEntries(List<? extends RowBuilder> rules, boolean fullAdd) {
    int rule_cnt = rules.size();
    // The row counter runs across all builders: a builder with 2 rows followed by one with 3 fills
    // rows 0 and 1, then rows 2 to 4.
    int row = 0;
    for (int i = 0; i < rule_cnt; i++) {
      RowBuilder ruler = rules.get(i);
      boolean isInit = ruler.isInitialized();
      boolean isChange = ruler.isDirty();
      int row_cnt = ruler.getRowCount();
      for (int j = 0; j < row_cnt; j++) {
        LinearRow col = ruler.getRow(j);
        int[] ind = col.getIndices();
        double[] cof = col.getValues();

        // Rows whose index and value arrays differ in length are left as they were.
        if (ind.length == cof.length) {
          int col_cnt = ind.length;
          if (fullAdd || isInit) {
            for (int k = 0; k < col_cnt; k++) {
              // Only the listed columns are written; entries in other columns keep their earlier
              // values.
              this.setEntry(row, ind[k], cof[k]);
            }
          }
          if (fullAdd || isChange) {
            this.setRhsEntry(row, col.getConstant());
          }
        }
        // Advances for every row, skipped ones too, so later rows keep their positions.
        row++;
      }
    }
  }
}
