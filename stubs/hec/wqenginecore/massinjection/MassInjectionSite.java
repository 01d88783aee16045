/*
 * Stand-in for the maker's interface hec.wqenginecore.massinjection.MassInjectionSite (not
 * obtainable). Own code, written from the callers: a place where constituent mass is injected.
 */
package hec.wqenginecore.massinjection;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME)
public interface MassInjectionSite {

	int getId();

	String getName();
}
