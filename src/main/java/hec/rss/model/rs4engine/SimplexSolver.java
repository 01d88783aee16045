/*
 * Solves a linear program stored in a LinearSystemData with a basis-inverse simplex method.
 * getFirst holds the objective, getSecond the row-major constraint matrix and getThird the
 * right-hand side. initializeBasis picks a starting basis from columns that are nonzero in a
 * single row and adds artificial row variables where no column fits. A first simplexIterate pass
 * then drives those artificials out, and optimize reruns simplexIterate on the real objective.
 * Every basis change goes through refreshBasis, which rebuilds the inverse, then the values, then
 * the dual vector, then the reduced costs; each step reads the arrays the step before it wrote.
 * The state field records each outcome and controls both later initialization and
 * getObjectiveValue.
 */
package hec.rss.model.rs4engine;

import java.util.Arrays;

import rma.lang.RmaMath;

public final class SimplexSolver
{
	/**
	 * Where the set-up of the basis and the iteration ended.
	 */
	public enum State {
		INITIAL,
		CANONICAL,
		BASIS_SIZE_ERROR,
		BASIS_DEGENERATE,
		BASIS_UNFEASIBLE,
		CONSTRAINTS_REDUNDANT,
		CONSTRAINTS_UNFEASIBLE,
		OPTIMUM_UNIQUE,
		OPTIMUM_BOUND_SET,
		OPTIMUM_UNBOUND_SET,
		OPTIMUM_INFINITE,
		EXCEEDED_MAXCNT
	}

	private LinearSystemData problem;
	/**
	 * One flag per constraint row; true marks that row's artificial variable as basic.
	 */
	private boolean[] rowBasic;
	private boolean[] colBasic;
	/**
	 * Row-major m by m buffer that first receives the basis columns and is then read as the
	 * inverse. Its row k belongs to the k-th basic variable, counting basic columns in index order
	 * and then basic artificials in row order.
	 */
	private double[] basisInverse;
	private double[] rowValues;
	private double[] colValues;
	/**
	 * Its length is what getRowCount reports, just as the length of reducedCosts is what
	 * getColumnCount reports.
	 */
	private double[] dualVector;
	private double[] reducedCosts;
	private SimplexSolver.State state;
	
	/**
	 * Leaves every array null, so the count getters would throw until copy fills all fields right
	 * after construction.
	 */
	SimplexSolver() {
	}
	
	/**
	 * Takes n columns from the objective length and m rows from the right-hand side length. The
	 * state starts at INITIAL, so the first optimize builds a basis.
	 */
	SimplexSolver(LinearSystemData problem) 
	{
		final int columnCount = problem.getFirstLength();
		final int rowCount = problem.getThirdLength();
		
		this.problem = problem;
		this.rowBasic = new boolean[rowCount];
		this.colBasic = new boolean[columnCount];
		this.basisInverse = new double[rowCount * rowCount];
		this.rowValues = new double[rowCount];
		this.colValues = new double[columnCount];
		this.dualVector = new double[rowCount];
		this.reducedCosts = new double[columnCount];
		this.state = SimplexSolver.State.INITIAL;
	}
	
	/**
	 * Every array is copied so the copy can pivot independently, but the LinearSystemData is
	 * shared.
	 */
	public static SimplexSolver copy(SimplexSolver solver) {
		SimplexSolver obj = new SimplexSolver();
		
		obj.problem = solver.problem;
		obj.rowBasic = solver.rowBasic == null ? null : Arrays.copyOf(solver.rowBasic, solver.rowBasic.length);
		obj.colBasic = solver.colBasic == null ? null : Arrays.copyOf(solver.colBasic, solver.colBasic.length);
		obj.basisInverse = solver.basisInverse == null ? null : Arrays.copyOf(solver.basisInverse, solver.basisInverse.length);
		obj.rowValues =  solver.rowValues == null ? null : Arrays.copyOf(solver.rowValues, solver.rowValues.length);
		obj.colValues =  solver.colValues == null ? null : Arrays.copyOf(solver.colValues, solver.colValues.length);
		obj.dualVector =  solver.dualVector == null ? null : Arrays.copyOf(solver.dualVector, solver.dualVector.length);
		obj.reducedCosts =  solver.reducedCosts == null ? null : Arrays.copyOf(solver.reducedCosts, solver.reducedCosts.length);
		obj.state = solver.state;
		
		return obj;
	}
	
