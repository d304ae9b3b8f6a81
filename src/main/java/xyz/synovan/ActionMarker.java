/*
 * Method annotation kept at runtime, so reflection can read the Actions.ActionType it tags a
 * method with.
 */
package xyz.synovan;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ActionMarker {
    Actions.ActionType action();
}
