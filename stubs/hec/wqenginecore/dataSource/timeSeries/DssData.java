/*
 * Stand-in for the maker's class hec.wqenginecore.dataSource.timeSeries.DssData (not obtainable).
 * Own code, written from the callers: a DSS record (file and pathname), possibly a profile, whose
 * units are taken as given (interpreted) unless told otherwise.
 */
package hec.wqenginecore.dataSource.timeSeries;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import hec.wqenginecore.dataSource.Data;
import hec.wqenginecore.jackson.ObjectMapperUtil;

public class DssData extends Data {

	@JsonSerialize(using = ObjectMapperUtil.RelativePathSerializer.class)
	@JsonDeserialize(using = ObjectMapperUtil.RelativePathDeserializer.class)
	private String dssFilePath;
	private String dssPath;
	private boolean isProfile;
	private boolean interpretedUnits = true;

	public DssData() {
		super("DSS");
	}

	public DssData(boolean interpretedUnits) {
		this();
		this.interpretedUnits = interpretedUnits;
	}

	public DssData(DssData other) {
		super(other);
		dssFilePath = other.dssFilePath;
		dssPath = other.dssPath;
		isProfile = other.isProfile;
		interpretedUnits = other.interpretedUnits;
	}

	protected DssData(String name) {
		super(name);
	}

	public String getDssFilePath() {
		return dssFilePath;
	}

	public void setDssFilePath(String path) {
		dssFilePath = path;
	}

	public String getDssPath() {
		return dssPath;
	}

	public void setDssPath(String path) {
		dssPath = path;
	}

	public boolean isProfileData() {
		return isProfile;
	}

	public void setIsProfile(boolean profile) {
		isProfile = profile;
	}

	public boolean hasInterpretedUnits() {
		return interpretedUnits;
	}

	@Override
	public String getType() {
		return "DSSData";
	}

	@Override
	public boolean isEmpty() {
		return dssPath == null || dssPath.isEmpty();
	}
}
