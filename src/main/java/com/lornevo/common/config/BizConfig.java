package com.lornevo.common.config;

import com.lornevo.common.shiro.service.ShiroFilerChainManager;
import com.lornevo.common.util.BeanLocator;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;
import org.springframework.context.annotation.Import;

/**
 * One import here wires the data source, Redis, Shiro, frontend and MVC configurations together.
 */
@Configuration
@Import({DataSourceConfig.class, RedisConfig.class, ShiroConfig.class, FrontendConfig.class,WebMvcConfiguration.class})
public class BizConfig
{


  @Bean
  BeanLocator beanLocator()
  {
    return new BeanLocator();
  }

  /**
   * Applies the menus' roles to the Shiro chains at start. It reads them through DictUtils, which
   * needs BeanLocator first.
   */
  @Bean
  @DependsOn("beanLocator")
  ShiroFilerChainManager shiroFilerChainManager()
  {
    return new ShiroFilerChainManager();
  }
}
