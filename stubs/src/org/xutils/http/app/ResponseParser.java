// Stand-in for the modified xUtils library (not served by any registry), written for this app.
package org.xutils.http.app;

import java.lang.reflect.Type;

import org.xutils.http.request.UriRequest;

/** Named by a result class's @HttpResponse; checkResponse runs first, then parse gets the body text. */
public interface ResponseParser {
    void checkResponse(UriRequest request) throws Throwable;

    Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable;
}
