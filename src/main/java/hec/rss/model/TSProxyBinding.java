/*
 * The series an imported rule is resolved to: the record proxy, its model variable and the
 * element computing it.
 */
package hec.rss.model;

import hec.clientapp.model.TSRecordProxy;
import hec.model.ModelVariable;

public class TSProxyBinding {
	public TSRecordProxy proxy;
	public ModelVariable variable;
	public Element element;

	public TSProxyBinding() {
	}
}
