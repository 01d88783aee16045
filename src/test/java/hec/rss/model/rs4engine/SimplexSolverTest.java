package hec.rss.model.rs4engine;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class SimplexSolverTest {

	/**
	 * The demo's problem, as SimplexSolver.main builds it (max x1-x2 with x1-x2=1, x1=1): the
	 * first phase leaves an artificial basic at 0, which is pivoted out; the optimum is 1 at (1,0).
	 */
	@Test
	void demoProblemPivotsOutAZeroArtificialAndFindsItsOptimum() {
		LinearSystemData data = new LinearSystemData(new double[] {+1, -1}, new double[] {1, -1, 1, 0},
				new double[] {1, 1});
		SimplexSolver solver = new SimplexSolver(data);

		assertEquals(1.0, solver.maximize(), 1e-12);
		assertEquals(SimplexSolver.State.OPTIMUM_UNIQUE, solver.getState());
		assertArrayEquals(new double[] {1, 0}, solver.getColValues(), 1e-12);
	}

	/** max and min of 3x+2y with x+y<=4 and x+3y<=6 (slacks as the last two columns): 12 at (4,0) and 0 at (0,0) */
	@Test
	void maximizeAndMinimizeFindTheirOptima() {
		LinearSystemData data = new LinearSystemData(new double[] {3, 2, 0, 0}, new double[] {1, 1, 1, 0, 1, 3, 0, 1},
				new double[] {4, 6});
		SimplexSolver max = new SimplexSolver(data);
		assertEquals(12.0, max.maximize(), 1e-12);
		assertArrayEquals(new double[] {4, 0, 0, 2}, max.getColValues(), 1e-12);
		assertEquals(0.0, new SimplexSolver(data).minimize(), 1e-12);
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
