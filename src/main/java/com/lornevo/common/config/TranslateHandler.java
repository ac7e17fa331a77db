/*
 * Wraps Spring MVC's response-body return value handler so that, for handler methods carrying
 * @Translate, dictionary codes in the returned data are replaced by labels in the request's
 * language before the delegate writes the body. handleReturnValue resolves the language. detect
 * chooses the rules: the method's own annotations, or, when the only rule is field "*" and key
 * "*", the field annotations of the first returned element. preload fetches one code-to-label map
 * per dictionary key through DictUtils. translateGate unwraps ResponseEntity, Response and Page
 * and translates each element, either into a Map (map mode) or into a cglib subclass carrying
 * extra "_"-prefixed properties (bean mode).
 */
package com.lornevo.common.config;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.lornevo.api.common.Response;
import com.lornevo.common.util.DictUtils;
import com.lornevo.framework.core.annotation.Translate;
import com.lornevo.framework.core.repository.Page;
import com.lornevo.framework.util.BeanUtils;
import com.lornevo.framework.util.Reflections;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.sf.cglib.beans.BeanGenerator;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.reflect.FieldUtils;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.core.MethodParameter;
import org.springframework.http.ResponseEntity;
import org.springframework.util.CollectionUtils;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodReturnValueHandler;
import org.springframework.web.method.support.ModelAndViewContainer;

/**
 * Decorates a return value handler and replaces dictionary codes with their labels
 * for handler methods annotated with {@link Translate}.
 */
public class TranslateHandler   implements HandlerMethodReturnValueHandler
{
  private final HandlerMethodReturnValueHandler delegate;

  /**
   * A non-overridable rule keeps the raw code and writes the label under this prefix, so field
   * "status" gets its label in "_status".
   */
  protected static final String FIELD_PREFIX = "_";

  /**
   * Map mode is the default and changes only through setDocorateType.
   */
  private boolean docorateByMap = true;

  public TranslateHandler(HandlerMethodReturnValueHandler handler)
  {
    this.delegate = handler;
  }

  @Override
  public boolean supportsReturnType(MethodParameter returnType)
  {
    // Claims the return type if the delegate supports it or if the method carries @Translate.
    if (!delegate.supportsReturnType(returnType) && returnType.getAnnotatedElement().getAnnotationsByType(Translate.class).length == 0) {
      return false;
    }
    return true;
  }

  @Override
  public void handleReturnValue(Object returnValue, MethodParameter returnType, ModelAndViewContainer mavContainer, NativeWebRequest webRequest)
          throws Exception {
    Translate[] translates = returnType.getAnnotatedElement().getAnnotationsByType(Translate.class);
    if (translates.length == 0) {
      delegate.handleReturnValue(returnValue, returnType, mavContainer, webRequest);
      return;
    }

    HttpServletRequest request = webRequest.getNativeRequest(HttpServletRequest.class);
    // A locale string such as "en_US" from the request is the language key for dictionary lookups;
    // the literal "null" falls back to the thread's LocaleContextHolder locale.
    String lang = request.getLocale().toString();
    if(lang==null || lang.equals("null")){
      lang = LocaleContextHolder.getLocale().toString();
    }
    Translate[] trans = detect(translates,returnValue);

    // The delegate writes the translated copy, not the original return value.
    Object newValue = translateGate(returnValue, trans, lang);
    delegate.handleReturnValue(newValue, returnType, mavContainer, webRequest);
  }

  protected Object translateGate(Object returnValue, Translate[] translates, String lang)
          throws IllegalAccessException {
    // Loading each dictionary once per request turns every element's lookup into a map get instead
    // of a DictUtils call.
    Map<String, Map<String, String>> dictMaps = preload(translates,lang);

    if (returnValue instanceof ResponseEntity) {
      ResponseEntity<?> entity = (ResponseEntity<?>) returnValue;
      Object newValue = translateRaw(entity.getBody(), translates,dictMaps);
      // The rebuilt entity keeps the original headers and status code.
      return new ResponseEntity<>(newValue, entity.getHeaders(), entity.getStatusCode());
    } else if (returnValue instanceof Response) {
      Response<?> entity = (Response<?>) returnValue;
      Object newValue = translateRaw(entity.getOutput(), translates,dictMaps);
      return new Response<>(entity.getStatus(),newValue);
    }else {
      return translateRaw(returnValue, translates,dictMaps);
    }
  }

