/*
 * Test-only endpoints that each return the same one-person list, with different wrappers and
 * @Translate settings. TranslateHandlerTest compares the translated JSON of each case. Person
 * carries its own field-level @Translate, which only the fields() endpoint is expected to apply.
 */
package com.lornevo.common.config;

import com.lornevo.api.common.Response;
import com.lornevo.framework.core.annotation.Translate;
import com.lornevo.framework.core.repository.Page;

import java.util.Arrays;
import java.util.List;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class TranslateTestController {

  @GetMapping("/translate/list")
  @Translate(field = "sex", key = "test_sex")
  public List<Person> list() {
    return Arrays.asList(new Person("a", "1"));
  }

  @GetMapping("/translate/overridable")
  @Translate(field = "sex", key = "test_sex", overridable = true)
  public List<Person> overridable() {
    // Two codes joined by the default "," separator. The test expects both to be replaced, giving
    // "Male,Female".
    return Arrays.asList(new Person("a", "1,2"));
  }

  @GetMapping("/translate/response")
  @Translate(field = "sex", key = "test_sex")
  public Response<List<Person>> response() {
    // The list sits inside the Response output with status "200", so the handler must reach into
    // the wrapper.
    return new Response<>("200", list());
  }

  @GetMapping("/translate/page")
  @Translate(field = "sex", key = "test_sex")
  public Page<Person> page() {
    Page<Person> page = new Page<>();
    page.setRows(list());
    return page;
  }

  @GetMapping("/translate/fields")
  @Translate(field = "*", key = "*")
  public List<Person> fields() {
    return list();
  }

  @GetMapping("/translate/plain")
  public List<Person> plain() {
    return list();
  }

  public static class Person {
    private String name;

    /**
     * Applies only through a method annotation whose field and key are "*". Because it is
     * overridable, the code itself is replaced.
     */
    @Translate(field = "sex", key = "test_sex", overridable = true)
    private String sex;

    public Person() {
    }

    Person(String name, String sex) {
      this.name = name;
      this.sex = sex;
    }

    public String getName() {
      return name;
    }

    public void setName(String name) {
      this.name = name;
    }

    public String getSex() {
      return sex;
    }

    public void setSex(String sex) {
      this.sex = sex;
    }
  }
}
