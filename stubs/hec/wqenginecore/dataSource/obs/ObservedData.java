/*
 * Stand-in for the maker's class hec.wqenginecore.dataSource.obs.ObservedData (not obtainable). Own
 * code, written from the callers: an observed DSS record plus the DSS record of the cloudiness
 * computed from it.
 */
package hec.wqenginecore.dataSource.obs;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import hec.wqenginecore.dataSource.timeSeries.DssData;
import hec.wqenginecore.jackson.ObjectMapperUtil;

public class ObservedData extends DssData {

	@JsonSerialize(using = ObjectMapperUtil.RelativePathSerializer.class)
	@JsonDeserialize(using = ObjectMapperUtil.RelativePathDeserializer.class)
	private String cloudinessDSSFileName;
	private String cloudinessDSSPath;

	public ObservedData() {
		super("Observed");
	}

	public String getCloudinessDSSFileName() {
		return cloudinessDSSFileName;
	}

	public void setCloudinessDSSFileName(String name) {
		cloudinessDSSFileName = name;
	}

	public String getCloudinessDSSPath() {
		return cloudinessDSSPath;
	}

	public void setCloudinessDSSPath(String path) {
		cloudinessDSSPath = path;
	}

	@Override
	public String getType() {
		return "ObservedData";
	}
}
