/*
 * Stand-in for the maker's class hec.wqengineimpl.massInjection.WQMassInjectionSite (not
 * obtainable). Own code, written from the callers: a mass-injection site: id, name, description,
 * and the stream and station along it.
 */
package hec.wqengineimpl.massInjection;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

import hec.wqenginecore.massinjection.MassInjectionSite;

@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE,
		isGetterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class WQMassInjectionSite implements MassInjectionSite {

	private int id;
	private String name;
	private String description;
	private String streamName;
	private double streamStation;

	private WQMassInjectionSite() {
	}

	public WQMassInjectionSite(int id, String name, String streamName, double streamStation) {
		this.id = id;
		this.name = name;
		this.streamName = streamName;
		this.streamStation = streamStation;
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getStreamName() {
		return streamName;
	}

	public double getStreamStation() {
		return streamStation;
	}

	@Override
	public String toString() {
		return name;
	}
}
