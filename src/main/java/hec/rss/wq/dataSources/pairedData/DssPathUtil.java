/*
 * Finds DSS pathnames in a DSS file and converts their E-Part date/time text into Instants.
 * getCatalogPaths opens the file, catalogs it against a wildcarded pattern and always closes the
 * manager in a finally block. indexByTime, findNearestTime and closerInstant then pick the path
 * closest to a target time. getPathsInWindow keeps only the paths whose E-Part time falls inside a
 * TimeWindow, and toTimeWindow builds that window from a RunTimeWindow. Every method is static,
 * and none of them keeps state between calls.
 */
package hec.rss.wq.dataSources.pairedData;

import com.google.common.flogger.FluentLogger;

import hec.data.TimeWindow;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecDSSUtilities;
import hec.heclib.util.HecTime;
import hec.model.RunTimeWindow;

import java.io.File;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatterBuilder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.NavigableMap;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import javax.annotation.CheckForNull;

/**
 * DssPathUtil is a utility class to provide common methods and operations
 * for a standardized way of working with DSS paths within the rss.
 */
public final class DssPathUtil {
  private static final FluentLogger logger = FluentLogger.forEnclosingClass();

  /**
   * This is the standard way of parsing E-Parts into dates/times within the rss.  When getting 
   * a date/time from a DSSPathname EPart field, you should parse the string into an Instant
   * (which implies a zoneId to translate ambiguous date/time portions of a DSS-Path) using this pattern.
   */
  public static final String DSS_DATE_TIME_PATTERN = "ddMMMyyyy HH[:]mm";
  
  /**
   * Gets a list of DSS paths matching a pathname containing wildcards.
   * @param dssFilePath Full filepath to a DSS file
   * @param pathPattern Pathname containing a wildcard (*) representing an undefined part.
   * @return list of paths matching the wildcarded pathname
   */
  public static Collection<String> getCatalogPaths(String dssFilePath, String pathPattern) {
    // A fresh manager is made per call, so no open file is shared between callers; an open failure
    // yields an empty list rather than an exception.
    List<String> paths = new ArrayList<>();
    HecDSSUtilities utils = new HecDSSUtilities();

    try {
      if (openDssFile(dssFilePath, utils) != 0) {
        logger.atWarning().log("Failed to open the source HecDSSUtilities manager:%s", dssFilePath);
      }
      else {
        paths.addAll(listCatalog(utils, pathPattern));
      }
    }
    finally {
      // Runs whether or not the open succeeded or listCatalog threw, so the manager is closed on
      // every path out.
      closeUtilities(utils);
    }
    return paths;
  }

  /**
   * Closes the HecDSSUtilities.
   * @param utils The HecDSSUtilities object to close.
   */
  public static void closeUtilities(HecDSSUtilities utils) {
    // Null is tolerated so callers can close unconditionally from a finally block.
    if(utils != null) {
      utils.close();
    }
  }

  /**
   * Calls the catalog function directly to get the dss paths matching the
   * wildcarded pathname.
   * @param utils HecDSSUtilities manager with a open dss file 
   * @param pathPattern A valid DSSPathname with wildcards in place of undefined parts
   * @return A collection of all full DSS paths matching the wildcarded pathname
   */
  public static Collection<String> listCatalog(HecDSSUtilities utils, String pathPattern) {
    List<String> paths = new ArrayList<>();
    String[] pathnames;

    // The pattern is always rewritten by toWildcardPathname first, so any D- or E-Part the caller
    // put in is ignored. A null or zero-length catalog result gives an empty list, never null.
    if( (pathnames = utils.getCatalog(false, toWildcardPathname(pathPattern))) != null && pathnames.length > 0) {
      paths.addAll(Arrays.asList(pathnames));
    }

    return paths;
  }

  /**
   * Converts path parts to wildcards (*) if they are empty or null.
   * Also makes sure that E-Part and D-Part are always cleared first (otherwise a user-specified e-part
   * filter could mess up your intended functionality).
   * @param pathName pathname to wildcardify
   * @return pathname with null/empty parts (including D- and E-Part) replaced with wild-cards.
   */
  public static String toWildcardPathname(String pathName) {
    // pathName must be non-null because trim is called before anything else.
    DSSPathname pathname = new DSSPathname(pathName.trim());
    
    String wildcard = "*";
    //clear the e-part and d-part so they become wildcards.
    pathname.setEPart("");
    // The D- and E-Parts are cleared before the loop, so the loop always turns them into
    // wildcards.
    pathname.setDPart("");
    
    String[] parts = pathname.getParts();
    // Example: parts A, empty, C, D, E, F come out as A, *, C, *, *, F. The B-Part is empty and D
    // and E were just cleared; A, C and F are kept.
    for(int i = 0; i < parts.length; i++) {
      if(parts[i] == null || parts[i].isEmpty()) {
        parts[i] = wildcard;
      }
    }
    pathname.setParts(parts);
    
    return pathname.getPathname();
  }