  protected Object translateRaw(Object returnValue, Translate[] translates,Map<String, Map<String, String>> dictMaps)
          throws IllegalAccessException {
    if (returnValue instanceof Collection) {
      Collection<?> collect = (Collection<?>) returnValue;
      return translateObject(collect, translates,dictMaps);
    } else if (returnValue instanceof Page) {
      // The Page is changed in place: its rows are replaced by the translated list.
      Page<Object> page = (Page<Object>) returnValue;
      List<Object> newValue = translateObject(page.getRows(), translates,dictMaps);
      page.setRows(newValue);
      return page;
    } else {
      return translateObject(returnValue, translates,dictMaps);
    }
  }

  protected List<Object> translateObject(Collection<?> list, Translate[] translates,Map<String, Map<String, String>> dictMaps)
          throws IllegalAccessException {
    // A null or empty collection yields null, so an empty list body or a Page with no rows ends up
    // with null instead of an empty list.
    if (CollectionUtils.isEmpty(list)) {
      return null;
    }
    List<Object> result = new ArrayList<>(list.size());
    Iterator<?> iterator = list.iterator();
    while (iterator.hasNext()) {
      result.add(translateObject(iterator.next(), translates,dictMaps));
    }
    return result;
  }


  protected Object translateObject(Object src, Translate[] translates, Map<String, Map<String, String>> dictMaps)
          throws IllegalAccessException {
    if (docorateByMap) {
      // Example: a bean whose field status is "1", with a non-overridable rule for status mapping
      // 1 to "Paid", becomes a map holding status "1" and "_status" "Paid".
      Map<String, Object> objectMap = BeanUtils.objectToMap(src);
      for (Translate translate : translates) {
        // The mapped value is cast to String, so a rule on a non-String field throws
        // ClassCastException.
        String fieldValue = (String) objectMap.get(translate.field());
        String label = separator(dictMaps,translate,fieldValue);
        if (translate.overridable()) {
          objectMap.put(translate.field(), label);
        } else {
          objectMap.put(FIELD_PREFIX + translate.field(), label);
        }
      }
      return objectMap;
    }else {
      // non-overridable fields get an extra prefixed property on a generated subclass
      Map<String, Class<?>> dynamicField = Maps.newHashMap();
      for (Translate translate : translates) {
        if (!translate.overridable()) {
          dynamicField.put(FIELD_PREFIX + translate.field(), String.class);
        }
      }
      Object target = src;

      if (dynamicField.size() > 0) {
        BeanGenerator generator = new BeanGenerator();
        // The generated class extends the source class, and copyProperties moves the existing
        // property values into the new instance.
        generator.setSuperclass(src.getClass());
        for (Map.Entry<String, Class<?>> entry : dynamicField.entrySet()) {
          generator.addProperty(entry.getKey(), entry.getValue());
        }
        target = generator.create();
        org.springframework.beans.BeanUtils.copyProperties(src, target);
      }

      for (Translate translate : translates) {
        String fieldValue = (String) FieldUtils.readField(target, translate.field(), true);
        // Bean mode skips null and empty codes, whereas map mode passes them on to separator,
        // which returns null only for null.
        if (StringUtils.isEmpty(fieldValue)) {
          continue;
        }
        String label = separator(dictMaps,translate,fieldValue);

        if (!translate.overridable()) {
          // The prefixed property exists only as a generated getter and setter on the cglib
          // subclass, so it is written through the setter rather than through a field.
          Reflections.invokeSetter(target, FIELD_PREFIX + translate.field(), label);
        } else {
          FieldUtils.writeField(target, translate.field(), label, true);
        }
      }
      return target;
    }

  }

