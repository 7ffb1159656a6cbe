/*
 * Runtime annotation on a module class that gives its order weight; sortModulesMap puts higher
 * values first and treats unannotated classes as 0.
 */
package com.fenvabex.modules;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 模块优先级：值越大，代表优先级越高
 * 用来表示模块在模块集合中执行顺序的优先级。
 *
 * @see ModuleProvider#sortModulesMap()
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ModulePriority {
    int value() default 0;
}
