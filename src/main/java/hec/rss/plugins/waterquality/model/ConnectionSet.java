/*
 * The two cross-section connections (upstream and downstream) of each reach sub-domain, kept by
 * the sub-domain's id.
 */
package hec.rss.plugins.waterquality.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import hec.wqengineimpl.geometry.WQSubDomainRef;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps two maps from a sub-domain ref's element id to its upstream or downstream Connection. Both
 * setters go through put, where a null connection removes the entry rather than storing null. The
 * getters therefore return null both for a null ref and for a reach that has no link.
 */
public class ConnectionSet
{
	@JsonProperty
	private Map<Integer, Connection> upstream = new HashMap<>();
	@JsonProperty
	private Map<Integer, Connection> downstream = new HashMap<>();

	public Connection getUpstream(WQSubDomainRef ref)
	{
		return ref == null ? null : upstream.get(ref.getElementId());
	}

	public Connection getDownstream(WQSubDomainRef ref)
	{
		return ref == null ? null : downstream.get(ref.getElementId());
	}

	public void setUpstream(WQSubDomainRef ref, Connection connection)
	{
		put(upstream, ref, connection);
	}

	public void setDownstream(WQSubDomainRef ref, Connection connection)
	{
		put(downstream, ref, connection);
	}

	/**
	 * The ref must be non-null here, since its element id is read in both branches.
	 */
	private static void put(Map<Integer, Connection> map, WQSubDomainRef ref, Connection connection)
	{
		if (connection == null)
		{
			map.remove(ref.getElementId());
		}
		else
		{
			map.put(ref.getElementId(), connection);
		}
	}
}
