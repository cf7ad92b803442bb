/*
 * Turns the data object of a successful response into beans of type T with Gson. With nodeName
 * set, only that child of data is parsed, through the overridden onSuccess(JSONObject). Without
 * it, handleResponse parses the whole data object. An array yields onSuccess(List), any other
 * value yields onSuccess(T), and a missing value calls both with null. T is read from
 * getGenericSuperclass, so instances must be subclasses with a concrete type argument, as the
 * anonymous classes in the fragments are.
 */
package com.valribex.mobile.http;

import android.text.TextUtils;

import com.valribex.mobile.bean.BaseBean;
import com.valribex.mobile.util.Logger;
import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ObjectHttpCallback<T extends BaseBean> extends SimpleHttpCallback {
    private String nodeName;

    public ObjectHttpCallback() {
        this(null);
    }

    public ObjectHttpCallback(String nodeName) {
        this.nodeName = nodeName;
    }

    @Override
    protected boolean handleResponse(JSONObject response) {
        // Returning false makes SimpleHttpCallback call onSuccess(JSONObject), which extracts the
        // named node; true means the data object was consumed here.
        if (!TextUtils.isEmpty(this.nodeName)) {
            // 交给父类处理
            return false;
        }
        parseJson(response);
        return true;
    }

    protected void onSuccess(T t) {
    }

    protected void onSuccess(List<T> objs) {
    }

    @Override
    public final void onSuccess(JSONObject response) {
        // Only reached with a non-empty nodeName.
        Object json = response.opt(nodeName);
        parseJson(json);
    }

    @Override
    protected void onFailure(int errCode, String errMsg) {
        super.onFailure(errCode, errMsg);
    }

    private void parseJson(Object json) {
        if (json == null) {
            // Both overloads receive null so a subclass overriding either one still gets called.
            onSuccess((T) null);
            onSuccess((List<T>) null);
            return;
        }
        Type genType = getClass().getGenericSuperclass();
        // A direct, non-subclassed instance has SimpleHttpCallback as its generic superclass,
        // which is not a ParameterizedType, so this cast throws.
        Type type = ((ParameterizedType) genType).getActualTypeArguments()[0];
        Gson gson = new Gson();
        if (json instanceof JSONArray) {
            List<T> list;
            try {
                list = new ArrayList<T>();
                JSONArray array = (JSONArray) json;
                T t;
                int len = array.length();
                for (int i = 0; i < len; i++) {
                    // Each element is re-serialized to a string and parsed on its own. A Gson
                    // error is thrown out of this method and ends in SimpleHttpCallback's generic
                    // catch as EXCEPTION_UNKONW.
                    t = gson.fromJson(array.getString(i), type);
                    list.add(t);
                }
            } catch (JSONException e) {
                Logger.e(e);
                // The four-argument onFailure maps JSONException to EXCEPTION_JSON before the
                // two-argument onFailure runs.
                this.onFailure(HttpCode.EXCEPTION_JSON, null, null, e);
                return;
            }
            onSuccess(list);
        } else {
            T t = gson.fromJson(json.toString(), type);
            onSuccess(t);
        }
    }

}
