/*
 * Refreshes a water quality geometry from the reservoir network in four passes that
 * GeometryUpdateWorker calls in order off the event thread. Each pass matches RESERVOIR_1DV
 * subdomains, or local inflow boundaries, to network elements held by the system. The geometry,
 * system and parent fields are shared by all passes. The worker also reads the package-visible
 * progressMonitor, logger, parent and wqGeometry fields, so update is the entry point that
 * prepares them.
 */
package hec.rss.wq.client.geometry;

import com.google.common.flogger.FluentLogger;

import hec.clientapp.model.ManagerProxyListContainer;
import hec.rss.model.Element;
import hec.rss.model.JunctionElement;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssSystem;
import hec.rss.plugins.waterquality.model.RssWQGeometry;
import hec.rss.wq.model.WqGeometry;
import hec.wqenginecore.WQException;
import hec.wqenginecore.geometry.BoundaryType;
import hec.wqenginecore.geometry.SubDomain;
import hec.wqenginecore.geometry.SubDomainBoundary;
import hec.wqenginecore.geometry.SubDomainType;
import hec.wqengineimpl.geometry.WQGeoSubDomain;
import hec.rss.wq.messages.WqMessages;

import java.awt.Component;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;

/**
 * Updates a WQ geometry from the ResSim network in a background thread:
 * reservoir outlets, WQ control devices, storage-elevation data and
 * local inflow boundary names.
 */
public final class GeometryUpdater {
	WqGeometry wqGeometry;
	Component parent;
	private RssSystem system;
	/**
	 * Stays null when parent is null; the worker then logs progress instead of showing it.
	 */
	ProgressMonitor progressMonitor;
    FluentLogger logger = FluentLogger.forEnclosingClass();
	
	public GeometryUpdater(WqGeometry wqGeometry, RssSystem system, Component parent) { 
		this.wqGeometry = wqGeometry;
		this.system = system;
		this.parent = parent;
	}

	/**
	 * Walks every subdomain, not just those in the extent. A reservoir subdomain whose element id
	 * gives no ReservoirElement is logged as severe and skipped, and the loop goes on with the
	 * rest.
	 */
	protected void updateResOutlets() {
		RssWQGeometry wqGeom = wqGeometry.getRssWqGeometry();
		List<SubDomain> subdomains = wqGeom.getSubDomainList();
		for (SubDomain subdomain : subdomains) {
			SubDomainType type = subdomain.getType();
			if (type == SubDomainType.RESERVOIR_1DV) {
				int elemId = subdomain.getElementId();
				Element elem = system.getElement(elemId);
				if (elem != null && elem instanceof ReservoirElement) {
					ReservoirElement reservoir = (ReservoirElement)elem;
					wqGeom.setResOutletGeom(reservoir, (WQGeoSubDomain) subdomain);
				}
				else { 
					String msg = "Can't find ResSim reservoir in network for WQ Subdomain " + subdomain.getName() + ", ResSim Element Id " + elemId;
    				logger.atSevere().log(msg);
				}
			}
		}
	}

	/**
	 * Covers only subdomains in the extent. Each reservoir's devices are cleared before they are
	 * added again, so a rerun rebuilds the list from the current reservoir instead of appending to
	 * it.
	 */
	protected void updateWqControlDevices() {
		RssWQGeometry wqGeom = wqGeometry.getRssWqGeometry();
		List<SubDomain> subdomains = wqGeom.getSubDomainsInExtent();
		for (SubDomain subdomain : subdomains) {
			SubDomainType type = subdomain.getType();
			if (type == SubDomainType.RESERVOIR_1DV) {
				Element elem = system.getElement(subdomain.getElementId());
				if (!(elem instanceof ReservoirElement)) {
					continue;
				}
				ReservoirElement reservoir = (ReservoirElement)elem;
				WQGeoSubDomain resGeom = (WQGeoSubDomain)subdomain;
				resGeom.clearWqControlDevices();
				wqGeom.addWQControlDevices(reservoir, resGeom);
			}
		}
	}