	public final LinearSystemData getProblem() {
		return problem;
	}
	
	public final boolean[] getColBasic() {
		return colBasic;
	}
	
	public final boolean[] getRowBasic() {
		return rowBasic;
	}
	
	/**
	 * Adopts the given column flags without copying, so later pivots write into the caller's
	 * array. It clears all artificial flags before the check.
	 */
	public final boolean solveColumns(boolean[] colBasic) {
		boolean[] rowBasic = this.rowBasic;
		Arrays.fill(rowBasic, false);
		return setBasisAndCheck(colBasic, rowBasic, false);
	}
	
	public final boolean solveColumnsAndRows(boolean[] colBasic, boolean[] rowBasic) {
		return setBasisAndCheck(colBasic, rowBasic, true);
	}

	private boolean setBasisAndCheck(boolean[] colBasic, boolean[] rowBasic, boolean includeRows) {
		this.colBasic = colBasic;
		this.rowBasic = rowBasic;
		return checkCanonical(includeRows);
	}

	public final int getColumnCount() {
		return reducedCosts.length;
	}
	
	public final int getRowCount() {
		return dualVector.length;
	}
	
	public final double[] getColValues() {
		return colValues;
	}
	
	public final SimplexSolver.State getState() {
		return state;
	}
	
	public final double[] getDualVector() {
		return dualVector;
	}
	
	public final double[] getReducedCosts() {
		return reducedCosts;
	}

	/**
	 * Artificial flags are counted only when includeRows is set.
	 */
	private int countBasic(boolean includeRows) 
	{
		int cnt = 0;
		
		final int columnCount = getColumnCount();
		for (int c = 0; c < columnCount; c ++) {
			if (colBasic[c]) {
				++cnt;
			}
		}
		if (includeRows) {
			final int rowCount = getRowCount();
			for (int r = 0; r < rowCount; r ++) {
				if (rowBasic[r]) {
					++cnt;
				}
			}
		}
		
		return cnt;
	}
	
	/**
	 * Writes basic column c of the constraint matrix into basis column ti. For example, with
	 * colBasic {false, true, true}, matrix columns 1 and 2 become basis columns 0 and 1.
	 */
	private boolean buildBasisInverse(boolean includeRows) 
	{
		final int dim = getRowCount();
		final int n = getColumnCount();
		final int m = getRowCount();

		// collect the columns of basic primal variables from the 
		// constraint matrix into the basis matrix 
		double[] matrix = problem.getSecond();
		double[] target = this.basisInverse;
		int ti = 0;
		
		for (int c = 0; c < n; c ++) 
		{
			if (colBasic[c]) 
			{
				for (int r = 0; r < m; r ++) 
				{
					int tpos = ti + r * m;
					
					target[tpos] = matrix[r * n + c];
				}
				++ti;
			}
		}
		
		// append unit vectors for artificial variables 
		if (includeRows) 
		{
			matrix = problem.getThird();
			final double aval = 1.0;
			
			for (int r = 0; r < m; r ++) 
			{
				if (rowBasic[r]) 
				{
					// The unit vector takes the sign of the row's right-hand side, so an
					// artificial standing alone in its row gets the value |b_r|.
					final double sgn = matrix[r] >= 0.0 ? + aval : -aval;
					
					for (int tr = 0; tr < m; tr ++) 
					{
						int tpos = ti + tr * m;
						if (tr == r) 
						{
							target[tpos] = sgn;
						}
						else 
						{
							target[tpos] = 0.0;
						}
					}
					++ti;
				}
			}
		}
		
		// A rank below m sets BASIS_DEGENERATE and skips inversion; otherwise the boolean from
		// RmaMath.invertMatrix is returned.
		if (RmaMath.matRank(basisInverse, dim, dim) != dim) 
		{
			final SimplexSolver.State state = SimplexSolver.State.BASIS_DEGENERATE;
			SimplexSolver owner = SimplexSolver.this;
			owner.state = state;
			return false;
		}
		
		return RmaMath.invertMatrix(target);
	}
	
