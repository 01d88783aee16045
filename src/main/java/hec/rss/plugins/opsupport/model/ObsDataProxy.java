/*
 * Pairs a display name and a parameter with a TSRecordProxy; toString returns only the name, so
 * lists show the proxy by it.
 */
package hec.rss.plugins.opsupport.model;

import hec.clientapp.model.TSRecordProxy;

public class ObsDataProxy{
	private String name;
	private TSRecordProxy tsRecordProxy;
	private String parameter;
	
	public ObsDataProxy(String name,String param, TSRecordProxy aProxy){
		this.name = name;
		this.parameter = param;
		this.tsRecordProxy = aProxy;
	}
	
	public TSRecordProxy getTSRecordProxy(){
		return tsRecordProxy;
	}
	
	public String getParameter(){
		return parameter;
	}
	
	public String toString(){
		return name;
	}

}
