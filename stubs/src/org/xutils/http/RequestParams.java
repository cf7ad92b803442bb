// Stand-in for the modified xUtils library (not served by any registry), written for this app.
package org.xutils.http;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.annotation.HttpRequest;

/**
 * A request: subclasses carry @HttpRequest(host, path, c) and their public fields are the parameters; or a
 * plain uri (the APK download). Wire format, as the top comment of org.xutils.x states in full: URL =
 * host + "/" + path (or the uri); parameters = "code" = c (when not empty), then the public non-static
 * fields below RequestParams, superclass first, in declaration order, null ones left out; GET puts them
 * url-encoded (UTF-8) in the query string; a File value makes it a multipart/form-data POST.
 */
public class RequestParams {
    private String uri;
    /**
     * False until setAutoResume(true) is called, unlike xUtils, where autoResume defaults to true.
     */
    private boolean autoResume;
    private boolean autoRename;
    private String saveFilePath;

    public RequestParams() {
    }

    public RequestParams(String uri) {
        this.uri = uri;
    }

    /** For a download: continue a partly saved file with a Range request. */
    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    /** Carried and unused: the download is always saved under setSaveFilePath's name. */
    public void setAutoRename(boolean autoRename) {
        this.autoRename = autoRename;
    }

    /** Where a request whose callback takes a File saves the body. */
    public void setSaveFilePath(String saveFilePath) {
        this.saveFilePath = saveFilePath;
    }

    boolean isAutoResume() {
        return autoResume;
    }

    String getSaveFilePath() {
        return saveFilePath;
    }

    private HttpRequest annotation() {
        for (Class<?> c = getClass(); c != RequestParams.class; c = c.getSuperclass()) {
            HttpRequest request = c.getAnnotation(HttpRequest.class);
            if (request != null) {
                return request;
            }
        }
        return null;
    }

    /** host + "/" + path, or the uri given to the constructor. */
    String url() {
        if (uri != null) {
            return uri;
        }
        HttpRequest request = annotation();
        if (request == null) {
            throw new IllegalArgumentException(getClass().getName() + " has neither a uri nor @HttpRequest");
        }
        return request.host().isEmpty() ? request.path() : request.host() + "/" + request.path();
    }

    /** The parameters in wire order; values are Strings, or Files for file parts. */
    List<Map.Entry<String, Object>> parameters() throws IllegalAccessException {
        List<Map.Entry<String, Object>> result = new ArrayList<>();
        HttpRequest request = annotation();
        if (request != null && !request.c().isEmpty()) {
            result.add(new AbstractMap.SimpleEntry<String, Object>("code", request.c()));
        }
        List<Class<?>> classes = new ArrayList<>();
        for (Class<?> c = getClass(); c != RequestParams.class; c = c.getSuperclass()) {
            classes.add(0, c);
        }
        for (Class<?> c : classes) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isPublic(modifiers) || Modifier.isStatic(modifiers) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(this);
                if (value != null) {
                    result.add(new AbstractMap.SimpleEntry<>(field.getName(),
                            value instanceof java.io.File ? value : String.valueOf(value)));
                }
            }
        }
        return result;
    }
}
