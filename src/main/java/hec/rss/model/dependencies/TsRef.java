/*
 * A time series a script refers to, kept as a reference that is looked up in a network when
 * needed. toString gives the script text that refers to it.
 */
package hec.rss.model.dependencies;

import hec.clientapp.model.TSRecordProxy;
import hec.model.TSRecord;
import hec.rss.model.RssSystem;

public interface TsRef {

    /** the kind of owner shown to users ("Reservoir", "Junction", "State Variable", ...) */
    String getType();

    /** the owner's name */
    String getName();

    String getParamName(RssSystem system);

    TSRecord getTsRecord(RssSystem system);

    TSRecordProxy getTsRecordProxy(RssSystem system);
}
