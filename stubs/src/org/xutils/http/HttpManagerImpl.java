// Stand-in for the modified xUtils library (not served by any registry), written for this app.
package org.xutils.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.xutils.HttpManager;
import org.xutils.common.Callback;
import org.xutils.http.annotation.HttpResponse;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

/**
 * x.http(): each request runs on a background thread over HttpURLConnection (wire format: top comment of
 * org.xutils.x); the body goes through the result class's parser there, and the callback is called on the
 * main thread. The result type is the type argument of the callback's CommonCallback implementation.
 */
public final class HttpManagerImpl implements HttpManager {
    public static final HttpManagerImpl INSTANCE = new HttpManagerImpl();

    private static final String TAG = "xutils-http";
    private static final int TIMEOUT_MS = 15000;
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
        Thread thread = new Thread(r, TAG);
        thread.setDaemon(true);
        return thread;
    });

    private HttpManagerImpl() {
    }

    @Override
    public <T> Callback.Cancelable get(Context context, RequestParams params, Callback.CommonCallback<T> callback) {
        return get(params, callback);
    }

    @Override
    public <T> Callback.Cancelable get(RequestParams params, Callback.CommonCallback<T> callback) {
        Task<T> task = new Task<>(params, callback, false);
        EXECUTOR.execute(task);
        return task;
    }

    @Override
    public <T> Callback.Cancelable post(Context context, RequestParams params, Callback.CommonCallback<T> callback) {
        Task<T> task = new Task<>(params, callback, true);
        EXECUTOR.execute(task);
        return task;
    }

    private static final class Task<T> implements Runnable, Callback.Cancelable {
        private final RequestParams params;
        private final Callback.CommonCallback<T> callback;
        private final boolean post;
        private volatile boolean cancelled;

        Task(RequestParams params, Callback.CommonCallback<T> callback, boolean post) {
            this.params = params;
            this.callback = callback;
            this.post = post;
        }

        @Override
        public void cancel() {
            // Cancelling only sets this flag. A request already sent still runs to the end, and
            // the callback then gets onCancelled in place of the result. In xUtils, cancelling
            // also closes the request that is in progress.
            cancelled = true;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void run() {
            Object result = null;
            Throwable error = null;
            if (!cancelled) {
                try {
                    result = execute();
                } catch (Throwable e) {
                    error = e;
                }
            }
            final Object finalResult = result;
            final Throwable finalError = error;
            new Handler(Looper.getMainLooper()).post(() -> deliver(finalResult, finalError));
        }

        @SuppressWarnings("unchecked")
        private void deliver(Object result, Throwable error) {
            try {
                if (cancelled) {
                    callback.onCancelled(new Callback.CancelledException("cancelled by user"));
                } else if (error != null) {
                    callback.onError(error, false);
                } else {
                    try {
                        callback.onSuccess((T) result);
                    } catch (Throwable e) {
                        Log.e(TAG, "onSuccess threw", e);
                        callback.onError(e, true);
                    }
                }
            } finally {
                callback.onFinished();
            }
        }

        private Object execute() throws Throwable {
            Type resultType = resultType(callback.getClass());
            Class<?> resultClass = rawClass(resultType);
            if (resultClass == null || resultClass == Object.class) {
                Class<?> cast = castTarget(callback.getClass());
                resultType = resultClass = cast != null ? cast : String.class;
            }

            String url = params.url();
            List<Map.Entry<String, Object>> parameters = params.parameters();
            boolean multipart = false;
            for (Map.Entry<String, Object> parameter : parameters) {
                multipart |= parameter.getValue() instanceof File;
            }
            String verb = multipart || post ? "POST" : "GET";
            String form = multipart ? "" : urlEncoded(parameters);
            if (!form.isEmpty() && !post) {
                url += (url.indexOf('?') < 0 ? "?" : "&") + form;
            }

            File target = resultClass == File.class ? saveFile() : null;
            long saved = target != null && params.isAutoResume() ? target.length() : 0;

            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                connection.setRequestMethod(verb);
                if (saved > 0) {
                    connection.setRequestProperty("Range", "bytes=" + saved + "-");
                }
                if (multipart) {
                    String boundary = "----xutils" + UUID.randomUUID().toString().replace("-", "");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    try (OutputStream out = connection.getOutputStream()) {
                        writeMultipart(out, boundary, parameters);
                    }
                } else if (post) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(form.getBytes(StandardCharsets.UTF_8));
                    }
                }

                int code = connection.getResponseCode();
                if (code == 416 && saved > 0) {
                    return target; // the saved file is already whole
                }
                if (code < 200 || code >= 300) {
                    throw new IOException("HTTP " + code + " " + connection.getResponseMessage() + " from " + url);
                }
                try (InputStream in = connection.getInputStream()) {
                    if (target != null) {
                        try (OutputStream out = new FileOutputStream(target, code == 206)) {
                            copy(in, out);
                        }
                        return target;
                    }
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    copy(in, body);
                    String text = new String(body.toByteArray(), StandardCharsets.UTF_8);
                    if (resultClass == String.class) {
                        return text;
                    }
                    HttpResponse response = resultClass.getAnnotation(HttpResponse.class);
                    if (response == null) {
                        // Only String, File and classes marked with @HttpResponse can be results
                        // here, and any other type ends in this exception. In xUtils, types such
                        // as byte[], JSONObject and JSONArray are read by built-in loaders
                        // instead.
                        throw new IllegalStateException(resultClass.getName() + " has no @HttpResponse(parser)");
                    }
                    Constructor<? extends ResponseParser> constructor = response.parser().getDeclaredConstructor();
                    constructor.setAccessible(true);
                    ResponseParser parser = constructor.newInstance();
                    // The parser's checkResponse receives a new UriRequest that was never sent, so
                    // it cannot look at the status or headers of this response. In xUtils it
                    // receives the request that was actually made.
                    parser.checkResponse(new UriRequest());
                    return parser.parse(resultType, resultClass, text);
                }
            } finally {
                connection.disconnect();
            }
        }

        private File saveFile() {
            String path = params.getSaveFilePath();
            if (path == null) {
                throw new IllegalStateException("a File result needs RequestParams.setSaveFilePath");
            }
            File file = new File(path);
            File dir = file.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            return file;
        }
    }

    private static String urlEncoded(List<Map.Entry<String, Object>> parameters) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, Object> parameter : parameters) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(parameter.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode((String) parameter.getValue(), "UTF-8"));
        }
        return form.toString();
    }

    private static void writeMultipart(OutputStream out, String boundary, List<Map.Entry<String, Object>> parameters)
            throws IOException {
        for (Map.Entry<String, Object> parameter : parameters) {
            StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"").append(parameter.getKey()).append('"');
            Object value = parameter.getValue();
            if (value instanceof File) {
                head.append("; filename=\"").append(((File) value).getName()).append("\"\r\n")
                        .append("Content-Type: application/octet-stream\r\n\r\n");
                out.write(head.toString().getBytes(StandardCharsets.UTF_8));
                try (InputStream in = new FileInputStream((File) value)) {
                    copy(in, out);
                }
            } else {
                head.append("\r\n\r\n").append((String) value);
                out.write(head.toString().getBytes(StandardCharsets.UTF_8));
            }
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
    }

    /** The type argument that the callback's class (or a superclass) gives CommonCallback, or null. */
    private static Type resultType(Class<?> type) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Type face : c.getGenericInterfaces()) {
                if (face instanceof ParameterizedType) {
                    ParameterizedType parameterized = (ParameterizedType) face;
                    if (Callback.CommonCallback.class.isAssignableFrom((Class<?>) parameterized.getRawType())) {
                        return parameterized.getActualTypeArguments()[0];
                    }
                }
            }
        }
        return null;
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        return null;
    }

    /**
     * For a callback written without a type argument (raw CommonCallback, or CommonCallback<Object>) whose
     * onSuccess(Object) casts its argument, as about forty of the app's callbacks do: the first class with
     * @HttpResponse that onSuccess casts to, read from the callback's class file. Null when none is found.
     */
    private static Class<?> castTarget(Class<?> type) {
        ClassLoader loader = type.getClassLoader();
        InputStream stream = loader == null ? null : loader.getResourceAsStream(type.getName().replace('.', '/') + ".class");
        if (stream == null) {
            return null;
        }
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(stream))) {
            in.readInt();
            in.readInt();
            int count = in.readUnsignedShort();
            Object[] pool = new Object[count]; // Utf8 entries as String, Class entries as Integer (name index)
            for (int i = 1; i < count; i++) {
                int tag = in.readUnsignedByte();
                if (tag == 1) {
                    pool[i] = in.readUTF();
                } else if (tag == 7) {
                    pool[i] = in.readUnsignedShort();
                } else if (tag == 8 || tag == 16 || tag == 19 || tag == 20) {
                    in.readUnsignedShort();
                } else if (tag == 15) {
                    in.readUnsignedByte();
                    in.readUnsignedShort();
                } else if (tag == 5 || tag == 6) {
                    in.readLong();
                    i++;
                } else if (tag >= 3 && tag <= 18) {
                    in.readInt();
                } else {
                    return null;
                }
            }
            in.readUnsignedShort(); // access
            in.readUnsignedShort(); // this
            in.readUnsignedShort(); // super
            skip(in, 2 * in.readUnsignedShort()); // interfaces
            for (int fields = in.readUnsignedShort(); fields > 0; fields--) {
                skip(in, 6);
                skipAttributes(in);
            }
            for (int methods = in.readUnsignedShort(); methods > 0; methods--) {
                in.readUnsignedShort();
                Object name = pool[in.readUnsignedShort()];
                Object descriptor = pool[in.readUnsignedShort()];
                boolean onSuccess = "onSuccess".equals(name) && "(Ljava/lang/Object;)V".equals(descriptor);
                for (int attributes = in.readUnsignedShort(); attributes > 0; attributes--) {
                    Object attribute = pool[in.readUnsignedShort()];
                    byte[] data = new byte[in.readInt()];
                    in.readFully(data);
                    if (onSuccess && "Code".equals(attribute)) {
                        int length = ((data[4] & 0xff) << 24) | ((data[5] & 0xff) << 16) | ((data[6] & 0xff) << 8) | (data[7] & 0xff);
                        for (int at = 8; at + 2 < 8 + length; at++) {
                            if ((data[at] & 0xff) != 0xc0) { // checkcast
                                continue;
                            }
                            int index = ((data[at + 1] & 0xff) << 8) | (data[at + 2] & 0xff);
                            if (index < count && pool[index] instanceof Integer && pool[(Integer) pool[index]] instanceof String) {
                                String className = ((String) pool[(Integer) pool[index]]).replace('/', '.');
                                try {
                                    Class<?> cast = Class.forName(className, false, loader);
                                    if (cast.isAnnotationPresent(HttpResponse.class)) {
                                        return cast;
                                    }
                                } catch (ClassNotFoundException | LinkageError ignored) {
                                    // not a class reference after all
                                }
                            }
                        }
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "cannot read " + type.getName(), e);
        }
        return null;
    }

    private static void skipAttributes(DataInputStream in) throws IOException {
        for (int attributes = in.readUnsignedShort(); attributes > 0; attributes--) {
            in.readUnsignedShort();
            skip(in, in.readInt());
        }
    }

    private static void skip(DataInputStream in, int bytes) throws IOException {
        in.readFully(new byte[bytes]);
    }
}
