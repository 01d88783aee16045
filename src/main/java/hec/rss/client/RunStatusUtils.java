/*
 * Produces the text shown for a simulation run's compute status, plus lookups around it.
 * computeStatusText finds the matching RssRun through the current RSimSimulationMode, compares its
 * last modification time with the time of the last selection, failure or cancellation, and renders
 * the resulting status as colored HTML. Outside that mode, or when no run is found, the status
 * reads as not computed. formatTime renders epoch milliseconds in the local zone for display.
 */
package hec.rss.client;

import hec.clientapp.client.ClientApp;
import hec.clientapp.model.SimulationRun;
import hec.model.AltItem;
import hec.model.RunInfo;
import hec.rss.model.ComputeStatus;
import hec.rss.model.RssRun;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.logging.Logger;

public class RunStatusUtils {

  private static final DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("dd MMM yyyy, HH:mm");
  /**
   * Zero means no time was recorded and gives a single space, not an empty string; other values
   * are shown as day, short month, four-digit year and 24-hour time in the system default zone.
   */
  public static String formatTime(long millis) {
    if (millis == 0) {
      return " ";
    }
    Instant time = Instant.ofEpochMilli(millis);
    LocalDateTime localDateTime = LocalDateTime.ofInstant(time, ZoneId.systemDefault());

    return localDateTime.format(dateTimeFormatter);
  }

  /**
   * FAILED or CANCELED become CHANGED when the run was modified after failedTime or canceledTime;
   * every other status except NOT_COMPUTED is checked against selectedAltTime. For example a
   * SUCCESSFUL run modified at 500 with selectedAltTime 400 shows CHANGED, while selectedAltTime
   * 600 keeps it SUCCESSFUL.
   */
  public static String computeStatusText(SimulationRun run, long selectedAltTime,
      long failedTime, long canceledTime) {
    String statusText;
    RssRun rssRun = findRssRun(run);
    if (rssRun != null) {
      ComputeStatus status = rssRun.getLastComputeStatus();
      switch (status) {
        case FAILED:
          if (failedTime < rssRun.getLastModifiedTime()) {
            status = ComputeStatus.CHANGED;
          }
          break;
        case CANCELED:
          if (canceledTime < rssRun.getLastModifiedTime()) {
            status = ComputeStatus.CHANGED;
          }
          break;
        case NOT_COMPUTED:
          break;
        default:
          if (selectedAltTime < rssRun.getLastModifiedTime()) {
            status = ComputeStatus.CHANGED;
          }
      }
      statusText = statusHtml(status);
    } else {
      statusText = statusHtml(ComputeStatus.NOT_COMPUTED);
    }
    Logger.getLogger(RunStatusUtils.class.getName())
        .fine("Compute Status text for " + run + "=" + statusText);
    return statusText;
  }


  /**
   * Returns the alternative whose name equals the run's user name, otherwise the first
   * alternative; null comes back only when the list is empty.
   */
  public static AltItem findAltItem(SimulationRun run) {
    List<AltItem> altItems = run.getAltList();
    String altName = run.getUserName();
    AltItem altItem = null;

    for (int i = 0; i < altItems.size(); i++) {
      AltItem item = altItems.get(i);
      if (item.getAltName().equals(altName)) {
        altItem = item;
        break;
      }
    }

    // The alternative was not found. Take the first one.
    if (altItem == null && !altItems.isEmpty()) {
      altItem = altItems.get(0);
    }

    return altItem;
  }

  /**
   * Gives null unless the current module is an RSimSimulationMode; only the first run info is
   * used, and the RssRun is looked up by that entry's run name, with a null first entry also
   * giving null.
   */
  public static RssRun findRssRun(SimulationRun run) {
    if (ClientApp.frame().getCurrentModule() instanceof RSimSimulationMode) {
      List<RunInfo> runInfo = ((RSimSimulationMode) ClientApp.frame().getCurrentModule())
          .getRunInfo(run);
      if (runInfo.get(0) != null) {
        RunInfo first = runInfo.get(0);
        return ((RSimSimulationMode) ClientApp.frame().getCurrentModule())
            .getRssRun(first.runName);
      }
    }
    return null;
  }

  /**
   * Wraps the status UI name in a font tag, for example color "blue" for CHANGED; FAILED and
   * CANCELED share red, SUCCESSFUL and SKIPPED share green, and a null status gives an empty
   * string.
   */
  private static String statusHtml(ComputeStatus status) {
    if (status == null) {
      return "";
    }
    StringBuilder sb = new StringBuilder();
    sb.append("<font color=\"");
    switch (status) {
      case SUCCESSFUL:
        sb.append("green");
        break;
      case UNKNOWN:
        sb.append("orange");
        break;
      case FAILED:
        sb.append("red");
        break;
      case CANCELED:
        sb.append("red");
        break;
      case SKIPPED:
        sb.append("green");
        break;
      case NOT_COMPUTED:
        sb.append("black");
        break;
      case CHANGED:
        sb.append("blue");
        break;
    }
    sb.append("\">");
    sb.append(status.getUIName());
    sb.append("</font>");
    return sb.toString();
  }
}
