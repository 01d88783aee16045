/*
 * Balances storage across a system's reservoirs that operate in tandem. routeFlows rebuilds, for
 * every TandemNode in entries, the list of elements between its upstream entries and its own
 * reservoir. It then sums every entry's inflows minus losses and release limit into one balance
 * target and passes that, with the starting storages, to ReservoirSysOp.getSystemBalance. Each
 * solved storage goes back to its entry through applyBalance. getTandemValue looks up the entry
 * for a rule's reservoir and returns that entry's balance.
 */
package hec.rss.model;

import hec.model.RunTimeStep;

import java.util.ArrayList;
import java.util.List;

/**
 * Solver class per-system computing tandem (balance) of the system operations rules
 */
final class SystemOpSolver {
  final TandemCoordinator coordinator;
  /**
   * Index i here matches index i of the arrays built in routeFlows, including resultStorage.
   */
  List<TandemNode> entries;

  // Constructor to assign attributes
  SystemOpSolver(TandemCoordinator tandemCoordinator) {
    coordinator = tandemCoordinator;
    entries = new ArrayList<>();
  }

  /**
   * Matches by reference, not equals, and returns null when no entry holds this reservoir.
   */
  final TandemNode findEntry(ReservoirElement reservoir) {
    for (TandemNode entry : entries) {
      if (entry.reservoir == reservoir) return entry;
    }
    return null;
  }

  /**
   * Collects the elements between each entry and its upstream entries, then solves the system
   * storage balance and applies the result to each entry.
   *
   * @return 1 if there are no entries, otherwise 0
   */
  public final int routeFlows(RunTimeStep step, int peopleOffset) {
    // 1 means nothing was solved.
    if ((entries == null) || entries.isEmpty()) {
      return 1;
    }

    int count = entries.size();
    for (int index = 0; index < count; index++) {
      TandemNode entry = entries.get(index);

      // Clear up previous routes.
      if (entry.elements != null) entry.elements.clear();

      // Nothing to collect without upstream entries
      if ((entry.upstream == null) || entry.upstream.isEmpty()) continue;

      // Collect the elements downstream of each upstream entry, up to this entry's reservoir
      if (entry.elements == null) entry.elements = new ArrayList<Element>();
      int upstreamCount = entry.upstream.size();
      for (int upstreamIndex = 0; upstreamIndex < upstreamCount; upstreamIndex++) {
        TandemNode upstreamEntry = entry.upstream.get(upstreamIndex);
        RssSystem system = entry.owner.system;
        List<Element> elements = system.getDownstreamElements(upstreamEntry.reservoir, true);
        int elementsCount = elements.size();
        for (int elementIndex = 0; elementIndex < elementsCount; elementIndex++) {
          Element element = elements.get(elementIndex);
          // Stops at this entry's own reservoir, so only elements between the two reservoirs are
          // kept; if the reservoir never appears, all downstream elements are added.
          if (element == entry.reservoir) break;
          // Skips elements already reached from another upstream entry, so merging paths add each
          // element once.
          if (!entry.elements.contains(element)) entry.elements.add(element);
        }
      }
    } // count of entries

    boolean[] targets =
        new boolean[entries.size()]; // Boolean flags telling us which entries should be solved.
    ReservoirElement[] reservoirs = new ReservoirElement[entries.size()];
    double[] previousStorage = new double[reservoirs.length]; // Starting storage value.
    double[] resultStorage = new double[reservoirs.length]; // final storage value.
    double balanceTarget = 0.;
    for (int index = 0; index < reservoirs.length; index++) {
      TandemNode entry = entries.get(index);

      // Summed over all entries: inflow 50, local inflow 10, evap/seep 5, diversion 0 and release
      // limit 20 add 35 to the target.
      balanceTarget += entry.getInflow(step) + entry.getLocalInflow(step) + 0.
          - entry.getEvapSeep(step) - entry.getDiversion(step) - entry.getReleaseLimit(step);

      reservoirs[index] = entry.reservoir;
      targets[index] = true;
      previousStorage[index] = entry.getPreviousStorage3(step);

    } // compute total for balance

    StorageTables storageTables =
        ReservoirSysOp.getSystemDefinition(coordinator.system, reservoirs);
    // Fills resultStorage in place, one value per reservoir in entries order; all targets are
    // true, so every entry is solved.
    ReservoirSysOp.getSystemBalance(coordinator.system, reservoirs, targets, step, storageTables,
        previousStorage, resultStorage, balanceTarget);

    for (int index = 0; index < reservoirs.length; index++) {
      TandemNode entry = entries.get(index);
      entry.applyBalance(step, resultStorage[index]);
    }

    return 0;
  }

  public final double getTandemValue(TandemOpRule rule, RunTimeStep step) {
    ReservoirElement reservoir = (ReservoirElement) rule.getOperationsElement();
    TandemNode entry = findEntry(reservoir);
    if (entry == null) return Double.NEGATIVE_INFINITY;
    // An unclamped entry or an unknown reservoir gives NEGATIVE_INFINITY. The casts throw
    // ClassCastException if the rule is not an OpRule or its element is not a ReservoirElement.
    if (!entry.clamped) return Double.NEGATIVE_INFINITY;
    return entry.computeBalance(step);
  }
}