	/**
	 * Returns true and sets CANONICAL only when the basis has exactly m members, inverts, and
	 * holds no negative value. A rank failure has already set BASIS_DEGENERATE; a failed inversion
	 * leaves the state as it was.
	 */
	private boolean checkCanonical(boolean includeRow) 
	{
		boolean ret = false;
		// The size is checked before building because buildBasisInverse writes one basis column
		// per flag. More than m flags would index past the m by m buffer, and fewer would leave
		// stale columns.
		final int rowCount = getRowCount();
		
		// ensure number of basics matches problem size 
		if (countBasic(includeRow) != rowCount) 
		{
			final SimplexSolver.State state = SimplexSolver.State.BASIS_SIZE_ERROR;
			SimplexSolver owner = SimplexSolver.this;
			owner.state = state;
		}
		
		// ensure feasibility of basic variables 
		else if (!refreshBasis(includeRow)) 
		{
			// basis could not be refreshed 
		}
		else if (checkFeasible(includeRow)) 
		{
			final SimplexSolver.State state = SimplexSolver.State.CANONICAL;
			SimplexSolver owner = SimplexSolver.this;
			owner.state = state;
			ret = true;
		}
		
		return(ret);
	}
	
	/**
	 * Zero passes and only a strictly negative value fails. Non-basic entries hold 0 after
	 * computeValues, so in effect only basic values are tested.
	 */
	private boolean checkFeasible(boolean includeRow) 
	{
		final int n = getColumnCount();
		final int nr = getRowCount();
		
		for (int c = 0; c < n; c ++) 
		{
			if (colValues[c] < 0.0) 
			{
				final SimplexSolver.State state = SimplexSolver.State.BASIS_UNFEASIBLE;
				SimplexSolver owner = SimplexSolver.this;
				owner.state = state;
				return false;
			}
		}
		if (includeRow) 
		{
			for (int r = 0; r < nr; r ++) 
			{
				if (rowValues[r] < 0.0) 
				{
					final SimplexSolver.State state = SimplexSolver.State.BASIS_UNFEASIBLE;
					SimplexSolver owner = SimplexSolver.this;
					owner.state = state;
					return false;
				}
			}
		}
		
		return true;
	}
	
	private void computeValues(boolean includeRows) 
	{
		// compute values of free variables 
		final int m = getColumnCount();
		final int nr = getRowCount();
		final double[] rhs = problem.getThird();
		
		// The basic variable at position ti takes row ti of the inverse times the right-hand side;
		// non-basic entries get 0. ti carries on from the columns into the artificials, matching
		// the buildBasisInverse layout.
		int ti = 0;
		for (int c = 0; c < m; c ++) 
		{
			double val = 0.0;
			
			if (colBasic[c]) 
			{
				for (int r = 0; r < nr; r ++) 
				{
					val += basisInverse[r + ti * nr] * rhs[r];
				}
				
				++ti;
			}
			
			colValues[c] = val;
		}
		
		// compute values of artificial variables 
		if (includeRows) 
		{
			for (int r = 0; r < nr; r ++) 
			{
				double val = 0.0;
				
				if (rowBasic[r]) 
				{
					for (int tr = 0; tr < nr; tr ++) 
					{
						val += basisInverse[tr + ti * nr] * rhs[tr];
					}
					
					++ti;
				}
				
				rowValues[r] = val;
			}
		}
	}
	
	/**
	 * Without artificials, dual[r] is the sum over basic columns of obj[c] times inverse[k][r],
	 * that is, the objective costs of the basis times the inverse.
	 */
	private void computeDualVector(boolean includeRows) 
	{
		final int m = getColumnCount();
		final int nr = getRowCount();
		final double[] obj = problem.getFirst();
		
		// initialize dual vector to zero 
		Arrays.fill(dualVector, 0.0);
		
		// sum contribution from each basic primal variable; 
		// when artificial variables are included only they 
		// contribute, each with a unit cost 
		
		int ti = 0;
		for (int c = 0; c < m; c ++) 
		{
			if (colBasic[c]) 
			{
				if (!includeRows) 
				{
					// add contribution to each row entry from the basis 
					for (int r = 0; r < nr; r ++) 
					{
						dualVector[r] += basisInverse[r + ti * nr] * obj[c];
					}
				}
				
				// ti still advances over basic columns in the artificial pass, so the artificials'
				// inverse rows are found at the right offset.
				++ti;
			}
		}
		
		if (includeRows) 
		{
			for (int r = 0; r < nr; r ++) 
			{
				if (rowBasic[r]) 
				{
					for (int tr = 0; tr < nr; tr ++) 
					{
						dualVector[tr] += basisInverse[tr + ti * nr];
					}
					
					++ti;
				}
			}
		}
	}
	
