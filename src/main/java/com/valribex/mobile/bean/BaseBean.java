package com.valribex.mobile.bean;

import java.io.Serializable;

/**
 * Base of the beans Gson fills from the server's JSON (http.ObjectHttpCallback&lt;T extends
 * BaseBean&gt;). Serializable, so beans travel as Intent extras.
 */
public class BaseBean implements Serializable, UnproguardMembers {
    /**
     * A fixed id keeps serialized beans from depending on an id the compiler computes.
     */
    private static final long serialVersionUID = 1L;
}