	/**
	 * Passes the reservoir's maximum elevation to the storage-elevation update for each reservoir
	 * subdomain in the extent. A WQException is shown as a message for that reservoir, and the
	 * loop continues with the next one.
	 */
	protected void updateStorageElevations() { 
		RssWQGeometry wqGeom = wqGeometry.getRssWqGeometry();
		List<SubDomain> subdomains = wqGeom.getSubDomainsInExtent();
		for (SubDomain subdomain : subdomains) {
			SubDomainType type = subdomain.getType();
			if (type == SubDomainType.RESERVOIR_1DV) {
				Element elem = system.getElement(subdomain.getElementId());
				if (!(elem instanceof ReservoirElement)) {
					continue;
				}
				ReservoirElement reservoir = (ReservoirElement)elem;
				double maxElev = RssWQGeometry.getReservoirMaxElevation(reservoir);
				try { 
					WQGeoSubDomain resGeom = (WQGeoSubDomain)subdomain;
					wqGeom.setResStorageElevAreaData(reservoir, resGeom, maxElev);
				} catch (WQException e) {
					String msg = e.getMessage();
					SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(parent, msg, WqMessages.getMessages("Geo.Editor.UpdateGeometry.Update.Status.Msg").getText(), JOptionPane.INFORMATION_MESSAGE));
				}
			}
		}
	}
	
	/**
	 * A local inflow boundary's name is the junction name plus " - " plus its local flow name. For
	 * junction "J1", the prefix "J1 - " has length 5, so "J1 - Creek" yields "Creek". When the
	 * junction has exactly one local flow, stored as a String[] such as {"Upper"}, the boundary is
	 * renamed to "J1 - Upper". All renames are collected into one message shown at the end.
	 */
	protected void updateLocalFlowNames() {
		RssWQGeometry wqGeom = wqGeometry.getRssWqGeometry();
		List<SubDomainBoundary> boundariesList = wqGeom.getBoundariesList();
		boolean anyNamesChanged = false;
		StringBuilder sb = new StringBuilder();
		for (SubDomainBoundary boundary : boundariesList) {
			SubDomainBoundary buildBoundary = boundary;
			if (buildBoundary.getBoundaryType() == BoundaryType.LOCAL_INFLOW) {
				JunctionElement junction = wqGeom.getJunctionElement(system, buildBoundary);
				if (junction != null) {
					String prefix = junction.getName() + " - ";
					// A boundary name that does not start with the prefix has no local name and is
					// renamed when the junction has exactly one local flow.
					String boundaryName = buildBoundary.getName();
					String boundaryLocalName = boundaryName != null && boundaryName.startsWith(prefix)
							? boundaryName.substring((prefix.length())) : null;
					List localFlowVector = junction.getLocalFlowVector();
					String localFlowName;
					if (localFlowVector.size() == 1 ) {
						Object entry = localFlowVector.get(0);
						if (entry instanceof String[]) {
							String[] strArray = (String[])entry;
							localFlowName = strArray[0];
							if (!localFlowName.equals(boundaryLocalName)) {
								anyNamesChanged = true;
								String newName = prefix + localFlowName;
								buildBoundary.setName(newName);
								sb.append(WqMessages.getMessages("Geo.Editor.UpdateGeometry.LocalFlow.Msg").format(newName));
							}
						} 
					}
				}
				
				
			}
		}
		if (anyNamesChanged) {
			sb.append(WqMessages.getMessages("Geo.Editor.UpdateGeometry.LocalFlow.Final.Msg").getText());
			SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(parent, sb, WqMessages.getMessages("Geo.Editor.UpdateGeometry.Update.Status.Msg").getText(), JOptionPane.INFORMATION_MESSAGE));
		}
	}
	

	/**
	 * Builds a 0 to 100 monitor only when a parent component exists, with a popup delay of 0 so it
	 * appears at once. It then starts the worker and returns at once; results are reported later
	 * in the worker's done method.
	 */
	public void update(ManagerProxyListContainer container) {
		if (parent != null) {
			String prog_monitor_msg = WqMessages.getMessages("Geo.Editor.UpdateGeometry.ProgressMon.Msg").getText();
			String prog_monitor_note = WqMessages.getMessages("Geo.Editor.UpdateGeometry.ProgressMon.Note").getText();
			progressMonitor = new ProgressMonitor(parent, prog_monitor_msg, prog_monitor_note, 0, 100);
			progressMonitor.setMillisToDecideToPopup(0);
			progressMonitor.setProgress(0);
		}
		GeometryUpdateWorker guw = new GeometryUpdateWorker(this, container);
		guw.execute();
	}

}
