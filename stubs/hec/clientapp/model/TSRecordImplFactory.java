/*
 * Stand-in for the maker's class hec.clientapp.model.TSRecordImplFactory (not obtainable). Own
 * code, written from the callers: the class of the time-series records data sets make (a
 * TSRecordImpl or a subclass with a public no-argument constructor), which the program registers
 * at start-up.
 */
package hec.clientapp.model;

import hec.model.ClassNameMapper;

public final class TSRecordImplFactory {

	private static volatile String _className = TSRecordImpl.class.getName();

	private TSRecordImplFactory() {
	}

	/** Records made from now on are of this class. */
	public static void setTSRecordClass(String className) {
		if (className != null) {
			_className = className;
		}
	}

	/** A new record of the registered class (a TSRecordImpl when that class cannot be made). */
	static TSRecordImpl newTSRecord() {
		try {
			Class<?> c = Class.forName(ClassNameMapper.getClassName(_className));
			return (TSRecordImpl) c.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException | ClassCastException | LinkageError e) {
			return new TSRecordImpl();
		}
	}
}
