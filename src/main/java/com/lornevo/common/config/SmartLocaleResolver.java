package com.lornevo.common.config;

import org.springframework.web.servlet.i18n.AcceptHeaderLocaleResolver;

/**
 * Resolves the locale from the request's Accept-Language header.
 */
public class SmartLocaleResolver extends AcceptHeaderLocaleResolver
{
}
