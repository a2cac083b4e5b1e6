/*
 * Stand-in for Huawei AGConnect Cloud DB's PrimaryKeys: names the fields of an object type whose
 * values identify an object, e.g. @PrimaryKeys({"id"}). Every object type carries it.
 */
package com.huawei.agconnect.cloud.database.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PrimaryKeys {
    String[] value();
}
