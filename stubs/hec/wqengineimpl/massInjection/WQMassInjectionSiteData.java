/*
 * Stand-in for the maker's class hec.wqengineimpl.massInjection.WQMassInjectionSiteData (not
 * obtainable). Own code, written from the callers: what a mass-injection set holds for one site:
 * where it enters the model and the data of each constituent injected there.
 */
package hec.wqengineimpl.massInjection;

import java.util.LinkedHashMap;
import java.util.Map;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

import hec.wqenginecore.Constituent;
import hec.wqenginecore.geometry.SubDomainBoundaryRef;
import hec.wqenginecore.geometry.SubDomainRef;
import hec.wqenginecore.massinjection.MassInjectionConstituentData;
import hec.wqenginecore.massinjection.MassInjectionSiteData;

@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE,
		isGetterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class WQMassInjectionSiteData implements MassInjectionSiteData {

	private int siteId;
	private SubDomainRef subDomainRef;
	private SubDomainBoundaryRef subDomainJunctionRef;
	private Map<Integer, MassInjectionConstituentData> constituentData = new LinkedHashMap<>();

	private WQMassInjectionSiteData() {
	}

	public WQMassInjectionSiteData(int siteId) {
		this.siteId = siteId;
	}

	/** The site enters a sub-domain (and no junction). */
	@Override
	public void setSubDomainRef(SubDomainRef ref) {
		subDomainRef = ref;
		subDomainJunctionRef = null;
	}

	/** The site enters at a junction (and no sub-domain). */
	@Override
	public void setSubDomainJunctionRef(SubDomainBoundaryRef ref) {
		subDomainJunctionRef = ref;
		subDomainRef = null;
	}

	/** The data of the constituent at the site, made on first use. */
	public MassInjectionConstituentData getMassInjectionConstituentData(Constituent constituent) {
		return constituentData.computeIfAbsent(constituent.getId(), MassInjectionConstituentData::new);
	}
}