	/**
	 * A non-basic column's reduced cost is its cost (0 when artificials are included) minus the
	 * dual vector dotted with its constraint column; basic columns get 0. Example: cost 1, dual
	 * {2, 0} and column {1, 1} give 1 - 2 = -1.
	 */
	private void computeReducedCosts(boolean includeRows) 
	{
		final int m = getColumnCount();
		final int nr = getRowCount();

		final double[] obj = problem.getFirst();
		final double[] system = problem.getSecond();
		
		// compute reduced costs for non-basic columns 
		for (int c = 0; c < m; c ++) 
		{
			double sum;

			if (colBasic[c]) 
			{
				sum = 0;
			}
			else 
			{
				if (includeRows) 
				{
					sum = 0;
				}
				else 
				{
					sum = obj[c];
				}
				for (int r = 0; r < nr; r ++) 
				{
					sum -= dualVector[r] * system[r * m + c];
				}
			}

			reducedCosts[c] = sum;
		}
	}
	/**
	 * If the inverse cannot be built, values, duals and reduced costs keep their previous
	 * contents.
	 */
	private boolean refreshBasis(boolean includeRow)
	{
		boolean ret = false;
		
		if (buildBasisInverse(includeRow)) 
		{
			computeValues(includeRow);
			computeDualVector(includeRow);
			computeReducedCosts(includeRow);

			ret = true;
		}
		
		return ret;
	}

	public final double maximize() {
		return optimize(-1);
	}
	
	public final double minimize() {
		return optimize(+1);
	}
	
	/**
	 * When initializeBasis fails, the error state stays and getObjectiveValue gives NaN. When it
	 * returns true without rebuilding, the iteration continues from the basis already in place.
	 */
	private double optimize(int sgn) 
	{
		if (initializeBasis()) {
			refreshBasis(false);
			final SimplexSolver.State state = simplexIterate(sgn, false);
			final SimplexSolver owner = SimplexSolver.this;
			owner.state = state;
		}
		
		return getObjectiveValue();
	}
	
