/*
 * Sets up Shiro for stateless, token-based web security: a JWT realm, a custom subject factory, a
 * session manager with validation scheduling off, and a security manager with session storage
 * disabled. A custom filter chain manager maps URL patterns to named chains, either anonymous or
 * the "url" access filter followed by the "role" filter. A custom path-matching resolver reads
 * from that manager. filterRegistrationBean builds the Shiro filter from the security manager,
 * puts this resolver on the created filter, and registers it for every request. The resolver has
 * to be set on the built filter because the factory bean is given no chain definitions of its own.
 */
package com.lornevo.common.config;

import com.lornevo.web.shiro.JWTAuthorizingRealm;
import com.lornevo.web.shiro.StatelessDefaultSubjectFactory;
import com.lornevo.web.shiro.filter.AccessControlFilter;
import com.lornevo.web.shiro.filter.RolesAuthorizationFilter;
import com.lornevo.web.shiro.filter.mgt.CustomDefaultFilterChainManager;
import com.lornevo.web.shiro.filter.mgt.CustomPathMatchingFilterChainResolver;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.Filter;

import org.apache.shiro.mgt.DefaultSessionStorageEvaluator;
import org.apache.shiro.mgt.DefaultSubjectDAO;
import org.apache.shiro.realm.Realm;
import org.apache.shiro.session.mgt.DefaultSessionManager;
import org.apache.shiro.spring.LifecycleBeanPostProcessor;
import org.apache.shiro.spring.web.ShiroFilterFactoryBean;
import org.apache.shiro.web.filter.mgt.PathMatchingFilterChainResolver;
import org.apache.shiro.web.mgt.DefaultWebSecurityManager;
import org.apache.shiro.web.servlet.AbstractShiroFilter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;

/**
 * shiro配置
 */
@Configuration
public class ShiroConfig {


    /**
     * shiro的核心过滤器
     * shiroFilterFactoryBean工厂里面需要一个安全管理器，工厂里有过滤器链。
     *
     * @param securityManager 安全管理类
     */
    @Bean(name="shiroFilter")
    @DependsOn("securityManager")
    @ConditionalOnMissingBean
    public FilterRegistrationBean filterRegistrationBean(org.apache.shiro.mgt.SecurityManager securityManager) throws Exception {
        FilterRegistrationBean filterRegistration = new FilterRegistrationBean();
        filterRegistration.addInitParameter("targetFilterLifecycle","true");
        // shiroFilter is a plain method, not a bean, so each call builds a new factory; the filter
        // it returns already carries the custom resolver.
        filterRegistration.setFilter(shiroFilter(securityManager).getObject());
        filterRegistration.setEnabled(true);
        filterRegistration.addUrlPatterns("/*");
        return filterRegistration;
    }

    @Bean(name = "securityManager")
    public DefaultWebSecurityManager securityManager() {
        DefaultWebSecurityManager securityManager = new DefaultWebSecurityManager();
        // realm(), subjectFactory() and sessionManager() are @Bean methods, so these calls return
        // the container's singletons.
        securityManager.setRealm(realm());
        securityManager.setSubjectFactory(subjectFactory());
        securityManager.setSessionManager(sessionManager());
        // 关闭shiro自带的session存储
        ((DefaultSessionStorageEvaluator) ((DefaultSubjectDAO) securityManager.getSubjectDAO()).getSessionStorageEvaluator())
                .setSessionStorageEnabled(false);
        return securityManager;
    }

    /**
     * Calls init and destroy on Shiro objects that implement Shiro's lifecycle interfaces.
     */
    @Bean
    public LifecycleBeanPostProcessor lifecycleBeanPostProcessor() {
        return new LifecycleBeanPostProcessor();
    }

    @Bean
    public Realm realm() {
        return new JWTAuthorizingRealm();
    }

    /**
     * 自定义path filterchain 管理器,建立 pathMatcher->path filterchain Map
     * @return
     */
    @Bean
    public CustomDefaultFilterChainManager filterChainManager() {
        CustomDefaultFilterChainManager filterChainManager = new CustomDefaultFilterChainManager();
        //建立自定义过滤器
        Map<String, Filter> filters = new HashMap<String, Filter>();
        // The keys "url" and "role" are the filter names used in the chain definition strings
        // below, so a renamed key must also be renamed in those strings.
        filters.put("url", new AccessControlFilter());
        filters.put("role", new RolesAuthorizationFilter());
        filterChainManager.addFilters(filters);

        //添加path与过滤器链的关系
        filterChainManager.addFilterChainDefinitionMap("/**/portal/**/export*","anon");
        filterChainManager.addSingleFilterChainDefinitionMap("/**/portal/**/export*","anon");
        filterChainManager.addFilterChainDefinitionMap("/api/authorize/token","anon");
        filterChainManager.addSingleFilterChainDefinitionMap("/api/authorize/token","anon");
        String url = "/**/api/**;/**/portal/**";
        String[] urls = url.split(";");
        for(int i=0;i<urls.length;i++){
            // The definition becomes "url,role", so the access control filter runs before the role
            // check on these paths.
            filterChainManager.addFilterChainDefinitionMap(urls[i], String.format("%s,%s","url","role"));
        }

        return filterChainManager;
    }

    /**
     * 自定义pathMatchingFilterChainResolver
     * @return
     */
    @Bean
    public PathMatchingFilterChainResolver filterChainResolver() {
        CustomPathMatchingFilterChainResolver filterChainResolver = new CustomPathMatchingFilterChainResolver();
        // filterChainManager() is a @Bean method, so the resolver shares the singleton manager
        // that holds the definitions.
        filterChainResolver.setFilterChainManager(filterChainManager());
        return filterChainResolver;
    }

    /**
     * 自定义subjectFactory,用于判断是否需要创建session
     * @return
     */
    @Bean
    public StatelessDefaultSubjectFactory subjectFactory(){
        return new StatelessDefaultSubjectFactory();
    }

    /**
     * 关闭session调度
     * @return
     */
    @Bean
    public DefaultSessionManager sessionManager() {
        DefaultSessionManager sessionManager = new DefaultSessionManager();
        // Disables the background job that would otherwise validate sessions periodically.
        sessionManager.setSessionValidationSchedulerEnabled(false);
        return sessionManager;
    }

    /**
     * 创建shiro过滤器工厂, 注入securityManager并使用自定义的过滤器链解析器
     *
     * @param securityManager
     * @return
     */
    public ShiroFilterFactoryBean shiroFilter(org.apache.shiro.mgt.SecurityManager securityManager) throws Exception {
        ShiroFilterFactoryBean shiroFilter = new ShiroFilterFactoryBean();
        shiroFilter.setSecurityManager(securityManager);
        // ShiroFilterFactoryBean keeps the filter it creates, so the later getObject call in
        // filterRegistrationBean returns this same instance with the resolver already replaced.
        AbstractShiroFilter abstractShiroFilter = shiroFilter.getObject();
        abstractShiroFilter.setFilterChainResolver(filterChainResolver());
        return shiroFilter;
    }

}
