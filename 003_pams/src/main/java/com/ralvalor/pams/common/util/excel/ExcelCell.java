/*
 * Runtime-visible field annotation holding spreadsheet column settings: a header title, a width
 * (default 20), a date-type flag and a font color index (default 8).
 */
package com.ralvalor.pams.common.util.excel;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface ExcelCell {
	String title() default "";
	int width() default 20;
	/**
	 * 是否是时间类型
	 */
	boolean isDate() default false;
	
	short fontColor() default 8;
}