	/**
	 * Only INITIAL and OPTIMUM_INFINITE rebuild the basis. The error states return false, and any
	 * other state returns true with the current basis kept.
	 */
	public final boolean initializeBasis() 
	{
		switch (getState()) 
		{
		case INITIAL:
		case OPTIMUM_INFINITE:
			// find redundant rows using row- and column-artificial variables  
			{
				// clear column basis 
				Arrays.fill(colBasic, false);
				// clear row basis 
				Arrays.fill(rowBasic, false);
			}
			{
				SimplexSolver owner = SimplexSolver.this;
				
				// first try adding column y's for each canonical row 
				int rr = 0;
				final int nx = owner.getColumnCount();
				final int nt = owner.getRowCount();
				
				final double[] con = owner.problem.getSecond();
				final double[] rhs = owner.problem.getThird();
				
				// A chosen column is nonzero only in its own row, so no column serves two rows and
				// exactly m variables become basic. Example from main: with rows [1 -1] and [1 0]
				// and right-hand side [1 1], column 0 is nonzero in both rows, and column 1 has
				// the wrong sign in row 0 and a zero in row 1, so both rows get artificials.
				for (int r0 = 0; r0 < nt; r0 ++) 
				{
					final double sgn = rhs[r0];
					// The scan runs from the last column and stops at the first usable one. If
					// none is found the loop runs out and leaves x at -1.
					int x;
					
					// first add a column y for this row, if available 
					for (x = nx - 1; x >= 0; x --) 
					{
						if (con[r0 * nx + x] == 0.0) 
						{
							continue;
						}
						
						// coefficient sign must agree with the right-hand side 
						else if (!(con[r0 * nx + x] * sgn >= 0.0)) 
						{
							continue;
						}
						
						// ensure the column is zero in every other row 
						int r1;
						for (r1 = 0; r1 < nt; r1 ++) 
						{
							if (r1 != r0 && con[r1 * nx + x] != 0) 
							{
								break;
							}
						}
						
						if (r1 >= nt) 
						{
							// found usable column 
							break;
						}
					}
					
					if (x >= 0) 
					{
						// found y -- add it to the basis 
						owner.colBasic[x] = true;
					}
					else 
					{
						// else we have to resort to artificial variable 
						owner.rowBasic[r0] = true;
						// rr counts the artificials, and the first refresh includes them only when
						// at least one was added.
						++rr;
					}
				}

				// refresh solver with current basis 
				owner.refreshBasis(rr > 0);				

				// minimize the artificial variables to identify 
				// those constraints that can't be met 
				if (rr > 0) {
					simplexIterate(+1, true);
				}
				// The state returned by the artificial pass is not kept; the outcome is judged
				// from the artificial values left afterward.
				owner = SimplexSolver.this;
				final int m = problem.getThirdLength();
				
				// pivot out artificials left basic at 0: a non-basic column with a nonzero entry
				// in the artificial's row of the inverse takes its place at value 0 
				for (int c = 0; c < m; c ++) 
				{
					if (owner.rowBasic[c] && owner.rowValues[c] == 0) 
					{
						int pos = owner.countBasic(false);
						for (int r = 0; r < c; r ++) 
						{
							if (owner.rowBasic[r]) 
							{
								++pos;
							}
						}
						for (int x = 0; x < nx; x ++) 
						{
							if (!owner.colBasic[x] && owner.basisProduct(pos, x) != 0.0) 
							{
								owner.rowBasic[c] = false;
								owner.colBasic[x] = true;
								owner.refreshBasis(true);
								break;
							}
						}
					}
				}
				
				// find the largest remaining artificial value 
				double sumInfeasible = Double.NEGATIVE_INFINITY;
				
				// count only values from row-artificials 
				for (int c = 0; c < m; c ++) 
				{
					if (owner.rowBasic[c] && owner.rowValues[c] > sumInfeasible) 
					{
						sumInfeasible = owner.rowValues[c];
					}
				}
				
				// NEGATIVE_INFINITY survives only when no artificial is basic, because none was
				// added or all were pivoted out. A largest value of exactly 0 (an artificial no
				// column can replace) means CONSTRAINTS_REDUNDANT, and any other value means
				// CONSTRAINTS_UNFEASIBLE.
				if (sumInfeasible == Double.NEGATIVE_INFINITY) 
				{
					final SimplexSolver.State state = SimplexSolver.State.CANONICAL;
					SimplexSolver solver = SimplexSolver.this;
					solver.state = state;
					return true;
				}
				if (sumInfeasible == 0) 
				{
					final SimplexSolver.State state = SimplexSolver.State.CONSTRAINTS_REDUNDANT;
					SimplexSolver solver = SimplexSolver.this;
					solver.state = state;
					return false;
				}
				else 
				{
					final SimplexSolver.State state = SimplexSolver.State.CONSTRAINTS_UNFEASIBLE;
					SimplexSolver solver = SimplexSolver.this;
					solver.state = state;
					return false;
				}
				
			}

		case BASIS_SIZE_ERROR:
		case BASIS_DEGENERATE:
		case BASIS_UNFEASIBLE:
		case CONSTRAINTS_REDUNDANT:
		case CONSTRAINTS_UNFEASIBLE:
			return false;
		}
		
		return true;
	}
	
