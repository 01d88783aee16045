/*
 * Holds an operation set together with a storage zone as one combo box entry, shown as the two
 * names joined by " - ", e.g. "A - B".
 */
package hec.rss.client;

import hec.rss.model.OpSet;
import hec.rss.model.StorageZone;

/**
 * class to represent combo box items for Operation Pump 
 */
final class OpSetStorageZonePair
{
    OpSet opSet;
    StorageZone storageZone;
    
    //constructor
    public OpSetStorageZonePair(PumpOpRulePanel pumpOpRulePanel_, OpSet opSet_,
            StorageZone zone_)
    {
        this.opSet = opSet_;
        this.storageZone = zone_;
    }
    
    //toString to used by combobox
    @Override
    public final String toString()
    {
        // Both the operation set and the zone must be non-null whenever the combo renders this
        // entry.
        return opSet.getName()+" - "+storageZone.getName();
    }
}
