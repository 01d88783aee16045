/*
 * Predicate that is true only for a TSRecordProxy whose record is present and reports a vertical
 * datum. Any other object throws ClassCastException, and so does a record that is not a
 * TSRecordImpl.
 */
package hec.rss.model;

import hec.clientapp.model.TSRecordImpl;
import hec.clientapp.model.TSRecordProxy;
import hec.model.TSRecord;

import java.util.function.Predicate;

final class HasVerticalDatumPredicate implements Predicate<Object> {

    @Override
    public final boolean test(Object object) {
        TSRecordProxy proxy = (TSRecordProxy) object;
        TSRecord record = proxy.getTSRecord();

        if (record != null && ((TSRecordImpl)record).hasVerticalDatum()) {
            return true;
        }
        return false;
    }

}