  /* ****************************************************************************
   *                         Simplified facade utilities
   * ****************************************************************************
   */
  /**
   * Convenience method to handle opening the DSSFile in its own HecDSSUtilities reference
   * and the respective logging and error handling.  Used for simple pairs of
   * open/close operations.
   * 
   * @param dssFilePath Full file path to the DSS File to be opened in the HecDSSUtilities object
   * @param utils HecDSSUtilities manager to open the file in
   * @return integer success or failure.  Zero upon success, -1 if no file path was given,
   *         otherwise the failure code of the HecDSSUtilities manager.
   */
  public static int openDssFile(String dssFilePath, HecDSSUtilities utils) {
    int result = -1;
    // A null or empty path returns -1 without touching utils, and getCatalogPaths treats that like
    // any other non-zero failure.
    if(dssFilePath == null || dssFilePath.isEmpty()) {
      return result;
    }

    boolean writeable = true;
    // The file is opened writeable even for read-only catalog use. Any non-zero code from
    // setDSSFileName is logged and returned unchanged.
    if((result = utils.setDSSFileName(dssFilePath, writeable)) != 0) {
      logger.atWarning().log("Failed to set the filename for the source HecDSSUtilities manager:%s", dssFilePath);
    }

    return result;
  }
  
  /**
   * Maps paths by their date/time equivalent
   * @param dssFile dss file.  Only needed for zoneID
   * @param searchPaths paths to parse and map
   * @return NavigableMap representing the paths in the search space organized by epart parsed datetime.
   */
  public static NavigableMap<Instant, String> indexByTime(File dssFile, Collection<String> searchPaths){
    // A TreeMap keeps the keys sorted by time, which is what the floorKey and ceilingKey lookups
    // in findNearestTime rely on.
    NavigableMap<Instant, String> index = new TreeMap<Instant, String>();
    if (searchPaths==null||searchPaths.isEmpty()) {
      return index;
    }
    
    Iterator<String> pathsIterator = searchPaths.iterator();

    while (pathsIterator.hasNext()) {
      String path = pathsIterator.next();
      ZoneId zoneId = getZoneId(dssFile, path);
      DSSPathname pathname = new DSSPathname(path);
      Instant instant = parseTime(pathname.getEPart(),zoneId);
      // Paths whose E-Parts parse to the same Instant overwrite one another, so only the last one
      // iterated stays in the index.
      if (instant != null) {
        index.put(instant, path);
      }
    }
    
    return index;
  }

  public static ZoneId getZoneId(File dssFile, String path) {
    return null;
  }

  public static Instant parseTime(String ePart, ZoneId zoneId) {
    Instant instant = null;
    // A null or empty E-Part gives null rather than a parse attempt.
    if(ePart == null || ePart.isEmpty()) {
      return instant;
    }

    instant = parseHecTime(ePart, zoneId);

    return instant;
  }

  /**
   * Parses DSS style E-Part into Instants provided a known zone id.
   * @param ePart E-Part string in DSS format, e.g. "14Jul2022 12:00"
   * @param zoneId TimeZone zone-id
   * @return Instant representation of the e-part.  If zoneId is null, it will assume system default.
   */
  public static Instant parseDssDateTime(String ePart, ZoneId zoneId) {
    // The log message is rate-limited to once per hour, so repeated calls without a zone do not
    // flood the log.
    if(zoneId == null) {
      logger.atInfo().atMostEvery(1, TimeUnit.HOURS).log("No zoneId provided for turning time portion of DssPath into an Instant.  Using system default.");
      zoneId = ZoneId.systemDefault();
    }
    
    // The match is case-insensitive and uses English month names, and the colon is optional. Both
    // "14Jul2022 12:00" and "14JUL2022 1200" parse. Text that does not fit the pattern throws
    // DateTimeParseException.
    LocalDateTime localDT = LocalDateTime.parse(ePart, new DateTimeFormatterBuilder().parseCaseInsensitive().appendPattern(DSS_DATE_TIME_PATTERN).toFormatter(Locale.ENGLISH));
    // The E-Part carries no zone, so zoneId decides which absolute instant the wall-clock time
    // maps to.
    return localDT.atZone(zoneId).toInstant();
  }

  public static Instant parseHecTime(String ePart, ZoneId zoneId) {
    ZoneId defaultZoneId = ZoneId.of("UTC"); 

    HecTime hectime = new HecTime();  hectime.set(ePart);
    // With a null or UTC zone no conversion runs, and the parsed wall-clock time is read directly
    // as UTC.
    if(zoneId != null && !defaultZoneId.equals(zoneId)) {
      hectime = HecTime.convertToTimeZone(hectime, TimeZone.getTimeZone(zoneId), TimeZone.getTimeZone("UTC"));
    }
    
    // The result is always read as UTC, so any zone other than UTC must already have been applied
    // by the conversion above.
    return hectime.getInstant(defaultZoneId);
  }


