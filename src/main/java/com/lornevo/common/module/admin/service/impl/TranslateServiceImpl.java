/*
 * Runs a SQL string on the connection of the current MyBatis session and maps each row onto a
 * Dictionary by column position. Arguments are bound as strings. Columns fill value, label, code
 * and lang in order, and extra columns are joined into bracketed array text. The statement is
 * closed and the session released in the finally block.
 */
package com.lornevo.common.module.admin.service.impl;

import com.lornevo.common.module.admin.entity.Dictionary;
import com.lornevo.common.module.admin.service.TranslateService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.SqlSessionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

/**
 * 用于查询数据字典后，通过关键字段然后查询其它表以展现数据
 */
@Transactional(rollbackFor = Exception.class)
public class TranslateServiceImpl implements TranslateService {
	private static final Logger log = LoggerFactory.getLogger(TranslateServiceImpl.class);

	@Autowired
	private SqlSessionFactory sqlSessionFactory;

	@Override
	public List<Dictionary> findSqlData(String sql, String... datas) throws SQLException {
		PreparedStatement stmt = null;
		ResultSet resultSet = null;
		Connection conn = null;
		List<Dictionary> result = new ArrayList<Dictionary>();
		// SqlSessionUtils returns the session bound to the current Spring transaction if there is
		// one, so the query runs inside that transaction.
		SqlSession session = SqlSessionUtils.getSqlSession(sqlSessionFactory);
		try {
			conn = session.getConnection();
			stmt = conn.prepareStatement(sql);
			// JDBC parameters are 1-based, so datas[0] binds the first placeholder; the number of
			// datas must match the placeholders in sql.
			for (int i = 0; i < datas.length; i++)
				stmt.setString(i + 1, datas[i]);
			resultSet = stmt.executeQuery();
			int columCount = stmt.getMetaData().getColumnCount();
			while (resultSet.next()) {
				Dictionary dict = new Dictionary();
				// A one-column result leaves value and label unset, giving an empty Dictionary per
				// row.
				if (columCount >= 2) {
					dict.setValue(resultSet.getString(1));
					dict.setLabel(resultSet.getString(2));
				}

				if (columCount >= 3)
					dict.setCode(resultSet.getString(3));
				if (columCount >= 4)
					dict.setLang(resultSet.getString(4));
				// Column 4 is included again here: with 6 columns, lang is column 4 and jsonData
				// becomes "[c4,c5,c6]".
				if (columCount > 4) {
					StringBuilder buff = new StringBuilder("[");
					for (int i = 4; i <= columCount; i++) {
						if (i > 4)
							buff.append(",");
						buff.append(resultSet.getString(i));
					}
					buff.append("]");
					dict.setJsonData(buff.toString());
				}
				result.add(dict);
			}
			return result;
		} catch (SQLException se) {// Handle SQL errors
			// The error is logged and rethrown to the caller.
			log.error(se.getLocalizedMessage(), se);
			throw se;
		} finally {
			// Clean-up environment
			if (stmt != null)
				stmt.close();
			SqlSessionUtils.closeSqlSession(session, sqlSessionFactory);
		}
	}

}
