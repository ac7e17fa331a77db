/*
 * Starts the Spring Boot application, adding BizConfig's bean definitions to those found by
 * component scanning and auto-configuration.
 */
package com.lornevo.common;

import com.lornevo.common.config.BizConfig;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Import;

@SpringBootApplication
@Import(BizConfig.class)
public class Application
{
  public static void main(String[] args)
  {
    SpringApplication.run(Application.class, args);
  }
}
