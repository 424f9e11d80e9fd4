// Stand-in for the component framework: marks a component's output field.
package oms3.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Out {
}
