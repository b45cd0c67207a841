package com.dalsanex.servicefinderbase.model;

import java.io.Serializable;

/**
 * One entry of the links list: a title, a short description and the address it opens. It is
 * Serializable so that the list can be handed to LinksActivity through an Intent.
 */
public class LinkData implements Serializable {
	private static final long serialVersionUID = 2215708436212155367L;

	private String title;
	private String description;
	private String link;

	public LinkData(String title, String description, String link) {
		this.title = title;
		this.description = description;
		this.link = link;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getLink() {
		return link;
	}
}
