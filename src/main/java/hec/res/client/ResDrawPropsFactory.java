/*
 * Builds the draw-properties object for the running client application. It maps the app type,
 * "rss" or "resprm" by exact match, to a class name and instantiates that class by reflection,
 * making a new instance on every call.
 */
package hec.res.client;

import hec.clientapp.client.ClientApp;
import hec.lang.ClientAppCheck;

import java.util.Hashtable;

public final class ResDrawPropsFactory
{
  private static Hashtable drawPropClasses;
  static {
    drawPropClasses = new Hashtable();
    drawPropClasses.put("rss", "hec.rss.client.RssDrawProperties");
    drawPropClasses.put("resprm", "hec.resprm.client.ResPrmDrawProperties");
  }

  /**
   * Returns null when there is no client app, when the app type has no entry, when loading or
   * construction fails (logged with a stack trace), or when the class is not a ResDrawProperties.
   */
  public static ResDrawProperties getDrawProperties()	{
    if (!ClientAppCheck.haveClientApp())
      return null;
    String appType = ClientApp.app().getAppType();
    Object obj = drawPropClasses.get(appType);
    if (obj == null)
      return null;

    String cname = obj.toString();
    Object drawProps = null;
    try {
      Class cls = Class.forName(cname);
      drawProps = cls.newInstance();
      if (!(drawProps instanceof ResDrawProperties))
        drawProps = null;
    } catch (Exception e) {
      System.out.println("getProperties: failed to load class " + cname + " Error:"+e);
      e.printStackTrace(System.out);
    }
    return (drawProps instanceof ResDrawProperties) ? (ResDrawProperties)drawProps : null;
  }
}
