/*
 * Keeps the plot series a dialog uses: four lists of general series plus single slots for named
 * roles such as elevation, volume, flows, power, spill, evaporation, seepage and multi-reservoir
 * storage. Setters take concrete series types so each slot can only get the matching kind, while
 * getters return the base type for generic plotting code. Nothing here checks, orders or copies
 * values.
 */
package hec.rss.client;

import java.util.ArrayList;
import java.util.List;

//this holds all the series for a dialog
class WaterAccountSeriesHolder {
	
	/**
	 * These four lists start empty, so their getters never return null unless a setter passes
	 * null.
	 */
	private List<WaterAccountSeriesBase> primarySeries = new ArrayList<WaterAccountSeriesBase>();
	private List<WaterAccountSeriesBase> secondarySeries = new ArrayList<WaterAccountSeriesBase>();
	private List<WaterAccountSeriesBase> tertiarySeries = new ArrayList<WaterAccountSeriesBase>();
	private List<WaterAccountSeriesBase> quaternarySeries = new ArrayList<WaterAccountSeriesBase>();
	/**
	 * Each single-series slot stays null until its setter is called, so callers must check for
	 * null before use.
	 */
	private WaterAccountSeriesBase elevationSeries;
	private WaterAccountSeriesBase volumeSeries;
	private WaterAccountSeriesBase outflowSeries;
	private WaterAccountSeriesBase inflowSeries;
	private WaterAccountSeriesBase powerSeries;
	private WaterAccountSeriesBase releaseSeries;
	private WaterAccountSeriesBase spillSeries;
	private WaterAccountSeriesBase evaporationSeries;
	private WaterAccountSeriesBase seepageSeries;
	private WaterAccountSeriesBase flowBlueDialogSeries;
	private WaterAccountSeriesBase flowGreenDialogSeries;
	private WaterAccountSeriesBase multiReservoirStorageAltSeries;
	private WaterAccountSeriesBase multiReservoirStorageSeries;
	
	/**
	 * Accepts only StorageBlackMultiReservoirAltSeries, so the alternate multi-reservoir slot
	 * cannot hold another kind of series.
	 */
	final void setMultiReservoirStorageAltSeries(StorageBlackMultiReservoirAltSeries multiReservoirStorageAltSeries) {
		this.multiReservoirStorageAltSeries = multiReservoirStorageAltSeries;		
	}
	final WaterAccountSeriesBase getMultiReservoirStorageAltSeries() {
		return multiReservoirStorageAltSeries;
	}
	/**
	 * Accepts only StorageBlackMultiReservoirSeries for the main multi-reservoir slot.
	 */
	final void setMultiReservoirStorageSeries(StorageBlackMultiReservoirSeries multiReservoirStorageSeries) {
		this.multiReservoirStorageSeries = multiReservoirStorageSeries;
	}
	final WaterAccountSeriesBase getMultiReservoirStorageSeries() {
		return multiReservoirStorageSeries;
	}
	/**
	 * Stores the caller's list itself, so later changes the caller makes to it are seen here.
	 */
	final void setPrimarySeries(List<WaterAccountSeriesBase> primarySeries) {
		this.primarySeries = primarySeries;
	}

	/**
	 * Stores the given list itself; changes made through either reference are shared.
	 */
	final void setSecondarySeries(List<WaterAccountSeriesBase> secondarySeries) {
		this.secondarySeries = secondarySeries;
	}

	/**
	 * Stores the given list itself; changes made through either reference are shared.
	 */
	final void setTertiarySeries(List<WaterAccountSeriesBase> tertiarySeries) {
		this.tertiarySeries = tertiarySeries;
	}

	/**
	 * Stores the given list itself; changes made through either reference are shared.
	 */
	final void setQuaternarySeries(List<WaterAccountSeriesBase> quaternarySeries) {
		this.quaternarySeries = quaternarySeries;
	}
	/**
	 * Returns the live list, so changes the caller makes alter the holder's contents.
	 */
	final List<WaterAccountSeriesBase> getPrimarySeries() {
		return primarySeries;
	}