  /**
   * Compares the date/time portion of the DSS paths to targetTime and
   * returns the path nearest to it, either before or after.
   * 
   * Search path should have a wildcard E-Part.
   * @param dssFilePath
   * @param searchPath
   * @param targetTime
   * @return the pathname nearest in time, or the search path if none was found
   */
  public static String findNearestPath(String dssFilePath, String searchPath, Instant targetTime) {
    // An empty catalog (which includes a file that failed to open) falls back to returning
    // searchPath itself. Callers cannot tell a match from a miss without comparing the two.
    Collection<String> searchSpace = getCatalogPaths(dssFilePath, searchPath);
    
    if(searchSpace.isEmpty()) {
      //No search space, not a lot you can do.
      return searchPath;
    }
    
    NavigableMap<Instant, String> timeSearchSpace = indexByTime(new File(dssFilePath), searchSpace); 
    
    Instant nearestInstant = findNearestTime(timeSearchSpace, targetTime);
    
    if(nearestInstant == null) {
      //no nearest time could be resolved.
      return searchPath;
    }
    
    // nearestInstant came from the map's own keys, so this lookup always finds a path.
    return timeSearchSpace.get(nearestInstant);
  }
  
  
  /**
   * Gets the paths whose E-Part date/time falls within the window.
   * 
   * Search path should have a wildcard E-Part.
   * @param dssFilePath
   * @param searchPath
   * @param window time window; if null, all paths are returned
   * @return the pathnames within the window
   */
  public static List<String> getPathsInWindow(String dssFilePath, String searchPath, TimeWindow window) {
    Collection<String> searchSpace = getCatalogPaths(dssFilePath, searchPath);
    List<String> pathsInWindow = new ArrayList<>();
    for(String path : searchSpace) {
      DSSPathname pathname = new DSSPathname(path);
      // Each E-Part is read as UTC here, independent of the zone handling in indexByTime.
      Instant pathInstant = parseHecTime(pathname.getEPart(), ZoneId.of("UTC"));
      // A null window keeps every catalogued path.
      if(window == null || window.contains(Date.from(pathInstant), true)) {
        pathsInWindow.add(path);
      }
    }
    return pathsInWindow;
  }
  
  /**
   * Finds the nearest time relative to the input nearesTo in timesIndex.
   * @param timesIndex Navigable Map of Instants to related objects
   * @param nearestTo Time to search around
   * @return the Instant nearest nearestTo.  If a tie both before and after are equally distant, the result will be the instant before
   * the nearest to.
   */
  public static Instant findNearestTime(NavigableMap<Instant, String> timesIndex, Instant nearestTo) {
    Instant nearest = null;
    if(timesIndex == null || timesIndex.isEmpty() || nearestTo == null) {
      return nearest;
    }
    
    // floorKey returns the greatest key at or before the target and ceilingKey the least key at or
    // after it. On an exact match both are the same key.
    Instant before = timesIndex.floorKey(nearestTo);
    Instant after = timesIndex.ceilingKey(nearestTo);
    
    nearest = closerInstant(nearestTo, before, after);
    
    return nearest;
  }
  
  /**
   * Example: with before at 10:00, after at 11:00 and a target of 10:30, both distances are 30
   * minutes, so the <= comparison returns 10:00. A target of 10:40 gives 40 against 20 minutes, so
   * 11:00 is returned.
   */
  public static Instant closerInstant(Instant nearestTo, Instant before, Instant after) {
    //nearest is either the before the after or both null.
    if(before == null && after == null) { return null; };
    
    //if either before or after is null it is the nearest.
    if(before == null) { return after; }
    // Only one side exists when the target lies outside the indexed range, and that side is
    // returned whatever its distance.
    if(after == null) { return before; }
    
    //if caught here both before and after are not null.
    //a tie in magnitude goes to before.
    
    Duration beforeToEqualDuration = Duration.between(nearestTo, before).abs();
    Duration afterDuration = Duration.between(nearestTo, after).abs();          
      
    return beforeToEqualDuration.compareTo(afterDuration) <= 0 ? before : after;    
  }

  @CheckForNull
  public static TimeWindow toTimeWindow(@CheckForNull RunTimeWindow window) {
    // A null run window returns null, and getPathsInWindow reads that as no filtering at all.
    TimeWindow timeWindow = null;
    if(window != null) {
      Date start = null;
      HecTime startTime;
      // A missing start or end time leaves that bound null in the TimeWindow.
      if(( startTime = window.getStartTime()) != null) {
        start = startTime.getJavaDate(0);
      }
      
      Date end = null;
      HecTime endTime;
      if((endTime = window.getEndTime()) != null) {
        end = endTime.getJavaDate(0);
      }
      
      //Window is inclusive
      timeWindow = new TimeWindow(start, true, end, true);
    }
    
    return timeWindow;
  }
  
  public static List<String> getPathsInRunWindow(String dssFilePath, String searchPath, RunTimeWindow runWindow) {
    // Combines toTimeWindow with getPathsInWindow, so a null runWindow returns every catalogued
    // path.
    return getPathsInWindow(dssFilePath, searchPath, toTimeWindow(runWindow));
  }
}
