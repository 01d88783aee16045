package hec.rss.model.rs4engine;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SimplexSolverTest {

	/** J026: the demo's two-variable problem, as SimplexSolver.main builds it. */
	@Test
	void demoProblemLeavesAZeroArtificialAndReportsRedundantConstraints() {
		LinearSystemData data = new LinearSystemData(new double[] {+1, -1}, new double[] {1, -1, 1, 0},
				new double[] {1, 1});
		SimplexSolver solver = new SimplexSolver(data);

		assertTrue(Double.isNaN(solver.maximize()));
		assertEquals(SimplexSolver.State.CONSTRAINTS_REDUNDANT, solver.getState());
	}

	/** Both rows need artificials, which the first phase pivots out through the basis inverse. */
	@Test
	void artificialsArePivotedOutToTheSinglePointOfTwoEqualities() {
		LinearSystemData data = new LinearSystemData(new double[] {1, 2}, new double[] {1, 1, 1, -1},
				new double[] {4, 2});
		SimplexSolver solver = new SimplexSolver(data);

		assertEquals(5.0, solver.maximize(), 1e-12);
		assertEquals(SimplexSolver.State.OPTIMUM_UNIQUE, solver.getState());
		assertArrayEquals(new double[] {3, 1}, solver.getColValues(), 1e-12);
	}
}
