package com.lornevo.common.shiro;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lornevo.common.shiro.service.ShiroFilerChainManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.shiro.web.filter.mgt.DefaultFilterChainManager;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.annotation.DirtiesContext;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class AccessControlTest {

    @Autowired
    private TestRestTemplate rest;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private JedisPool jedisPool;

    @Autowired
    private ShiroFilerChainManager shiroFilerChainManager;

    @Autowired
    private DefaultFilterChainManager filterChainManager;

    /**
     * The value of API_KEY_4 before the test, or null if the key was absent, so restoreMenus can
     * put back exactly that state.
     */
    private String savedMenus;

    @BeforeEach
    void usersAndMenus() {
        for (String[] user : new String[][] {{"test_admin", "admin"}, {"test_user", "user"}}) {
            jdbcTemplate.update("delete from sys_user where username = ?", user[0]);
            jdbcTemplate.update("insert into sys_user (username, password, roles) values (?, SHA2(?, 256), ?)",
                    user[0], "secret", user[1]);
        }
        try (Jedis jedis = jedisPool.getResource()) {
            savedMenus = jedis.get("API_KEY_4");
        }
        menus("admin");
    }

    @AfterEach
    void restoreMenus() {
        try (Jedis jedis = jedisPool.getResource()) {
            if (savedMenus == null) {
                jedis.del("API_KEY_4");
            } else {
                jedis.set("API_KEY_4", savedMenus);
            }
        }
        // Rebuilding from the restored value keeps this test's menu from affecting later tests in
        // the same context.
        shiroFilerChainManager.initFilterChains();
    }

    @Test
    void bearerTokenAndMenuRoles() {
        String admin = token("test_admin");
        String user = token("test_user");
        // No token or a tampered one gives 401. A valid token gets through to a path with no
        // handler, so the result is 404.
        assertEquals(401, status("/api/anything", null));
        assertEquals(401, status("/api/anything", user + "x"));
        assertEquals(404, status("/api/anything", user));
        assertEquals(401, status("/api/reports/x", null));
        assertEquals(403, status("/api/reports/x", user));
        assertEquals(404, status("/api/reports/x", admin));
        // An export URL under portal is reached without a token (404), while other portal URLs
        // need one (401).
        assertEquals(404, status("/portal/x/export1", null));
        assertEquals(401, status("/portal/x", null));

        // After the menu is switched to role user and the chains are rebuilt, user is admitted and
        // admin gets 403. This shows the chains follow Redis at each refresh.
        menus("user");
        assertEquals(404, status("/api/reports/x", user));
        assertEquals(403, status("/api/reports/x", admin));
    }

    @Test
    @DirtiesContext
    void refreshKeepsStartupChainsInOrder() {
        // Called twice to check that a second identical refresh does not add a chain or stack
        // filters.
        menus("/**/portal/**", "user");
        menus("/**/portal/**", "user");
        // The startup chains keep their order. The menu's pattern, already one of them, stays in
        // place rather than being appended.
        assertEquals(List.of("/**/portal/**/export*", "/api/authorize/token", "/**/api/**", "/**/portal/**"),
                new ArrayList<>(filterChainManager.getChainNames()));
        // Exactly three filters after two identical refreshes.
        assertEquals(3, filterChainManager.getChain("/**/portal/**").size());
    }

    private void menus(String permission) {
        menus("/api/reports/**", permission);
    }

    /**
     * Replaces the whole menu with one entry and rebuilds at once. The JSON is built by
     * concatenation, so url and permission must hold no quotes.
     */
    private void menus(String url, String permission) {
        try (Jedis jedis = jedisPool.getResource()) {
            jedis.set("API_KEY_4", "[{\"url\":\"" + url + "\",\"permission\":\"" + permission + "\"}]");
        }
        shiroFilerChainManager.initFilterChains();
    }

    private String token(String username) {
        // Expects a successful login. Otherwise the token is null and status sends no
        // Authorization header.
        Map<?, ?> body = rest.postForObject("/api/authorize/token?username={u}&password=secret", null, Map.class, username);
        return (String) body.get("token");
    }

    private int status(String path, String token) {
        HttpHeaders headers = new HttpHeaders();
        if (token != null) {
            headers.setBearerAuth(token);
        }
        // TestRestTemplate does not throw on 4xx responses, so the status code can be read
        // directly.
        return rest.exchange(path, HttpMethod.GET, new HttpEntity<>(headers), String.class).getStatusCodeValue();
    }
}
