/*
 * After the MVC handler adapter is built, replaces its first RequestResponseBodyMethodProcessor
 * with a TranslateHandler that wraps it, so response-body results go through dictionary
 * translation in the mode set by translate.docorate-type. It also registers SmartLocaleResolver as
 * the locale resolver.
 */
package com.lornevo.common.config;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.method.support.HandlerMethodReturnValueHandler;
import org.springframework.web.servlet.LocaleResolver;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerAdapter;
import org.springframework.web.servlet.mvc.method.annotation.RequestResponseBodyMethodProcessor;

@Configuration
public class WebMvcConfiguration
{


    @Autowired
    private RequestMappingHandlerAdapter requestMappingHandlerAdapter;

    @Value("${translate.docorate-type}")
    private String docorateType;

    /**
     * Wraps the response body handler with a {@link TranslateHandler}.
     */
    @PostConstruct
    public void init()
    {
        // The adapter returns a read-only view of its handlers, so a copy is edited and then set
        // back.
        List<HandlerMethodReturnValueHandler> handlers = new ArrayList<>(requestMappingHandlerAdapter.getReturnValueHandlers());
        for (HandlerMethodReturnValueHandler handler : handlers)
        {
            if (!(handler instanceof RequestResponseBodyMethodProcessor))
            {
                continue;
            }
            TranslateHandler decorator = new TranslateHandler(handler);
            decorator.setDocorateType(docorateType);

            int index = handlers.indexOf(handler);
            // Replacing the handler at its own index keeps the order, so any handler earlier in
            // the list still takes precedence as before.
            handlers.set(index, decorator);
            // Only the first matching processor is wrapped.
            break;
        }
        requestMappingHandlerAdapter.setReturnValueHandlers(handlers);
    }

  @Bean
  public LocaleResolver localeResolver() {
    return new SmartLocaleResolver();
  }

}
