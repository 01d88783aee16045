/* Stand-in for the maker's class hec.lang.ClientAppCheck (not obtainable): tells whether the
 * client application is running in this process. Own code, written from the callers. */
package hec.lang;

import hec.clientapp.client.ClientApp;

public final class ClientAppCheck
{
	private ClientAppCheck()
	{
	}

	/** True once the client application has been made (ClientApp.app() is set). */
	public static boolean haveClientApp()
	{
		return ClientApp.app() != null;
	}
}
