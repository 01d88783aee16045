/* Stand-in for the maker's class hec.appInterface.AppDaddy (not obtainable): static access to the
 * running host program, for code that has no other way to it. Own code, written from the callers:
 * it gives what hec.clientapp.client.ClientApp gives. */
package hec.appInterface;

import hec.clientapp.client.ClientApp;
import hec.clientapp.client.ClientWorkspace;
import hec.clientapp.client.HecClientFrame;

public final class AppDaddy
{
	private AppDaddy()
	{
	}

	/** The main window (ClientApp.frame()), or null. */
	public static HecClientFrame getFrame()
	{
		return ClientApp.frame();
	}

	/** The open workspace (ClientApp.Workspace()), or null. */
	public static ClientWorkspace getWorkspace()
	{
		return ClientApp.Workspace();
	}
}
