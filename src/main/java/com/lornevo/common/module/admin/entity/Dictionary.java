/*
 * A plain serializable bean for one dictionary entry: a stored value and the label shown for it,
 * with code, language and JSON text fields that setters change freely and nothing checks.
 */
package com.lornevo.common.module.admin.entity;

import java.io.Serializable;

/**
 * 数据字典项
 */
public class Dictionary implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The stored code, such as "1" in the tests, that the label "Male" stands for.
	 */
	private String value;

	private String label;

	private String code;

	private String lang;

	private String jsonData;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public String getJsonData() {
		return jsonData;
	}

	public void setJsonData(String jsonData) {
		this.jsonData = jsonData;
	}

}
