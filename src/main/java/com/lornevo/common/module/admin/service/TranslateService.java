/*
 * Contract for running a SQL query with positional string arguments and returning dictionary rows.
 */
package com.lornevo.common.module.admin.service;

import com.lornevo.common.module.admin.entity.Dictionary;

import java.sql.SQLException;
import java.util.List;

public interface TranslateService {
    public List<Dictionary> findSqlData(String sql, String... datas) throws SQLException;

}
