/*
 * Sorts every row of a list of equations into an active, a lower or a free set, judging each row
 * by the rank that its outer product adds to a Gram matrix built from other rows. The constructor
 * gives each row a flat variable number in equation-then-row order, puts every row in the free set
 * and sets its value to NaN. solve then runs four passes in a fixed order. It evaluates the rows
 * at a point, promotes tight rows that change rank, demotes active rows that are no longer tight,
 * moves lower rows that add no rank to free, and lifts free rows that raise rank into lower.
 * Finally it writes one diagonal weight per row into gram, records in changed whether any set
 * moved, and reports whether full column rank was reached.
 */
package hec.rss.model.rs4engine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import rma.lang.RmaMath;

public final class ConstraintSolver
{
    // region Fields
    private List<RankedItem> equations;
    /**
     * The three sets are disjoint and together hold every row, because rows only ever move between
     * them through moveIndex.
     */
    private TreeSet<IndexPair> activeSet, lowerSet, freeSet;
    /**
     * Flat variable number for each (equation, row) pair, counted from 0 in the same order solve
     * reads rowValues, so it doubles as the row index into the constraint matrix data.
     */
    private Map<IndexPair, Integer> indexMap;
    /**
     * Square array of side equal to the total row count; solve writes only its diagonal.
     */
    private double[] gram;
    /**
     * Set at the end of each solve; true when any row moved between sets during that call.
     */
    private boolean changed;
    /**
     * Latest evaluated row value per pair; it stays NaN until the first solve.
     */
    private Map<IndexPair, Double> values;
    
    // endregion Fields

    

    // region Constructors
    public ConstraintSolver(List<RankedItem> equations) // region constructor (5)
    {
        this.equations = equations;

        this.activeSet = new TreeSet<IndexPair>();
        this.lowerSet = new TreeSet<IndexPair>();
        this.freeSet = new TreeSet<IndexPair>();
        this.indexMap = new HashMap<IndexPair, Integer>();
        this.values = new HashMap<IndexPair, Double>();

        // Example: equations with 2 and 3 rows give pairs (0,0),(0,1) numbered 0,1 and
        // (1,0),(1,1),(1,2) numbered 2,3,4.
        int a = 0;
        int variableCount = 0;
        int equationCount = this.equations.size();
        for (a = 0; a < equationCount; a++)
        {
            RankedItem equation = this.equations.get(a);
            int slice = equation.getRowCount();
            int b = 0;
            for (b = 0; b < slice; b++)
            {
                IndexPair index = new IndexPair(a, b);
                this.freeSet.add(index);
                this.indexMap.put(index, variableCount);
                variableCount++;
                this.values.put(index, Double.NaN);
            }

        }

        // The array is sized variableCount squared, so 5 rows give 25 entries.
        this.gram = new double[variableCount * variableCount];
        Arrays.fill(this.gram, 0.0);

        for (RankedItem equation : equations)
        {
            // Normalises each factor so that 0.0 stays 0.0 and any other value, negatives
            // included, becomes 1.0.
            equation.setFactor(equation.getFactor() == 0.0 ? 0.0 : 1.0);
        }
    } // endregion constructor

    public ConstraintSolver()
    {
        this(new java.util.ArrayList<RankedItem>());
    } // endregion Constructors

    // region Properties
    public final List<RankedItem> getEquations() // region property
    {
        return this.equations;
    } // endregion property

    public final double[] getGram() // region property 2
    {
        return this.gram;
    } // endregion property 2

    public final double getElement(int i, int j) // region getElement method
    {
        // Indexing is row-major, and the side length is the number of registered rows.
        int c = this.indexMap.size();
        return this.gram[i * c + j];
    } // endregion getElement method

    public final boolean isChanged() // region isChanged property
    {
        return this.changed;
    } // endregion isChanged property
    // endregion Properties

    // region methods
    private static void moveIndex(TreeSet<IndexPair> a, TreeSet<IndexPair> b, IndexPair i) // region moveIndex method
    {
        // b gains i only when i was really in a, so this call never duplicates an index or pulls
        // it from a third set.
        if (a.remove(i))
        {
            b.add(i);
        }
    } // endregion moveIndex method

    private boolean isBelow(IndexPair i, double bound)
    {
        // When the value is still NaN this is false, because every comparison with NaN is false.
        return this.values.get(i) < bound;
    }