	/**
	 * Runs at most 200 pivots, with i going from 1 to 200. Each pivot enters the column from
	 * selectColumn, removes the variable from selectPivotRow and refreshes, which keeps the basis
	 * at m members.
	 */
	private SimplexSolver.State simplexIterate(int sgn, boolean includeRows) 
	{
		final int m = getColumnCount();
		
		for (int i = 0; ++i <= 200; ) 
		{
			// find entering column: the non-basic column with the 
			// smallest signed reduced cost 
			int colIndex = selectColumn(sgn);
			double reduce;

			if (colIndex < 0) 
			{
				// no entering column available 
				reduce = Double.POSITIVE_INFINITY;
			}
			else 
			{
				// A positive value, including +infinity when every column is basic, ends the
				// search with OPTIMUM_UNIQUE. Values within 1e-15 of zero fall through and are
				// treated as ties below.
				reduce = sgn * reducedCosts[colIndex];
			}
			
			// check if we're optimal 
			if (reduce > 0.0)
			{
				return SimplexSolver.State.OPTIMUM_UNIQUE;
			}
			
			// find departing variable.  
			int colOut = selectPivotRow(colIndex, includeRows);
			if (colOut < 0) 
			{
				// no pivot row identified -- at an optimal bounding set 
				// if the reduced cost is zero 
				if (Math.abs(reduce) <= 1e-15) 
				{
					return SimplexSolver.State.OPTIMUM_UNBOUND_SET;
				}
				
				// otherwise the problem is unbound 
				pivot(colIndex, includeRows);
				// pivot has made the affected values infinite and wiped the buffers; this state
				// makes the next initializeBasis start from scratch.
				return SimplexSolver.State.OPTIMUM_INFINITE;
			}
			else if (Math.abs(reduce) <= 1e-15) 
			{
				// zero reduced cost: we're done at optimum 
				// check for zero width 
				if (Math.abs(colOut >= m ? rowValues[colOut - m] : colValues[colOut]) <= 1e-15) 
				{
					return SimplexSolver.State.OPTIMUM_UNIQUE;
				}
				else 
				{
					return SimplexSolver.State.OPTIMUM_BOUND_SET;
				}
			}
			else 
			{
				// update basis: remove departing and insert entering 
				if (colOut >= m) 
				{
					// Departing indices at or above the column count name artificials: with 3
					// columns, colOut 4 clears rowBasic[1].
					rowBasic[colOut - m] = false;
				}
				else 
				{
					colBasic[colOut] = false;
				}
			}
			// Only columns ever enter, so an artificial that leaves never returns.
			colBasic[colIndex] = true;
			
			refreshBasis(includeRows);
		}
		
		return SimplexSolver.State.EXCEEDED_MAXCNT;
	}
	
	/**
	 * Returns the non-basic column with the smallest signed reduced cost.
	 * 
	 * @param sgn -1 to maximize, +1 to minimize
	 * @return column index or -1 if none
	 */

	private int selectColumn(int sgn) 
	{
		// Strict < keeps the lowest index among ties, and a NaN reduced cost never wins. Example:
		// with sgn +1 and reducedCosts {-2, 0, -5}, where column 1 is basic, column 2 is selected.
		final int n = getColumnCount();
		double sgnOpt = Double.POSITIVE_INFINITY;
		int colOpt = -1;
		for (int c = 0; c < n; c ++) 
		{
			if (colBasic[c]) 
			{
				continue;
			}
			else if (sgn * reducedCosts[c] < sgnOpt) 
			{
				sgnOpt = sgn * reducedCosts[c];
				colOpt = c;
			}
		}
		return colOpt;
	}

	/**
	 * Returns pivot row for column if one can be identified, or 
	 * -1 if unbounded (or other problem).  Note that this is a basis
	 * variable column index, where artificial variables take numbers 
	 * above the primal columns.
	 * 
	 * @param colIndex
	 * @return pivot row or -1 
	 */
	private int selectPivotRow(int colIndex, boolean includeRows) 
	{
		final int n = getColumnCount();
		final int nr = getRowCount();

		// minimize a value of x/y.  if y is not positive then ignore.
		double sgnOpt = Double.POSITIVE_INFINITY;
		int colOpt = -1;
		// r walks the basis positions down from m-1. Artificials are scanned from the last row,
		// then columns from the last index, which reverses the columns-then-artificials storage
		// order, so basisProduct reads the entry for the variable being tested.
		int r = nr - 1;

		// check for pivot row in virtual basis variables
		if (includeRows) 
		{
			for (int c = nr - 1; c >= 0; c --) 
			{
				if (rowBasic[c]) 
				{
					final double coef = basisProduct(r--, colIndex);
					// Only positive entries limit the entering column, and the smallest value/coef
					// wins. Example: values 4 and 3 with entries 2 and 3 give ratios 2 and 1, so
					// the second leaves. Strict < lets earlier-scanned variables win ties, so
					// artificials are preferred.
					if (coef > 0.0)
					{
						final double val = rowValues[c] / coef;
						if (val < sgnOpt) 
						{
							sgnOpt = val;
							// Artificial rows are returned offset by the column count.
							colOpt = n + c;
						}
					}
				}
			}
		}

		// check for pivot row in primal basis variables 
		for (int c = n - 1; c >= 0; c --) 
		{
			if (colBasic[c]) 
			{
				final double coef = basisProduct(r--, colIndex);
				if (coef > 0.0) 
				{
					final double val = colValues[c] / coef;
					if (val < sgnOpt) 
					{
						sgnOpt = val;
						colOpt = c;
					}
				}
			}
		}

		return colOpt;
	}
	
