/*
 * Builds the plot curves for a run's water accounts and, for one time index, splits the pool into
 * side-by-side buckets, one per account. The constructor uses the first active storage zone. It
 * loads regulated output and builds a conservation curve from that zone's guide curve and storage
 * series. It then makes one curve per account with a usable allocation, plus a default curve named
 * after the zone's reservoir. updateCurveBuckets reads the maxima and actuals of all curves at an
 * index and pushes bucket geometry into each account curve and the default curve.
 */
package hec.rss.client;

import hec.clientapp.model.TSDataSet;
import hec.gfx2d.TimeSeriesDataSet;
import hec.rss.model.ReservoirElement;
import hec.rss.model.ReservoirTimeSeriesLoader;
import hec.rss.model.RssModelVariableConstants;
import hec.rss.model.RssRun;
import hec.rss.model.StorageZoneRef;
import hec.rss.model.WaterAccount;
import hec.rss.model.WaterAccountSet;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

class WaterAccountCurveBuilder
{
	/**
	 * Marker for an undefined value. Accounts whose allocation equals it are skipped, and below it
	 * also marks a quadratic root that cannot be used.
	 */
	private static final double UNDEFINED = -3.4028234663852886E38;

	private ReservoirTimeSeriesLoader dataSource;

	private final WaterAccountSet waterAccountSet;
	private final RssRun run;
	private FloatingWaterAccountCurveData conservationCurve;
	private FloatingWaterAccountCurveData defaultCurve;
	private List<FloatingWaterAccountCurveData> accountCurves;
	private final double minStorage = 0.1;
	
