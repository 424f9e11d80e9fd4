// Stand-in for the component framework: the role of a field, such as "Parameter ".
package oms3.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Role {
	String value();
}