    private boolean isTight(IndexPair i) // region isTight method
    {
        final double TIGHTNESS = 1e-5;

        // Zero and negative values count as tight, as does anything under 1e-5.
        return isBelow(i, TIGHTNESS);
    } // endregion isTight method

    private boolean isRemovable(IndexPair i) // region isRemovable method
    {
        final double EPS = 1e-10;

        // Equality rows can always be removed, while an inequality row can be removed only when
        // its value is at least 1e-10. A NaN value also passes, since NaN is never below the
        // bound.
        return isEquality(i) || isBelow(i, EPS) == false;
    } // endregion isRemovable method

    private boolean isEquality(IndexPair i) // region isEquality method
    {
        // Any equation that is not an RSInEqn is treated as an equality.
        return !(this.equations.get(i.getFirst()) instanceof RSInEqn);
    } // endregion isEquality method

    private List<IndexPair> collectRemovable(TreeSet<IndexPair> target) // region collectRemovable method
    {
        List<IndexPair> list = new ArrayList<IndexPair>();

        for (IndexPair index : target)
        {
            if (isRemovable(index))
            {
                list.add(index);
            }
        }

        return list;
    } // endregion collectRemovable method

    private void addGram(double[] gram, IndexPair index, double[] matrix, int width) // region addGram method
    {
        // The row for index is found through indexMap. Its outer product is then added into the
        // width-by-width gram. Example: a row [1, 2] adds [[1,2],[2,4]].
        int column = this.indexMap.get(index);
        int a = 0;
        int b = 0;

        for (a = 0; a < width; a++)
        {
            for (b = 0; b < width; b++)
            {
                gram[a * width + b] += matrix[column * width + a] * matrix[column * width + b];
            }
        }
    } // endregion addGram method

    private void subtractGram(double[] gram, IndexPair index, double[] matrix, int width) // region subtractGram method
    {
        // This is the exact inverse of addGram for the same row, so adding a row and then
        // subtracting it restores the matrix apart from rounding.
        int column = this.indexMap.get(index);
        int a = 0;
        int b = 0;

        for (a = 0; a < width; a++)
        {
            for (b = 0; b < width; b++)
            {
                gram[a * width + b] -= matrix[column * width + a] * matrix[column * width + b];
            }
        }
    } // endregion subtractGram method

    // cosine of the angle between the matrix rows of two index pairs, zero when nearly orthogonal
    private double cosineProjection(RowMatrix matrix, IndexPair first, IndexPair second) // region cosineProjection method
    {
        int firstRow = this.indexMap.get(first);
        int secondRow = this.indexMap.get(second);
        int width = matrix.getColCount();
        double[] data = matrix.getMatrix();
        double dot = 0.0;
        double firstNorm = 0.0;
        double secondNorm = 0.0;

        for (int k = 0; k < width; k++)
        {
            double p = data[firstRow * width + k];
            double q = data[secondRow * width + k];
            dot += p * q;
            firstNorm += p * p;
            secondNorm += q * q;
        }

        // Example: rows [1,0] and [1,1] give a dot product of 1 and a norm of sqrt(1*2), about
        // 1.414, so the result is about 0.707.
        double norm = Math.sqrt(firstNorm * secondNorm);
        return Math.abs(dot) < norm * 1e-06 ? 0.0 : dot / norm;
    } // endregion cosineProjection method
    // endregion methods

