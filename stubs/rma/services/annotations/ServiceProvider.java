/* Stand-in for the maker's annotation rma.services.annotations.ServiceProvider (not obtainable):
 * marks a class as a provider of the service interface, optionally under a path. Own code,
 * written from the callers. */
package rma.services.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ServiceProvider
{
	/** The service type the class provides. */
	Class<?> service();

	/** The path the provider is registered under; empty for none. */
	String path() default "";
}
