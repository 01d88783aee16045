/*
 * A matrix read row by row: its column count and its row-major entries.
 */
package hec.rss.model.rs4engine;

public interface RowMatrix {

	int getColCount();

	double[] getMatrix();
}
