/*
 * Builds the JDBC connection pool from the jdbc.url, jdbc.username and jdbc.password properties
 * and hands it to a MyBatis session factory. Spring calls the pool's init when it creates the bean
 * and close at shutdown.
 */
package com.lornevo.common.config;

import com.alibaba.druid.pool.DruidDataSource;

import javax.sql.DataSource;

import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.SqlSessionFactoryBean;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class DataSourceConfig {

    @Value("${jdbc.url}")
    private String url;

    @Value("${jdbc.username}")
    private String username;

    @Value("${jdbc.password}")
    private String password;

    @Bean(initMethod = "init", destroyMethod = "close")
    public DataSource dataSource() {
        DruidDataSource dataSource = new DruidDataSource();
        dataSource.setUrl(url);
        dataSource.setUsername(username);
        dataSource.setPassword(password);
        // Druid checks idle connections with it
        dataSource.setValidationQuery("SELECT 1");
        return dataSource;
    }

    @Bean
    public SqlSessionFactory sqlSessionFactory() throws Exception {
        SqlSessionFactoryBean sqlSessionFactoryBean = new SqlSessionFactoryBean();
        // Spring proxies @Configuration classes, so this call returns the container's single pool
        // bean rather than a second pool that was never started.
        sqlSessionFactoryBean.setDataSource(dataSource());
        // getObject builds the factory on its first call, so nothing else is needed before the
        // factory is returned.
        return sqlSessionFactoryBean.getObject();
    }

}
