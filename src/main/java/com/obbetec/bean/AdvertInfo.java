/*
 * Holds one advert's id, link, name and path. It is Serializable, so it can be put whole into an
 * Intent or Bundle.
 */
package com.obbetec.bean;

import java.io.Serializable;

/**
 * 广告信息
 */
public class AdvertInfo implements Serializable {
	/**
	 * A fixed version id keeps serialized adverts readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private String link;
	private String name;
	private String path;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
