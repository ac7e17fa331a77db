/*
 * Holds the Spring BeanFactory in a static field so code outside the container, such as static
 * utilities, can fetch beans by name or type. Spring must call setBeanFactory before any static
 * lookup, because until then beanFactory is null; getInstance fetches and caches the bean named
 * "beanLocator" on first use.
 */
package com.lornevo.common.util;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;

public class BeanLocator implements BeanFactoryAware {	
	private static BeanFactory beanFactory = null;
	private static BeanLocator instance = null;

	public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
		BeanLocator.beanFactory = beanFactory;
	}

	public BeanFactory getBeanFactory() {
		return beanFactory;
	}

	public static BeanLocator getInstance() {
		if (instance == null) {
			instance = (BeanLocator) beanFactory.getBean("beanLocator");

		}
		return instance;
	}

	public static Object getBean(String beanName) {
		return beanFactory.getBean(beanName);

	}

	public static <T>  T getBean(Class<T> cla) {
		return beanFactory.getBean(cla);
	}
	
	public static <T>  T getBean(String beanName,Class<T> cla) {
		return beanFactory.getBean(beanName,cla);
	}

}
