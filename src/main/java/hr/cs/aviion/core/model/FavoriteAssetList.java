/*
 * Describes a named list of VideoStoreItem entries with three flags, serializable as a single
 * object. Every field starts non-null (flags false, strings empty, list empty), but setters store
 * whatever they receive, including null; the Boolean getters still read null as false.
 * getAssetList returns the stored ArrayList itself, so changes made through it change this object.
 */
package hr.cs.aviion.core.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.commons.lang3.BooleanUtils;

public class FavoriteAssetList implements Serializable {
	private static final long serialVersionUID = -5586487922404708854L;
	private Boolean visibleOnAllDevices = false;
	private Boolean deleteEnabledByCustomer = false;
	private Boolean active = false;
	private String name = "";
	private String referenceID = "";
	private ArrayList<VideoStoreItem> assetList = new ArrayList<VideoStoreItem>();

	public Boolean getActive() {
		return BooleanUtils.isTrue(active);
	}

	public ArrayList<VideoStoreItem> getAssetList() {
		return assetList;
	}

	public Boolean getDeleteEnabledByCustomer() {
		return BooleanUtils.isTrue(deleteEnabledByCustomer);
	}

	public String getName() {
		return name;
	}

	public String getReferenceID() {
		return referenceID;
	}

	public Boolean getVisibleOnAllDevices() {
		return BooleanUtils.isTrue(visibleOnAllDevices);
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	/**
	 * Replaces the list reference; the caller's list is kept as is, not copied.
	 */
	public void setAssetList(ArrayList<VideoStoreItem> assetList) {
		this.assetList = assetList;
	}

	public void setDeleteEnabledByCustomer(Boolean deleteEnabledByCustomer) {
		this.deleteEnabledByCustomer = deleteEnabledByCustomer;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setReferenceID(String referenceID) {
		this.referenceID = referenceID;
	}

	public void setVisibleOnAllDevices(Boolean visibleOnAllDevices) {
		this.visibleOnAllDevices = visibleOnAllDevices;
	}

}
