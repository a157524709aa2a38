// Replacement of the SmartTable library's table annotation (not served): marks a bean as a
// table's row type; name is the table's title, count asks for a totals row.
package com.bin.david.form.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SmartTable {
    String name() default "";

    boolean count() default false;
}
