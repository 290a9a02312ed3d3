/*
 * Runtime field annotation supplying the display name used instead of the capitalized field name.
 */
package br.com.selreza.cobranca.namesbinding;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Name {
	
	String value();

}
