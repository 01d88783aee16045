/* Stand-in for the maker's class mil.army.usace.hec.rmi.server.DSSFileManager (not obtainable):
 * the record (DSS) file manager, working in-process through the stand-in record store of
 * hec.heclib.dss (HecTimeSeries, HecPairedData, HecDSSUtilities). Own code, written from the
 * callers. */
package mil.army.usace.hec.rmi.server;

import hec.heclib.dss.CondensedReference;
import hec.heclib.dss.HecDSSUtilities;
import hec.heclib.dss.HecPairedData;
import hec.heclib.dss.HecTimeSeries;
import hec.io.DSSIdentifier;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import mil.army.usace.hec.rmi.csinterface.DSSManager;

public class DSSFileManager implements DSSManager
{
	public DSSFileManager()
	{
	}

	@Override
	public TimeSeriesContainer readTS(DSSIdentifier id, boolean trim) throws FileNotFoundException
	{
		if (id == null || id.getFileName() == null || id.getDSSPath() == null)
		{
			return null;
		}
		if (!new File(id.getFileName()).isFile())
		{
			throw new FileNotFoundException(id.getFileName());
		}
		HecTimeSeries ts = new HecTimeSeries();
		ts.setDSSFileName(id.getFileName());
		ts.setPathname(id.getDSSPath());
		if (id.getStartTime() != null)
		{
			ts.setStartTime(id.getStartTime());
		}
		if (id.getEndTime() != null)
		{
			ts.setEndTime(id.getEndTime());
		}
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		int status = ts.read(tsc, trim);
		ts.close();
		// -1: the record holds no values in the window, which is still the record
		return status == 0 || status == -1 ? tsc : null;
	}

	@Override
	public int write(TimeSeriesContainer tsc)
	{
		if (tsc == null)
		{
			return -2;
		}
		HecTimeSeries ts = new HecTimeSeries();
		int status = ts.write(tsc);
		ts.close();
		return status;
	}

	/** The paired data the identifier names (file, pathname); null when there is no such record. */
	public PairedDataContainer readPairedDataContainer(DSSIdentifier id)
	{
		if (id == null || id.getFileName() == null || id.getDSSPath() == null)
		{
			return null;
		}
		HecPairedData pd = new HecPairedData();
		pd.setDSSFileName(id.getFileName());
		pd.setPathname(id.getDSSPath());
		PairedDataContainer pdc = new PairedDataContainer();
		int status = pd.read(pdc);
		pd.close();
		return status == 0 ? pdc : null;
	}

	@Override
	public List<CondensedReference> getCondensedCatalog(String fileName)
	{
		HecDSSUtilities dss = new HecDSSUtilities();
		if (fileName == null || dss.setDSSFileName(fileName, false) != 0)
		{
			return new ArrayList<>();
		}
		List<CondensedReference> refs = dss.getCondensedCatalog();
		dss.close();
		return refs;
	}

	/** The store keeps no file open between calls, so there is nothing to release. */
	@Override
	public void close(String fileName)
	{
	}
}