  private String separator(Map<String, Map<String, String>> dictMaps,Translate translate,String fieldValue){
    if(fieldValue==null){
      return null;
    }
    String label ;
    // Example: with separator "," the value "1,3" and the map {1: A, 3: C} give "A,C"; a code
    // missing from the map adds a null, which join writes as empty text, so "1,9" gives "A,".
    if (fieldValue.contains(translate.separator())) {
      String[] values = StringUtils.split(fieldValue, translate.separator());
      List<String> labelList = new ArrayList<>(values.length);
      for (String val : values) {
        labelList.add(dictMaps.get(translate.key()).get(val));
      }
      label = StringUtils.join(labelList, translate.separator());
    } else {
      label = dictMaps.get(translate.key()).get(fieldValue);
    }
    return label;
  }

  private Translate[] detect(Translate[] translates,Object returnValue){
    Translate[] realTrans=null;
    boolean fieldTranslate = translateByField(translates);
    // Wildcard mode: the rules come from the @Translate annotations on the returned objects'
    // fields.
    if(fieldTranslate){
      if (returnValue instanceof ResponseEntity) {
        ResponseEntity<?> entity = (ResponseEntity<?>) returnValue;
        realTrans = detectRaw(entity.getBody());
      } else if (returnValue instanceof Response) {
        Response<?> entity = (Response<?>) returnValue;
        realTrans = detectRaw(entity.getOutput());
      }else {
        realTrans = detectRaw(returnValue);
      }
    }else {
      // Otherwise the method's annotations are used as they are.
      realTrans = translates;
    }
    return realTrans;
  }

  private Translate[] detectRaw(Object returnValue){
    Translate[] realTrans=null;
    if (returnValue instanceof Collection) {
      Collection<?> collect = (Collection<?>) returnValue;
      realTrans = detectObject(collect);
    } else if (returnValue instanceof Page) {
      Page<?> page = (Page<?>) returnValue;
      realTrans = detectObject(page.getRows());
    } else {
      realTrans = detectTranslate(returnValue);
    }
    return realTrans;
  }

  private Translate[] detectObject(Collection<?> collect){
    // No elements means no rules, so preload and translation then have nothing to do.
    if (collect == null||collect.size()<=0) {
      return new Translate[0];
    }
    // Only the first element is inspected, so its class's rules are applied to every element.
    return detectTranslate(collect.iterator().next());
  }


  private Translate[] detectTranslate(Object src){
    if(src==null){
      return new Translate[0];
    }
    // Rules are taken from the fields that Reflections.getAllFields returns for the object's
    // class.
    List<Field> fields = Reflections.getAllFields(src.getClass());
    List<Translate> annoLists = Lists.newArrayListWithCapacity(fields.size());
    for (Field field : fields) {
      Translate[] translates =field.getAnnotationsByType(Translate.class);
      if (translates.length == 0) {
        continue;
      }
      annoLists.addAll(Arrays.asList(translates));
    }
    return annoLists.toArray(new Translate[0]);
  }


  public boolean isDocorateByMap()
  {
    return docorateByMap;
  }

  /**
   * Any non-empty value other than "map" switches to bean mode; null or empty keeps the current
   * mode.
   */
  public void setDocorateType(String docorateType){
    if(!StringUtils.isEmpty(docorateType)) {
      docorateByMap = "map".equals(docorateType);
    }
  }

  protected boolean translateByField(Translate[] translates){
    // Example: a method annotated with a single @Translate(field = "*", key = "*") enables
    // wildcard mode.
    if(1==translates.length && "*".equals(translates[0].field()) && "*".equals(translates[0].key())){
      return true;
    }
    return false;
  }

  private Map<String, Map<String, String>> preload(Translate[] translates, String lang){
    Map<String, Map<String, String>> maps = Maps.newHashMap();
    for (Translate translate : translates) {
      // Rules that share a key overwrite the same entry with the same dictionary.
      maps.put(translate.key(), DictUtils.mapDictByKey(translate.key(),lang));
    }
    return maps;
  }

}
