/*
 * Builds lists of pairwise constraints from an ordered array of NamedValues locations, each with
 * 50 rows and the given factor. Linear segments all start at the first location, while scalar and
 * vector reaches join each location to the next. Every builder returns an empty list on bad input
 * instead of throwing.
 */
package hec.rss.model.rs4engine;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates constraints and equations between consecutive locations
 */
public final class SegmentFactory {

  /**
   * Constructs a list of {@link hec.rss.model.rs4engine.RangeConstraint}
   * objects, each from the first location to one of the following locations.
   *
   * @param factor the factor to apply to the Constraint values
   * @param loc the Location objects to use for the end-points of the segments
   * @param bounds the values to use at each end-point of a given segment
   * @return a list of constraints, empty if the input is invalid
   */
  public static List<RankedItem> buildLinearSegments(double factor,
          NamedValues[] loc, double[] bounds) {
    List list = new ArrayList<>();
    // Needs at least two locations and one bound per location; otherwise the list is empty.
    if ((loc != null) && (loc.length >= 2) && (bounds != null) && (loc.length == bounds.length)) {
      int size = loc.length;
      // These never advance, so every constraint starts at loc[0]: locations A, B, C with bounds
      // 1, 2, 3 give A to B on [1, 2] and A to C on [1, 3].
      NamedValues prevLoc = loc[0];
      double prevValue = bounds[0];
      for (int i = 1; i < size; i++) {
        NamedValues currLoc = loc[i];
        double currValue = bounds[i];
        RangeConstraint constraint = new RangeConstraint(prevLoc, currLoc);
        constraint.setLowerBound(prevValue);
        constraint.setUpperBound(currValue);
        // Every constraint built here gets 50 rows.
        constraint.resize(50);
        constraint.setFactor(factor);
        list.add(constraint);
      }
    }
    return list;
  }

  /**
   * Constructs a list of {@link hec.rss.model.rs4engine.FixedHeadEquation}
   * objects, one for every pair of consecutive locations.
   *
   * @param factor the factor to apply to the Constraint values
   * @param loc the objects to use for the end-points of the segments
   * @return a list of constraints, empty if the input is invalid
   */
  public static List<RankedItem> buildScalarReaches(double factor,
          NamedValues[] loc) {
    List list = new ArrayList<>();
    // n locations give n - 1 equations; null or a single location gives an empty list.
    if ((loc != null) && (loc.length >= 2)) {
      int size = loc.length;

      for (int i = 1; i < size; i++) {
        NamedValues prevLoc = loc[i - 1];
        NamedValues currLoc = loc[i];
        FixedHeadEquation constraint = new FixedHeadEquation(prevLoc, currLoc);
        constraint.resize(50);
        constraint.setFactor(factor);
        list.add(constraint);
      }
    }
    return list;
  }

  /**
   * Constructs a list of {@link hec.rss.model.rs4engine.TableInterpolationEquation}
   * objects, one for every pair of consecutive locations.
   *
   * @param factor the factor to apply to the Constraint values
   * @param loc the Location objects to use for the end-points of the segments
   * @param bounds the values to use at each end-point of a given segment
   * @return a list of constraints, empty if the input is invalid
   */
  public static List<RankedItem> buildVectorReaches(double factor,
          NamedValues[] loc, double[][] bounds) {
    List list = new ArrayList<>();

    if ((loc != null) && (loc.length >= 2) && (bounds != null) && (loc.length == bounds.length)) {
      int size = loc.length;
      // The first vector sets the required length; a null first vector sets 0 and then fails the
      // null check below.
      int vectorLen = bounds[0] == null ? 0 : bounds[0].length;

      for (int i = 0; i < size; i++) {
        // Every vector is checked before anything is built, so a bad entry anywhere returns an
        // empty list, never a partial one.
        if (bounds[i] == null || bounds[i].length != vectorLen) {
          return list; //length is inconsistent, this isn't a valid input
        }
      }

      for (int i = 1; i < size; i++) {
        NamedValues prevLoc = loc[i - 1];
        double[] prevValues = bounds[i - 1];
        NamedValues currLoc = loc[i];
        double[] currValues = bounds[i];
        TableInterpolationEquation constraint = new TableInterpolationEquation(prevLoc, currLoc);
        // The earlier location's vector gives the x values and the later one's the y values:
        // {{0,1},{5,6},{7,8}} give [0,1] to [5,6], then [5,6] to [7,8].
        constraint.setXValues(prevValues);
        constraint.setYValues(currValues);
        constraint.resize(50);
        constraint.setFactor(factor);
        list.add(constraint);
      }
    }
    return list;
  }

}
