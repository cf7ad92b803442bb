// Stand-in for the modified xUtils library (not served by any registry), written for this app.
package org.xutils.http.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Where a RequestParams subclass is sent: host + "/" + path. The fork adds c, the interface code sent as
 * the first parameter "code" (see RequestParams for the wire format), and d, which only the avatar upload
 * (code 1096) sets to false; nothing in the app shows what it switched, so it is carried and unused.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface HttpRequest {
    String host() default "";

    String path();

    String c() default "";

    boolean d() default true;
}
