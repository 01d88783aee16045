/*
 * Builds the default set of water-quality boundary conditions for a network of junctions.
 * boundaryConditions walks each junction's boundary list and uses findInflowBoundary and
 * localInflowBoundaries to pick the boundaries that get conditions. It hands each of those to
 * constituentConditions, which creates one condition per advected constituent. Each condition
 * carries a fresh list of candidate data sources from createDataSources. All methods are static
 * and keep no state, so each call returns new lists and new objects.
 */
package hec.rss.wq.client.boundarycondition;

import hec.rss.model.JunctionElement;
import hec.wqenginecore.BoundaryCondition;
import hec.wqenginecore.Constituent;
import hec.wqenginecore.dataSource.Data;
import hec.wqenginecore.dataSource.ambient.AmbientData;
import hec.wqenginecore.dataSource.constant.ConstantData;
import hec.wqenginecore.dataSource.excel.ExcelData;
import hec.wqenginecore.dataSource.table.TableData;
import hec.wqenginecore.dataSource.timeSeries.DssData;
import hec.wqenginecore.geometry.BoundaryType;
import hec.wqenginecore.geometry.SubDomainBoundary;
import hec.wqengineimpl.boundaryconditions.WQBoundaryCondition;
import hec.wqengineimpl.geometry.WQSubDomainBoundaryRef;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Util class to deal with boundary conditions.
 */
public final class BoundaryConditionUtil {

  /**
   * Finds the inflow boundary from junction boundary list
   * @param junctionBoundaries list
   * @return SubDomainBoundary
   */
  public static SubDomainBoundary findInflowBoundary(List<SubDomainBoundary> junctionBoundaries) {
    // Returns the first boundary whose type is a river or reservoir network inflow. Any later
    // inflow boundary in the same list is ignored, and null is returned when none matches, which
    // callers must check.
    for (SubDomainBoundary boundary : junctionBoundaries) {
      if (boundary.getBoundaryType() == BoundaryType.RIVER_INFLOW_IN_NETWORK ||
          boundary.getBoundaryType() == BoundaryType.RESERVOIR_INFLOW_IN_NETWORK) {
        return boundary;
      }
    }
    return null;
  }

  /**
   * Finds list of local inflow boundaries from junction boundary list
   * @param junctionBoundaries list
   * @return List of SubDomainBoundary objects
   */
  public static List<SubDomainBoundary> localInflowBoundaries(List<SubDomainBoundary> junctionBoundaries) {
    // Keeps every LOCAL_INFLOW boundary in list order; the result is a new list, empty when there
    // are none and never null.
    List<SubDomainBoundary> localBoundaries = new ArrayList<>();
    for (SubDomainBoundary boundary : junctionBoundaries) {
      if (boundary.getBoundaryType() == BoundaryType.LOCAL_INFLOW) {
        localBoundaries.add(boundary);
      }
    }
    return localBoundaries;
  }

  /**
   * Gets a list of default boundary conditions for the supplied constituents and boundaries.
   * @param constituents to create bcs from
   * @param junctionBoundaries junction boundaries
   * @return List of BoundaryCondition objects
   */
  public static List<BoundaryCondition> boundaryConditions(Collection<Constituent> constituents, Map<JunctionElement, List<SubDomainBoundary>> junctionBoundaries) {
    // A null map gives an empty, modifiable list rather than null.
    if (junctionBoundaries == null) {
      return new ArrayList<>();
    }

    List<BoundaryCondition> boundaryConditions = new ArrayList<>();
    for (Map.Entry<JunctionElement, List<SubDomainBoundary>> entry : junctionBoundaries.entrySet()) {
      // Looks up the entry's own list again, so this is the same list as entry.getValue(); a
      // junction with no network inflow contributes only its local inflows. Example: two advected
      // constituents and a junction with one inflow and three local inflows give (1 + 3) x 2 = 8
      // conditions, inflow ones first.
      SubDomainBoundary inflowBoundary = findInflowBoundary(junctionBoundaries.get(entry.getKey()));
      if (inflowBoundary != null) {
        boundaryConditions.addAll(constituentConditions(inflowBoundary, constituents));
      }

      List<SubDomainBoundary> localBoundaries = localInflowBoundaries(entry.getValue());
      for (SubDomainBoundary boundary : localBoundaries) {
        boundaryConditions.addAll(constituentConditions(boundary, constituents));
      }
    }
    return boundaryConditions;
  }

  private static List<BoundaryCondition> constituentConditions(SubDomainBoundary boundary, Collection<Constituent> constituents) {
    List<BoundaryCondition> boundaryConditions = new ArrayList<>();
    for (Constituent constituent : constituents) {
      // Constituents that are not advected, and boundaries whose ref is not a
      // WQSubDomainBoundaryRef, yield no condition, so the result can be empty.
      if (constituent.getIsAdvected() && boundary.getRef() instanceof WQSubDomainBoundaryRef) {
        WQBoundaryCondition bc = new WQBoundaryCondition(constituent.getId(), (WQSubDomainBoundaryRef) boundary.getRef());
        // createDataSources builds new objects on each call, so every condition gets its own data
        // source instances.
        bc.setDataSources(createDataSources(constituent.getDisplayName()));
        bc.setUnits(new String[] {constituent.getUnit()});
        boundaryConditions.add(bc);
      }
    }
    return boundaryConditions;
  }

  private static List<Data> createDataSources(String variableName) {
    List<Data> dataSources = new ArrayList<>();

    // Creates the five candidate sources in a fixed order: table, DSS, Excel, constant, ambient.
    // Only the table source is given the variable name, and no selected source is set on the
    // condition here.
    TableData tds = new TableData();
    tds.setVariableName(variableName);
    dataSources.add(tds);
    dataSources.add(new DssData(false));
    dataSources.add(new ExcelData());
    dataSources.add(new ConstantData());
    dataSources.add(new AmbientData());

    return dataSources;
  }
}
