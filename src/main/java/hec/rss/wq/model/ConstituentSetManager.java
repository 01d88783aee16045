/*
 * Stores one water-quality constituent set as JSON (file wq/<name>.constituentSet). The manager's
 * name and description are kept in step with the set's: assigning a set takes its name and
 * description, and renaming or redescribing the manager gives the set the new values (the set has
 * no setters, so it is rebuilt with the same constituents). The statics gather the constituent sets
 * of every constituent set manager of a workspace's proxy list and flatten their constituents.
 */
package hec.rss.wq.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import hec.clientapp.model.ManagerProxy;
import hec.clientapp.model.ManagerProxyList;
import hec.wqenginecore.Constituent;
import hec.wqenginecore.ConstituentSet;
import hec.wqengineimpl.WQConstituentSet;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ConstituentSetManager extends JsonManager {

	public static final int CURRENT_VERSION = 1;

	/**
	 * Starts at -1 and is raised to CURRENT_VERSION by updateToCurrentVersion, which
	 * JsonManager.writeFile runs before every save.
	 */
	@JsonProperty
	private int _version = -1;
	@JsonProperty
	private ConstituentSet _constituentSet;

	public ConstituentSetManager() {
		super();
	}

	@JsonIgnore
	public ConstituentSet getSet() {
		return _constituentSet;
	}

	/**
	 * Takes the set and its name and description; a null set keeps the manager's name.
	 */
	public void setSet(ConstituentSet set) {
		_constituentSet = set;
		if (set != null) {
			super.setName(set.getName());
			super.setDescription(set.getDescription());
		}
	}

	@Override
	public void setName(String name) {
		super.setName(name);
		renameSet();
	}

	@Override
	public void setDescription(String description) {
		super.setDescription(description);
		renameSet();
	}

	/**
	 * Gives a WQConstituentSet the manager's name and description when they differ from its own,
	 * rebuilding it with the same constituents.
	 */
	private void renameSet() {
		if (_constituentSet instanceof WQConstituentSet
				&& (!Objects.equals(_constituentSet.getName(), super.getName())
						|| !Objects.equals(_constituentSet.getDescription(), super.getDescription()))) {
			WQConstituentSet renamed = new WQConstituentSet(super.getName(), super.getDescription());
			renamed.getConstituentList().addAll(_constituentSet.getConstituentList());
			_constituentSet = renamed;
		}
	}

	@Override
	protected void updateToCurrentVersion() {
		_version = CURRENT_VERSION;
	}

	/**
	 * The constituent sets of every constituent set manager in the list (loading each manager),
	 * in list order; managers that cannot be loaded or hold no set are skipped.
	 */
	public static List<ConstituentSet> getConstituentSets(ManagerProxyList proxyList) {
		List<ConstituentSet> sets = new ArrayList<>();
		if (proxyList == null) {
			return sets;
		}
		String className = ConstituentSetManager.class.getName();
		for (ManagerProxy proxy : new ArrayList<>(proxyList)) {
			if (!className.equals(proxy.getClassName())) {
				continue;
			}
			Object manager = proxy.loadManager(null, null);
			if (manager instanceof ConstituentSetManager) {
				ConstituentSet set = ((ConstituentSetManager) manager).getSet();
				if (set != null) {
					sets.add(set);
				}
			}
		}
		return sets;
	}

	/**
	 * The constituents of the sets, in order, each constituent id once (the first occurrence).
	 */
	public static List<Constituent> getConstituents(List<? extends ConstituentSet> sets) {
		Map<Integer, Constituent> constituents = new LinkedHashMap<>();
		if (sets != null) {
			for (ConstituentSet set : sets) {
				if (set == null || set.getConstituentList() == null) {
					continue;
				}
				for (Constituent constituent : set.getConstituentList()) {
					constituents.putIfAbsent(constituent.getId(), constituent);
				}
			}
		}
		return new ArrayList<>(constituents.values());
	}
}
