/*
 * Tests DictUtils against live Redis and database data. Before each test it writes dictionary,
 * single-object, menu and SQL-holding JSON under test_ keys, removes test_absent_en, and refills
 * table test_dict with two rows. One test covers lookups by key, language and value or label,
 * including absent keys and blank values. The other runs stored SQL, checks that a repeated
 * parameterless query returns its earlier result, and picks one row by value.
 */
package com.lornevo.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lornevo.common.module.admin.entity.Dictionary;
import com.lornevo.common.module.admin.entity.Menu;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class DictUtilsTest {

	@Autowired
	private JedisPool jedisPool;

	@Autowired
	private JdbcTemplate jdbcTemplate;

	@BeforeEach
	void data() {
		try (Jedis jedis = jedisPool.getResource()) {
			jedis.set("test_sex_en", "[{\"value\":\"1\",\"label\":\"Male\"},{\"value\":\"2\",\"label\":\"Female\"}]");
			// A single object rather than a list, read through getDictionary.
			jedis.set("test_dictionary", "{\"value\":\"1\",\"label\":\"Male\",\"code\":\"sex\"}");
			jedis.set("test_menus", "[{\"url\":\"/api/reports/**\",\"permission\":\"admin\"}]");
			// The ? is bound to findBySql's argument. The assertions expect id to become value and
			// name to become label.
			jedis.set("test_dict_sql", "{\"sqlStr\":\"select id, name from test_dict where kind = ?\"}");
			jedis.set("test_dict_all", "{\"sqlStr\":\"select id, name from test_dict\"}");
			// Deleted so the absent-key cases find nothing even if an earlier run left data there.
			jedis.del("test_absent_en");
		}
		// Creating the table only if it is missing, then deleting its rows, leaves exactly 1/one/a
		// and 2/two/b at the start of each test.
		jdbcTemplate.execute("create table if not exists test_dict (id varchar(8), name varchar(32), kind varchar(8))");
		jdbcTemplate.update("delete from test_dict");
		jdbcTemplate.update("insert into test_dict values (?, ?, ?), (?, ?, ?)", "1", "one", "a", "2", "two", "b");
	}

	@Test
	void dictionariesFromRedis() {
		// Key test_sex with language en: value 2 gives Female, and label Male gives back 1.
		assertEquals("Female", DictUtils.getDictLabel("test_sex", "en", "2"));
		assertEquals("1", DictUtils.getDictValue("test_sex", "en", "Male"));
		assertEquals("Female", DictUtils.getDictOne("test_sex", "en", "2").getLabel());
		assertEquals(2, DictUtils.findDictByKey("test_sex", "en").size());
		assertEquals("Male", DictUtils.mapDictByKey("test_sex", "en").get("1"));

		// A missing key gives an empty list, not null, and an empty label. A blank value also
		// gives an empty label, while getDictOne with an empty value gives null.
		assertTrue(DictUtils.findDictByKey("test_absent", "en").isEmpty());
		assertEquals("", DictUtils.getDictLabel("test_absent", "en", "1"));
		assertEquals("", DictUtils.getDictLabel("test_sex", "en", " "));
		assertNull(DictUtils.getDictOne("test_sex", "en", ""));

		assertEquals("Male", DictUtils.getDictionary("test_dictionary").getLabel());
		List<Menu> menus = DictUtils.find("test_menus", Menu.class);
		assertEquals("admin", menus.get(0).getPermission());
	}

	@Test
	void dictionariesFromSql() throws Exception {
		// Only row 1 has kind a, so there is one result.
		List<Dictionary> rows = DictUtils.findBySql("test_dict_sql", "a");
		assertEquals(1, rows.size());
		assertEquals("1", rows.get(0).getValue());
		assertEquals("one", rows.get(0).getLabel());

		assertEquals(2, DictUtils.findBySqlNoParam("test_dict_all").size());
		// A third row is inserted after the first call, yet the next call is expected to return
		// only 1 and 2, so the earlier result is served again.
		jdbcTemplate.update("insert into test_dict values (?, ?, ?)", "3", "three", "a");
		List<Dictionary> cached = DictUtils.findBySqlNoParam("test_dict_all");
		assertEquals("1,2", cached.stream().map(Dictionary::getValue).sorted().collect(Collectors.joining(",")));
		// From the same query's rows, picks the one whose value is "2".
		assertEquals("two", DictUtils.getOneBySql("test_dict_all", "2").getLabel());
	}
}
