/*
 * An empty Spring configuration class that declares no beans.
 */
package com.lornevo.common.config;

import org.springframework.context.annotation.Configuration;

@Configuration
public class FrontendConfig
{
}
