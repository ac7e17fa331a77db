/*
 * Tests TranslateHandler end to end over HTTP. Before each test it writes an English dictionary
 * for test_sex into Redis. It then calls TranslateTestController's endpoints with Accept-Language
 * en and compares the exact JSON. The second test takes the handler from Spring MVC's return value
 * handlers and switches it to bean mode. It translates a list directly, checks that the element is
 * a generated subclass of Person, and then restores map mode.
 */
package com.lornevo.common.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lornevo.framework.core.annotation.Translate;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerAdapter;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class TranslateHandlerTest {

  @Autowired
  private TestRestTemplate rest;

  @Autowired
  private JedisPool jedisPool;

  @Autowired
  private RequestMappingHandlerAdapter adapter;

  @BeforeEach
  void dictionary() {
    try (Jedis jedis = jedisPool.getResource()) {
      // The endpoints ask for key test_sex in language en. These two entries map 1 to Male and 2
      // to Female.
      jedis.set("test_sex_en", "[{\"value\":\"1\",\"label\":\"Male\"},{\"value\":\"2\",\"label\":\"Female\"}]");
    }
  }

  @Test
  void methodAnnotationsAddOrReplaceLabels() {
    // Default mode keeps sex "1" and adds "_sex" with its label. Overridable replaces "1,2" by
    // "Male,Female". Response and Page are translated inside output and rows. Field and key "*"
    // use Person's overridable field annotation. An unannotated method leaves the list as it is.
    assertEquals("[{\"name\":\"a\",\"sex\":\"1\",\"_sex\":\"Male\"}]", get("/translate/list"));
    assertEquals("[{\"name\":\"a\",\"sex\":\"Male,Female\"}]", get("/translate/overridable"));
    assertEquals("{\"status\":\"200\",\"output\":[{\"name\":\"a\",\"sex\":\"1\",\"_sex\":\"Male\"}]}", get("/translate/response"));
    assertEquals("{\"rows\":[{\"name\":\"a\",\"sex\":\"1\",\"_sex\":\"Male\"}]}", get("/translate/page"));
    assertEquals("[{\"name\":\"a\",\"sex\":\"Male\"}]", get("/translate/fields"));
    assertEquals("[{\"name\":\"a\",\"sex\":\"1\"}]", get("/translate/plain"));
  }

  @Test
  void beanModeKeepsTheElementClass() throws Exception {
    TranslateHandler handler = (TranslateHandler) adapter.getReturnValueHandlers().stream()
        .filter(TranslateHandler.class::isInstance).findFirst().get();
    // The finally block puts back "map", the mode that the other test's expectations depend on,
    // because both tests share the cached context.
    handler.setDocorateType("bean");
    try {
      // Reuses the annotations of list(), so the direct call translates as /translate/list would.
      Translate[] translates = TranslateTestController.class.getMethod("list").getAnnotationsByType(Translate.class);
      // The language "en" is passed directly here instead of coming from an Accept-Language
      // header.
      Object person = ((List<?>) handler.translateGate(Arrays.asList(new TranslateTestController.Person("a", "1")), translates, "en")).get(0);
      assertTrue(person instanceof TranslateTestController.Person);
      // A different class: bean mode returns an instance of a generated subclass that adds a
      // get_sex getter, which is read back by reflection below.
      assertNotSame(TranslateTestController.Person.class, person.getClass());
      assertEquals("Male", person.getClass().getMethod("get_sex").invoke(person));
      // Even in bean mode, the HTTP JSON has the same shape as map mode's output.
      assertEquals("[{\"name\":\"a\",\"sex\":\"1\",\"_sex\":\"Male\"}]", get("/translate/list"));
    } finally {
      handler.setDocorateType("map");
    }
  }

  /**
   * Each request sends Accept-Language en so the handler translates into the en dictionary.
   */
  private String get(String path) {
    HttpHeaders headers = new HttpHeaders();
    headers.set(HttpHeaders.ACCEPT_LANGUAGE, "en");
    return rest.exchange(path, HttpMethod.GET, new HttpEntity<>(headers), String.class).getBody();
  }
}
