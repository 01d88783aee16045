/* Stand-in for the maker's annotation hec.lang.annotation.Scriptable (not obtainable): marks the
 * classes and methods that scripts may call. Own code, written from the callers. */
package hec.lang.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface Scriptable
{
}
