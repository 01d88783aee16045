/*
 * Stand-in for the maker's class hec.wqengineimpl.massInjection.WQMassInjectionSet (not
 * obtainable). Own code, written from the callers: a named choice of mass-injection sites and the
 * data of each.
 */
package hec.wqengineimpl.massInjection;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

import hec.wqenginecore.ConstituentSet;
import hec.wqenginecore.WQConsistencyCheck;
import hec.wqenginecore.massinjection.MassInjectionSet;
import hec.wqenginecore.massinjection.MassInjectionSite;
import hec.wqenginecore.massinjection.MassInjectionSiteData;

@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE,
		isGetterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class WQMassInjectionSet implements MassInjectionSet {

	private String name;
	private String description;
	private List<Integer> siteIds = new ArrayList<>();
	private Map<Integer, WQMassInjectionSiteData> siteData = new LinkedHashMap<>();

	public WQMassInjectionSet() {
	}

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

	/** The sites of the set (MassInjectionSites); the data of sites no longer in it are dropped. */
	public void setMassInjectionSiteList(List<?> sites) {
		siteIds = new ArrayList<>();
		for (Object o : sites) {
			siteIds.add(((MassInjectionSite) o).getId());
		}
		siteData.keySet().retainAll(siteIds);
	}

	public List<Integer> getMassInjectionSiteIds() {
		return siteIds;
	}

	public boolean hasMassInjectionSite(int siteId) {
		return siteIds.contains(siteId);
	}

	public boolean hasMassInjectionSite(MassInjectionSite site) {
		return site != null && hasMassInjectionSite(site.getId());
	}

	/** The data of the site, made on first use; null when the site is not in the set. */
	public MassInjectionSiteData getMassInjectionSiteData(MassInjectionSite site) {
		if (!hasMassInjectionSite(site)) {
			return null;
		}
		return siteData.computeIfAbsent(site.getId(), WQMassInjectionSiteData::new);
	}

	/** The engine's checks are not made by the stand-in: an empty check. */
	@Override
	public WQConsistencyCheck checkConsistency(List<?> sites, Object geometry, ConstituentSet constituents) {
		return new WQConsistencyCheck(name);
	}
}
