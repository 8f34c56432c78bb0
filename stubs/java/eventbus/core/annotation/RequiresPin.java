// Stand-in for eventbus.core.annotation.RequiresPin (no known library): marks a handler that runs only after the parental PIN was entered.
package eventbus.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RequiresPin {
}
