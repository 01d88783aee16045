/*
 * Keeps time-series records in a HashMap keyed by string. A LocalTSRecordImpl is built either
 * empty, from a step count and a fill value, or from a TimeSeriesContainer. Adding under an
 * existing key replaces the earlier record. The name and record lists returned are new lists in
 * the map's unspecified iteration order.
 */
package hec.rss.model;

import hec.io.TimeSeriesContainer;
import hec.model.LocalTSRecord;
import hec.model.TSRecord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Maps a string (name) to a TSRecord.
 * containsRecord(name) returns true if the name is a key.
 * getRecord(name) returns the time series for the key.
 * 
 * @see TSRecord
 */


public final class TSRecordRegistry {
	
	/** The records. */
	private Map records;


	/**
	 * Instantiates a new TS record registry.
	 */
	public TSRecordRegistry()
	{
		records = new HashMap();
	}

	
	/**
	 * Gets the record.
	 *
	 * @param key the key
	 * @return the record
	 */
	public final LocalTSRecord getRecord(String key)
	{
		// A null key returns null, and so does a key with no record.
		if (key == null) {
			return null;
		}
		return (LocalTSRecord) records.get(key);
	}
	
	/**
	 * Adds the record.
	 *
	 * @param key = 'node key string'
	 * @param initialValue the initial value
	 * @param timeSteps the number of time steps
	 * @return The LocalTSRecord constructed to match the arguments
	 */
	public final LocalTSRecord addRecord(String key, double initialValue, int timeSteps)
	{
		// Invalid input returns null and leaves the map unchanged; a timeSteps of zero is
		// accepted.
		if (key == null || timeSteps < 0) {
			return null;
		}
		LocalTSRecordImpl record = new LocalTSRecordImpl(timeSteps,initialValue);
		// put replaces any record already stored under this key.
		records.put(key,record);
		return  record;
	}
	
	
	/**
	 * Adds the record from container.
	 *
	 * @param key the key
	 * @param tsc the time series container
	 * @return the TS record
	 */
	public final TSRecord addRecordFromContainer(String key, TimeSeriesContainer tsc)
	{	
		if (key == null || tsc == null) {
			return null;
		}
		LocalTSRecordImpl record = new LocalTSRecordImpl(tsc);
		// The same replace-on-duplicate rule as addRecord applies here.
		records.put(key,record);
		return  record;
	}
	
	

	/**
	 * Size.
	 *
	 * @return the int
	 */
	public final int size()
	{
		return records.size();
	}
	
	/**
	 * Clears the records and returns the resulting size.
	 *
	 * @return the int
	 */
	public final int clear()
	{
		size();
		records.clear();
		// The map is empty after clear, so this always returns 0.
		return size();
	}
	
	/**
	 * Gets the names.
	 *
	 * @return a list of all the keys of the records being maintained.
	 */
	public final List<String> getNames()
	{
		// A new list is returned, so changing it does not change the registry.
		List names = new ArrayList();
		if (records == null) {
			return names;
		}
		
    	Set keySet = records.keySet();
        Iterator iterator = keySet.iterator();
        while(iterator.hasNext()){
            String nodeKey = (String)iterator.next();
            names.add(nodeKey);
        }
        return names;
        
	}
	

	/**
	 * Gets the records.
	 *
	 * @return the records
	 */
	public final List<TSRecord> getRecords()
	{
		Collection values = records.values();
		ArrayList<TSRecord> recordList = new ArrayList<TSRecord>();
		// The list is a copy, so callers can modify it without changing the registry, though the
		// record objects themselves are shared.
		recordList.addAll(values);
		return recordList;
	}
	
	/**
	 * Contains record.
	 *
	 * @param nodeKey the node key
	 * @return true, if successful
	 */
	public final boolean containsRecord(String nodeKey)
	{
		// A null key returns false, because the add methods never store one.
		return (records.containsKey(nodeKey));
	}

}