	WaterAccountCurveBuilder(RssRun run)
	{
		waterAccountSet = run.getAlternative().getWaterAccountSet();
		this.run = run;
		int activeZone = -1;
		for(int i = 0; i < waterAccountSet.getResZoneRefs().size(); i++)
		{
			StorageZoneRef szr = waterAccountSet.getResZoneRefs().get(i);
			if (szr.isActive())
			{
				activeZone = i;
				break;
			}
		}
		// With no active zone, a message is shown and every curve field and the data source stay
		// null; callers must not use the curves in that case.
		if (activeZone == -1)
		{
			JOptionPane.showMessageDialog(null, "There are no active reservoirs.", "No Active Reservoirs", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		dataSource = new ReservoirTimeSeriesLoader(this.run);
		TSDataSet regOutputData = this.run.getRegOutputTSData();
		regOutputData.initialize(this.run.getRunTimeWindow());
		regOutputData.loadTSRecords();
		TimeSeriesDataSet guideCurveSeries = dataSource.getGuideCurveSeries(activeZone);
		TimeSeriesDataSet storageSeries = dataSource.getStorageSeries(activeZone);
		conservationCurve = new FloatingWaterAccountCurveData("Conservation", guideCurveSeries, storageSeries, ColorPalette.grayScheme());

		List<FloatingWaterAccountCurveData> results = new ArrayList<FloatingWaterAccountCurveData>();
		
		WaterAccountSet wass = this.run.getAlternative().getWaterAccountSet();
		List<ChoiceItem> indicesAndNames = new ArrayList<ChoiceItem>();

		// An account qualifies by percent of conservation (at least 0.0001) or by absolute maximum
		// storage (at least minStorage), depending on its mode. An undefined value disqualifies it
		// either way.
		for (WaterAccount account: wass.getWaterAccounts())
		{
			boolean toSkip = false;
			if (account.usePercentOfCon())
			{
				double percentOfCon = account.getPercentOfCon();
				if (percentOfCon == UNDEFINED || percentOfCon < 0.0001)
				{
					toSkip = true;
				}
			}
			else
			{
				double maxStorage = account.getMaxStorage();
				if (maxStorage == UNDEFINED || maxStorage < minStorage)
				{
					toSkip = true;
				}
			}
			if (!toSkip)
			{
				String sumParam =  dataSource.formatWaterAccountName(account.getName(), false);
				indicesAndNames.add(new ChoiceItem(account.getName(), sumParam));
			}
		}

		// The colour index follows the order of the qualified accounts. Curves with invalid
		// time-series data are dropped after their colour is chosen, so the kept curves may skip
		// palette colours.
		for (int i = 0; i < indicesAndNames.size(); i++)
		{
			FloatingWaterAccountCurveData curve = createAccountCurve(indicesAndNames.get(i), ColorPalette.paletteScheme(i));
			if (curve.isTimeSeriesDataValid())
			{
				results.add(curve);
			}
		}
		accountCurves = results;
		
		if(!waterAccountSet.getResZoneRefs().isEmpty())
		{
			ReservoirElement element = dataSource.getReservoirElement(activeZone);
			String parameterPart = element.getName();
			String sumParam = dataSource.formatWaterAccountName(parameterPart, true);
			defaultCurve = createAccountCurve(new ChoiceItem(parameterPart + " - Default", sumParam), ColorPalette.defaultScheme());
		}
	}
	
	private FloatingWaterAccountCurveData createAccountCurve(ChoiceItem ri, CurveColorScheme cs)
	{
		// The loader codes 190 and 191 fetch the series named max and actual here. The curve
		// constructor takes actual before max.
		TimeSeriesDataSet max = dataSource.getTimeSeriesDataSet(ri, RssModelVariableConstants.STOR_ACCOUNT);
		TimeSeriesDataSet actual = dataSource.getTimeSeriesDataSet(ri, RssModelVariableConstants.STOR_ACCOUNT_MAX);
		return new FloatingWaterAccountCurveData(ri.toString(), actual, max, cs);
	}
	
	final FloatingWaterAccountCurveData getConservationCurve()
	{
		return conservationCurve;
	}
	
	final FloatingWaterAccountCurveData getDefaultCurve()
	{
		return defaultCurve;
	}
	
	final List<FloatingWaterAccountCurveData> getAccountCurves()
	{
		return accountCurves;
	}
	
	/**
	 * The order is always conservation, then the accounts, then default; this is the same order
	 * updateCurveBuckets uses for its value lists.
	 */
	final List<FloatingWaterAccountCurveData> getAllCurves()
	{
		List<FloatingWaterAccountCurveData> allCurves = new ArrayList<FloatingWaterAccountCurveData>();
		allCurves.add(conservationCurve);
		allCurves.addAll(accountCurves);
		allCurves.add(defaultCurve);
		return allCurves;
	}
	
	final void updateCurveBuckets(int index)
	{
		List<Double> maximumValues = new ArrayList<Double>();
		maximumValues.add(conservationCurve.getMaxCurveValue(index));
		for (FloatingWaterAccountCurveData data: accountCurves)
		{
			maximumValues.add(data.getMaxCurveValue(index));
		}
		maximumValues.add(defaultCurve.getMaxCurveValue(index));
		List<Double> actualValues = new ArrayList<Double>();
		actualValues.add(conservationCurve.getActualCurveValue(index));
		for (FloatingWaterAccountCurveData data: accountCurves)
		{
			actualValues.add(data.getActualCurveValue(index));
		}
		actualValues.add(defaultCurve.getActualCurveValue(index));
		
		// Element 0 is the conservation curve's maximum, used as the total against which each
		// account's share is measured.
		double total = maximumValues.get(0);
		int numAccounts = accountCurves.size();
		double accountAllocationsTotal = 0;
		for (int i = 0; i < numAccounts; i++)
		{
			accountAllocationsTotal += maximumValues.get(i + 1);
		}
		double[] percentOfAllocation = new double[numAccounts];
		double[] percentOfTotal = new double[numAccounts];
		double[] startingPoint = new double[numAccounts];
		double[] idealBucket = new double[numAccounts];
		double cumulativeTotal = 0;
		
		// Buckets share a scale 10 units wide. For example, account maxima 30 and 10 with a total
		// of 50 give allocation shares 0.75 and 0.25, shares of total 0.6 and 0.2, bucket widths
		// 7.5 and 2.5, and centres 3.75 and 8.75.
		for (int i = 0; i < numAccounts; i++)
		{
			percentOfAllocation[i] = maximumValues.get(i + 1) / accountAllocationsTotal;
			percentOfTotal[i] = maximumValues.get(i + 1) / total;
			idealBucket[i] = percentOfAllocation[i] * 10.0;
			startingPoint[i] = cumulativeTotal + (idealBucket[i] / 2f);
			cumulativeTotal = startingPoint[i] + (idealBucket[i] / 2f);
		}
		
		double[] neededRemoval = new double[numAccounts];
		double[] actualRemoval = new double[numAccounts];
		double quadX, quadA, quadB, quadC;
		// neededRemoval is the root of 2x² − (width + 20)x + 100(allocation share − total share) =
		// 0 that lies in [0, 10]. No real root, or two roots in range, or none in range, gives 0.
		// For the 7.5-wide bucket above: b = −27.5 and c = 15, so the roots are about 13.18 (out
		// of range) and 0.57 (kept).
		for (int i = 0; i < numAccounts; i++)
		{
			quadA = 2d;
			quadB = (-1 * idealBucket[i]) - (2 * 10.0);
			quadC = 100 * (percentOfAllocation[i] - percentOfTotal[i]);
			double sqrt = (quadB * quadB) - (4 * quadA * quadC);
			if (sqrt < 0)
			{
				quadX = UNDEFINED;
			}
			else if (sqrt == 0)
			{
				// A double root is taken as is, without the range check used for two roots.
				quadX = -1 * quadB / 4d;
			}
			else 
			{
				double quadX1 = (-1 * quadB + Math.sqrt(sqrt)) / 4d;
				double quadX2 = (-1 * quadB - Math.sqrt(sqrt)) / 4d;
				boolean quadX1Real = isWithinRange(quadX1, 10.0);
				boolean quadX2Real = isWithinRange(quadX2, 10.0);
				if ((quadX1Real && quadX2Real) || (!quadX1Real && !quadX2Real))
				{
					quadX = UNDEFINED;
				}
				else
				{
					if (quadX1Real)
					{
						quadX = quadX1;
					}
					else
					{
						quadX = quadX2;
					}
				}
			}
			if (quadX == UNDEFINED)
			{
				neededRemoval[i] = 0;
			}
			else
			{
				neededRemoval[i] = quadX;
			}
			double acctMax = maximumValues.get(i + 1);
			// actualRemoval scales the account's fill ratio to its height 10 − neededRemoval. For
			// example, 15 of 30 with removal 0.57 gives 0.5 × 9.43 ≈ 4.72. Maxima of 0.1 or less
			// give 0.
			if (acctMax > 0.1)
			{
				double acctActual = actualValues.get(i + 1);
				actualRemoval[i] =  acctActual / acctMax * (10.0 - neededRemoval[i]);
			}
			else
			{
				actualRemoval[i] = 0;
			}
		}
		
		// The last list element, which holds the default curve's values, supplies the allocation
		// and volume that the bucket height is matched to.
		int conservIndex = maximumValues.size() - 1;
		double currentAllocation = maximumValues.get(conservIndex);
		double currentVolume = actualValues.get(conservIndex);
		double resolution = 10.0 / 100.0;
		double excessOverRemoval[] = new double[numAccounts];
		double finalBucketHeight = 0;
		// Heights run from 10 down to 0 in steps of 0.1 (101 values). If no height gives a volume
		// below currentVolume, or if the allocation is 0.1 or less, finalBucketHeight stays 0.
		// excessOverRemoval keeps the values from the last height tried.
		if (currentAllocation > 0.1)
		{
			// lower the bucket height step by step until the filled volume drops below the current volume
			for (int j = 0; j < 101; j++)
			{
				double bucketHeight = 10.0 - j * resolution;
				double bucketsVolume = 0;
				for (int i = 0; i < numAccounts; i++)
				{
					// Each bucket holds width × height, minus (width − 2 × removal) × min(height,
					// actualRemoval). excessOverRemoval records how far the height rises above
					// actualRemoval.
					double inThisBucket = bucketHeight * idealBucket[i];
					double excessSpace = idealBucket[i] - 2 * neededRemoval[i];
					double removal;
					if (actualRemoval[i] > bucketHeight)
					{
						removal = bucketHeight;
						excessOverRemoval[i] = 0;
					}
					else
					{
						excessOverRemoval[i] = bucketHeight - actualRemoval[i];
						removal = actualRemoval[i];
					}
					inThisBucket -= (excessSpace * removal);
					bucketsVolume += inThisBucket;
				}
				// bucketsVolume is a percentage of the conservation total, since a full set of
				// buckets gives 10 × 10 = 100.
				double volumeFilled = (bucketsVolume / 100d) * total;
				if (volumeFilled < currentVolume)
				{
					finalBucketHeight = bucketHeight;
					break;
				}
			}
		}
		
		updateDefaultCurveBuckets(finalBucketHeight);
		
		for (int i = 0; i < numAccounts; i++)
		{
			// Each account gets width − 2 × removal as its effective width, 10 − removal as its
			// height, and its left edge moved right by removal. For the example account that is
			// width 6.36, height 9.43 and left edge 0.57.
			accountCurves.get(i).updateBucketValues(idealBucket[i] - 2 * neededRemoval[i], 10.0 - neededRemoval[i], (startingPoint[i] - 0.5 * idealBucket[i]) + neededRemoval[i], excessOverRemoval[i], actualRemoval[i]);
		}
	}
	
	private void updateDefaultCurveBuckets(double bucketHeight)
	{
		// The default curve is one full 10 × 10 bucket at the origin, filled to the height that
		// was found.
		defaultCurve.updateBucketValues(10.0, 10.0, 0, 0, bucketHeight);
	}
	
	/**
	 * Both bounds are inclusive, so 0 and max count as in range.
	 */
	private static boolean isWithinRange(double value, double max)
	{
		if (value >= 0 && value <= max)
		{
			return true;
		}
		return false;
	}
}