	/**
	 * Called only for the unbounded case. It enters the column without removing anything, so the
	 * basis then holds m+1 members. Every basic value that moves with the column becomes
	 * +infinity, and the NaN fill keeps stale buffers from looking valid.
	 */
	private boolean pivot(int colIndex, boolean includeRows) 
	{
		final int n = getColumnCount();
		final int nr = getRowCount();
		
		// mark basic variables affected by the entering column as infinite 
		int r = 0;
		// r follows basis positions in storage order, with columns first and then artificials.
		for (int c = 0; c < n; c ++) 
		{
			if (colBasic[c]) 
			{
				double sum = basisProduct(r++, colIndex);
				if (sum != 0.0) 
				{
					colValues[c] = Double.POSITIVE_INFINITY;
				}
			}
		}
		if (includeRows) 
		{
			for (int c = 0; c < nr; c ++) 
			{
				if (rowBasic[c]) 
				{
					double sum = basisProduct(r++, colIndex);
					if (sum != 0.0) 
					{
						rowValues[c] = Double.POSITIVE_INFINITY;
					}
				}
			}
		}
		
		colBasic[colIndex] = true;
		colValues[colIndex] = Double.POSITIVE_INFINITY;
		
		// mark target buffers as invalid 
		Arrays.fill(basisInverse, Double.NaN);
		Arrays.fill(dualVector, Double.NaN);
		Arrays.fill(reducedCosts, Double.NaN);
		
		return true;
	}
	
	/**
	 * Entry r of the inverse times constraint column c: row r of the inverse dotted with column c
	 * of the row-major matrix.
	 */
	private double basisProduct(int r, int c) 
	{
		final int n = getColumnCount();
		final int m = getRowCount();

		final double[] coefs = problem.getSecond();
		
		double sum = 0.0;

		for (int tr = 0; tr < m; tr ++) 
		{
			sum += basisInverse[r * m + tr] * coefs[tr * n + c];
		}

		return sum;
	}
	
	/**
	 * Gives NaN for INITIAL and the error states. Otherwise it sums obj[c] times colValues[c] over
	 * basic columns. After pivot the infinite values make this sum infinite, or NaN where a zero
	 * cost or opposite infinities meet.
	 */
	public final double getObjectiveValue() 
	{
		double sum;
		
		switch (getState()) 
		{
		case INITIAL: sum = Double.NaN; break;
		case BASIS_SIZE_ERROR: sum = Double.NaN; break;
		case BASIS_DEGENERATE: sum = Double.NaN; break;
		case BASIS_UNFEASIBLE: sum = Double.NaN; break;
		case CONSTRAINTS_REDUNDANT: sum = Double.NaN; break;
		case CONSTRAINTS_UNFEASIBLE: sum = Double.NaN; break;

		default:
			{
				final int n = getColumnCount();
				final double[] obj = problem.getFirst();
				
				sum = 0.0;

				for (int c = 0; c < n; c ++) 
				{
					if (colBasic[c]) 
					{
						sum += obj[c] * colValues[c];
					}
				}
			}
		}
		
		return sum;
	}

	/**
	 * Small demo with two columns and two rows that prints the maximize result and the final
	 * state.
	 */
	public static void main(String[] args) {
		double[] obj;
		double[]con;
		double[] rhs;

		obj = new double[] {+1, -1};
		con = new double[] {1, -1, 1, 0};
		rhs = new double[] {1, 1};
		
		LinearSystemData data = new LinearSystemData(obj, con, rhs);
		
		SimplexSolver solver = new SimplexSolver(data);

		System.out.println(solver.maximize());
		System.out.println(solver.state);
		
	}
	
}