    // region methods
    public final boolean solve(ConstraintMatrix matrix, double[] point) // region solve method
    {
        int width = matrix.getColCount();
        final double TOLERANCE = 1e-6;
        boolean changedSets = false;

        double[] rowValues = new double[matrix.getRowCount()];
        // The matrix rows must follow the same equation-then-row order as indexMap, because
        // rowValues is read back with a running index.
        matrix.evaluate(point, rowValues);

        int index = 0;
        int equationCount = this.equations.size();
        for (int a = 0; a < equationCount; a++)
        {
            int slice = this.equations.get(a).getRowCount();
            for (int b = 0; b < slice; b++) // region
            {
                IndexPair k = new IndexPair(a, b);
                this.values.put(k, rowValues[index]);
                index++;
            } // endregion
        }

        // tight rows that change the rank of the non-tight rows join the active set
        double[] gg = new double[width * width];
        Arrays.fill(gg, 0.0);
        double[] hi = Arrays.copyOf(gg, width * width);
        int lastRank = 0;

        equationCount = this.equations.size();
        for (int a = 0; a < equationCount; a++)
        {
            int slice = this.equations.get(a).getRowCount();
            for (int b = 0; b < slice; b++) // region
            {
                IndexPair k = new IndexPair(a, b);
                if (isTight(k))
                {
                    if (!this.activeSet.contains(k))
                    {
                        // hi is compared against lastRank, the rank of gg after the most recent
                        // non-tight row. A tight row therefore joins the active set only when
                        // adding it changes that rank. Rows that are already active are skipped.
                        addGram(hi, k, matrix.getMatrix(), width);
                        int r = RmaMath.matRankPSD(hi, width);
                        if (r != lastRank)
                        {
                            if (lowerSet.contains(k))
                            {
                                moveIndex(this.lowerSet, this.activeSet, k);
                            }
                            else
                            {
                                moveIndex(this.freeSet, this.activeSet, k);
                            }

                            changedSets = true;
                        }

                        // hi is reset to the current gg, so each tight row is tested on its own
                        // rather than on top of earlier tight rows.
                        hi = Arrays.copyOf(gg, width * width);
                    }
                }
                else // region
                {
                    addGram(gg, k, matrix.getMatrix(), width);
                    lastRank = RmaMath.matRankPSD(gg, width);
                    hi = Arrays.copyOf(gg, width * width);
                } // endregion
            }
        }

        // active rows that are no longer tight
        List<IndexPair> aset = new ArrayList<IndexPair>();
        for (IndexPair x : this.activeSet)
        {
            if (false == isTight(x))
            {
                aset.add(x);
            }
        }

        double[] data = matrix.getMatrix();
        int count = aset.size();
        // Sm holds the stale active rows as count rows of width entries, taken from the matrix
        // data by their flat numbers.
        double[] Sm = new double[count * width];
        for (int i = 0; i < count; i++)
        {
            IndexPair x = aset.get(i);
            int row = this.indexMap.get(x);
            for (int j = 0; j < width; j++)
            {
                Sm[i * width + j] = data[row * width + j];
            }
        }
        double[] HH = new double[width * width];
        RmaMath.matMultAtB(Sm, Sm, HH, count, width, width);

        double[] Hm = HH;
        double[] hf = Arrays.copyOf(HH, width * width);
        int newrank = RmaMath.matRankPSD(Hm, width);

        // Walking backwards, each stale row is removed on trial. If the rank drops, the row is
        // kept active and hf is restored from Hm. Otherwise the row moves to lower and Hm keeps
        // the reduced matrix.
        for (int i = aset.size() - 1; i >= 0; i--) // for active set
        {
            IndexPair x = aset.get(i);
            subtractGram(hf, x, matrix.getMatrix(), width);
            if (RmaMath.matRankPSD(hf, width) < newrank)
            {
                hf = Arrays.copyOf(Hm, width * width);
            }
            else
            {
                moveIndex(this.activeSet, lowerSet, x);
                Hm = Arrays.copyOf(hf, width * width);
                changedSets = true;
            }
        }

        TreeSet<IndexPair> removed = new TreeSet<IndexPair>();
        TreeSet<IndexPair> candidates = new TreeSet<IndexPair>();
        List<IndexPair> af = collectRemovable(this.activeSet);
        List<IndexPair> lf = collectRemovable(lowerSet);
        // pilf lists the removable active rows first, then the removable lower rows, so positions
        // below na are active rows.
        List<IndexPair> pilf = new ArrayList<IndexPair>();
        pilf.addAll(af);
        pilf.addAll(lf);

        double[] Lm = new double[width * width];
        Arrays.fill(Lm, 0.0);
        lastRank = 0; // rank of Lm, for comparison

        int na = af.size();
        int n = pilf.size();

        for (int i = 0; i < n; i++)
        {
            IndexPair x = pilf.get(i);
            // Active equality rows are marked as both removed and candidates before their outer
            // product is added.
            if (i < na && isEquality(x))
            {
                removed.add(x);
                candidates.add(x);
            }

            addGram(Lm, x, matrix.getMatrix(), width);
            int newRank = RmaMath.matRankPSD(Lm, width);
            if (newRank == lastRank)
            {
                // When x adds no rank, every earlier active row not yet removed whose direction
                // overlaps x by more than TOLERANCE is marked removed, and x becomes a candidate.
                // That keeps x out of the lower-to-free pass below.
                for (int j = 0; j < Math.min(na, i); j++)
                {
                    IndexPair y = pilf.get(j);
                    if (!removed.contains(y))
                    {
                        double phi = cosineProjection(matrix, y, x);
                        if (Math.abs(phi) > TOLERANCE)
                        {
                            removed.add(y);
                            candidates.add(x);
                        }
                    }
                }

            }

            // After the loop, lastRank is the rank of Lm over all rows in pilf.
            lastRank = newRank;
        }

        double[] transaction = Arrays.copyOf(Lm, width * width);
        // Lower rows are tried from the end. A non-candidate whose removal keeps the rank moves to
        // free; otherwise transaction is restored. Either branch leaves transaction equal to Lm.
        for (int i = n - 1; i >= na; i--) // check the lower set only
        {
            IndexPair profit = pilf.get(i);
            if (!candidates.contains(profit))
            {
                subtractGram(transaction, profit, matrix.getMatrix(), width);

                int newRank = RmaMath.matRankPSD(transaction, width);
                if (newRank < lastRank)
                {
                    transaction = Arrays.copyOf(Lm, width * width);
                }
                else
                {
                    moveIndex(lowerSet, freeSet, profit);
                    Lm = Arrays.copyOf(transaction, width * width);
                    changedSets = true;
                }
            }
        }

        // The loop runs over a copy because freeSet changes inside it. It stops as soon as Lm
        // reaches full rank width.
        List<IndexPair> frees = new ArrayList<IndexPair>(this.freeSet);
        for (IndexPair i : frees) // for redundant in the free set
        {
            if (lastRank == width)
            {
                break;
            }

            if (isRemovable(i))
            {
                addGram(transaction, i, matrix.getMatrix(), width);
                int newRank = RmaMath.matRankPSD(transaction, width);
                // A free row that adds no rank is undone and stays free. A row that raises rank
                // moves to lower and lifts lastRank.
                if (newRank == lastRank)
                {
                    transaction = Arrays.copyOf(Lm, width * width);
                    continue;
                }

                moveIndex(this.freeSet, lowerSet, i);
                Lm = Arrays.copyOf(transaction, width * width);
                lastRank = newRank;
                changedSets = true;
            }
        }

        this.changed = changedSets;

        // diagonal weights in variable order: active 1e10, lower 1, free 0
        int total = this.activeSet.size() + this.lowerSet.size() + this.freeSet.size();
        Iterator<IndexPair> isa = this.activeSet.iterator();
        Iterator<IndexPair> isl = this.lowerSet.iterator();
        Iterator<IndexPair> isf = this.freeSet.iterator();

        IndexPair a = isa.hasNext() ? isa.next() : null;
        IndexPair l = isl.hasNext() ? isl.next() : null;
        IndexPair f = isf.hasNext() ? isf.next() : null;

        index = 0;
        while (a != null || l != null || f != null) // region 
        {
            // The three iterators run in tree order, and the current head of each set is compared
            // by flat number. An exhausted set counts as Integer.MAX_VALUE, so it never wins.
            int ai = a == null ? Integer.MAX_VALUE : this.indexMap.get(a);
            int li = l == null ? Integer.MAX_VALUE : this.indexMap.get(l);
            int fi = f == null ? Integer.MAX_VALUE : this.indexMap.get(f);
            double v;
            // Case 0 picks the active head when it has the smallest number, and case 1 picks the
            // lower head when it beats both others. Every other case picks the free head. Ties
            // cannot occur because the sets are disjoint.
            switch (ai < li ? ai < fi ? 0 : 2 : li < fi ? 1 : 2)
            {
                case 0:
                    a = isa.hasNext() ? isa.next() : null;
                    v = 1e10;
                    break;
                case 1:
                    l = isl.hasNext() ? isl.next() : null;
                    v = 1.0;
                    break;
                default:
                    f = isf.hasNext() ? isf.next() : null;
                    v = 0.0;
                    break;
            }

            // The sets cover every flat number exactly once, so the merge visits 0, 1, 2 in order,
            // and index matches each row's own number.
            this.gram[index * total + index] = v;
            index += 1;
        } // endregion

        // Returns true only when the rows kept in Lm span all width columns.
        return lastRank >= width;

    } // endregion solve method
    // endregion methods

}
