/*
 * Holds one SQL text. The dictionary tests store it as JSON under a Redis key and run it to get
 * dictionary rows.
 */
package com.lornevo.common.module.admin.entity;

import java.io.Serializable;

/**
 * 字典查询语句
 */
public class QuerySql implements Serializable {

	private static final long serialVersionUID = 1L;

	private String sqlStr;

	public String getSqlStr() {
		return sqlStr;
	}

	public void setSqlStr(String sqlStr) {
		this.sqlStr = sqlStr;
	}

}
