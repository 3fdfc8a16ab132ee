/*
 * Spring calls setApplicationContext when it creates this component, storing the context in a
 * static field that the static getBean reads. getBean therefore works only after that bean is set
 * up; before then the field is null.
 */
package com.ralvalor.pams.common.util;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * 持有 Spring 上下文，供非 Spring 管理的对象取 bean；上下文启动时填入
 */
@Component
public class SpringContextHolder implements ApplicationContextAware {

    private static ApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        context = applicationContext;
    }

    public static <T> T getBean(Class<T> type) {
        return context.getBean(type);
    }
}
