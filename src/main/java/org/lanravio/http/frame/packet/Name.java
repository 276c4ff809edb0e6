/*
 * Runtime-retained field annotation holding one string value, so reflection can read the
 * identifier while the program runs.
 */
package org.lanravio.http.frame.packet;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 将域赋予标识，在http请求是可以被替换
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Name {

    public String value();

}