	final List<WaterAccountSeriesBase> getSecondarySeries() {
		return secondarySeries;
	}

	final List<WaterAccountSeriesBase> getTertiarySeries() {
		return tertiarySeries;
	}

	final List<WaterAccountSeriesBase> getQuaternarySeries() {
		return quaternarySeries;
	}
	
	/**
	 * Takes a StorageSeriesSettings, which must be a WaterAccountSeriesBase subtype for this
	 * assignment to compile.
	 */
	final void setElevationSeries(StorageSeriesSettings elevationSeries) {
		this.elevationSeries = elevationSeries;
	}
	final WaterAccountSeriesBase getElevationSeries() {
		return elevationSeries;
	}
	
	/**
	 * The volume slot only takes FlowBlueBaseSeries, not a storage-styled series.
	 */
	final void setVolumeSeries(FlowBlueBaseSeries volumeSeries) {
		this.volumeSeries = volumeSeries;
	}
	final WaterAccountSeriesBase getVolumeSeries() {
		return volumeSeries;
	}

	/**
	 * The outflow slot only takes FlowOrangeBaseSeries.
	 */
	final void setOutflowSeries(FlowOrangeBaseSeries outflowSeries) {
		this.outflowSeries = outflowSeries;
	}
	final WaterAccountSeriesBase getOutflowSeries() {
		return outflowSeries;
	}

	/**
	 * The inflow slot only takes WaterAccountFlowSeries.
	 */
	final void setInflowSeries(WaterAccountFlowSeries inflowSeries) {
		this.inflowSeries = inflowSeries;
	}
	final WaterAccountSeriesBase getInflowSeries() {
		return inflowSeries;
	}
	/**
	 * The power slot only takes StorageRedBaseSeries.
	 */
	final void setPowerSeries(StorageRedBaseSeries powerSeries) {
		this.powerSeries = powerSeries;
	}
	final WaterAccountSeriesBase getPowerSeries() {
		return powerSeries;
	}
	/**
	 * The release slot only takes DialogRedFlowSeries.
	 */
	final void setReleaseSeries(DialogRedFlowSeries releaseSeries) {
		this.releaseSeries = releaseSeries;
	}
	final WaterAccountSeriesBase getReleaseSeries() {
		return releaseSeries;
	}
	/**
	 * The spill slot only takes DialogBlueFlowSeries.
	 */
	final void setSpillSeries(DialogBlueFlowSeries spillSeries) {
		this.spillSeries = spillSeries;
	}
	final WaterAccountSeriesBase getSpillSeries() {
		return spillSeries;
	}

	/**
	 * The evaporation slot only takes DialogGreenFlowSeries.
	 */
	final void setEvaporationSeries(DialogGreenFlowSeries evaporationSeries) {
		this.evaporationSeries = evaporationSeries;
	}

	final WaterAccountSeriesBase getEvaporationSeries() {
		return evaporationSeries;
	}

	/**
	 * The seepage slot only takes DialogBlueFlowSeriesCopy.
	 */
	final void setSeepageSeries(DialogBlueFlowSeriesCopy seepageSeries) {
		this.seepageSeries = seepageSeries;
	}
	final WaterAccountSeriesBase getSeepageSeries() {
		return seepageSeries;
	}
	
	/**
	 * Only FlowBlueDialogSeries can be stored in this slot.
	 */
	final void setFlowBlueDialogSeries(FlowBlueDialogSeries flowBlueDialogSeries) {
		this.flowBlueDialogSeries = flowBlueDialogSeries;
	}

	final WaterAccountSeriesBase getFlowBlueDialogSeries() {
		return flowBlueDialogSeries;
	}
	/**
	 * Only FlowGreenDialogSeries can be stored in this slot.
	 */
	final void setFlowGreenDialogSeries(FlowGreenDialogSeries flowGreenDialogSeries) {
		this.flowGreenDialogSeries = flowGreenDialogSeries;
	}
	final WaterAccountSeriesBase getFlowGreenDialogSeries() {
		return flowGreenDialogSeries;
	}
}
