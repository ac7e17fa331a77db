/*
 * A serializable bean that pairs a url with a permission string through plain getters and setters.
 */
package com.lornevo.common.module.admin.entity;

import java.io.Serializable;

/**
 * 菜单，url 与访问它所需的权限
 */
public class Menu implements Serializable {

	/**
	 * Set explicitly, so Java serialization does not compute a version from the class structure.
	 */
	private static final long serialVersionUID = 1L;

	private String url;

	private String permission;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPermission() {
		return permission;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}

}
