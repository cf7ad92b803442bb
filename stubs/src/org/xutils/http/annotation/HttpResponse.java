// Stand-in for the modified xUtils library (not served by any registry), written for this app.
package org.xutils.http.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.xutils.http.app.ResponseParser;

/** The parser that turns a response body into an instance of the annotated result class. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface HttpResponse {
    Class<? extends ResponseParser> parser();
}
