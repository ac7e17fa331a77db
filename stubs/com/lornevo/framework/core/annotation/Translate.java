/*
 * Stand-in for the framework's @Translate: marks a dictionary code to be replaced by its label.
 */
package com.lornevo.framework.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
@Repeatable(Translate.List.class)
public @interface Translate {

    /** The property holding the code; "*" with key "*" means: read the annotations on the fields. */
    String field() default "*";

    /** The dictionary key. */
    String key() default "*";

    /** Separates several codes in one value. */
    String separator() default ",";

    /** true replaces the code; false writes the label to "_" + field. */
    boolean overridable() default false;

    @Target({ElementType.METHOD, ElementType.FIELD})
    @Retention(RetentionPolicy.RUNTIME)
    @interface List {
        Translate[] value();
    }
}
