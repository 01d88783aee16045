/*
 * A storage account inside a reservoir zone: the account owns up to a maximum storage, given
 * either as a storage or as a percent of the conservation pool, and the demand rules drawing on
 * it. Its time series are the account's records by model variable id.
 */
package hec.rss.model;

import hec.clientapp.model.TSRecordProxy;

import java.util.ArrayList;
import java.util.List;

import rma.util.RMAIO;

public class WaterAccount extends RssTSLocationObject {

	private StorageZoneRef _zoneRef;
	private boolean _usePercentOfCon = false;
	private double _percentOfCon = 0.0;
	private double _maxStorage = 0.0;
	private List<YieldAnalysisRuleRef> _ruleRefs = new ArrayList<YieldAnalysisRuleRef>();
	private transient RssSystem _system;

	public WaterAccount() {
		super();
	}

	public WaterAccount(String name, StorageZoneRef zoneRef) {
		super();
		setName(name);
		_zoneRef = zoneRef;
	}

	@Override
	public RssSystem getSystem() {
		return _system;
	}

	public StorageZoneRef getStorageZoneRef() {
		return _zoneRef;
	}

	/**
	 * The zone holding the account, or null while the account has no network.
	 */
	public StorageZone getStorageZone() {
		return _zoneRef == null ? null : _zoneRef.resolve(_system);
	}

	public boolean usePercentOfCon() {
		return _usePercentOfCon;
	}

	public void setUsePercentOfCon(boolean use) {
		_usePercentOfCon = use;
	}

	public double getPercentOfCon() {
		return _percentOfCon;
	}

	public void setPercentOfCon(double percent) {
		_percentOfCon = percent;
	}

	public double getMaxStorage() {
		return _maxStorage;
	}

	public void setMaxStorage(double storage) {
		_maxStorage = storage;
	}

	public List<YieldAnalysisRuleRef> getRuleRefs() {
		return _ruleRefs;
	}

	/**
	 * The account's record of the model variable id, or null.
	 */
	public TSRecordProxy getActiveTSProxy(int variableId) {
		return getTSRecordProxy(variableId);
	}

	/**
	 * Binds the account to the network and finds its demand rules there; true when every rule was
	 * found.
	 */
	public boolean initializeRules(RssSystem system) {
		_system = system;
		boolean all = true;
		for (YieldAnalysisRuleRef ref : _ruleRefs) {
			ref.initializeData(system);
			all &= ref.isInitialized();
		}
		return all;
	}

	/**
	 * "index|usePercentOfCon|percentOfCon|maxStorage|zone|name" (zone as StorageZoneRef.toLine
	 * gives it, empty for none; the name last, so it may hold '|'), as read by parse.
	 */
	String toLine() {
		return getIndex() + "|" + _usePercentOfCon + "|" + _percentOfCon + "|" + _maxStorage + "|"
			+ (_zoneRef == null ? "" : _zoneRef.toLine()) + "|" + getName();
	}

	/**
	 * The account (without its rule references) a toLine line describes.
	 */
	static WaterAccount parse(String line) {
		String[] parts = line.split("\\|", 6);
		WaterAccount account = new WaterAccount(parts[5], StorageZoneRef.parse(parts[4]));
		account.setIndex(RMAIO.parseInt(parts[0], -1));
		account._usePercentOfCon = Boolean.parseBoolean(parts[1]);
		account._percentOfCon = RMAIO.parseDouble(parts[2], 0.0);
		account._maxStorage = RMAIO.parseDouble(parts[3], 0.0);
		return account;
	}

	@Override
	public synchronized Object clone() {
		WaterAccount copy = (WaterAccount) super.clone();
		copy._zoneRef = _zoneRef == null ? null : (StorageZoneRef) _zoneRef.clone();
		copy._ruleRefs = new ArrayList<YieldAnalysisRuleRef>();
		for (YieldAnalysisRuleRef ref : _ruleRefs) {
			copy._ruleRefs.add((YieldAnalysisRuleRef) ref.clone());
		}
		return copy;
	}
}
