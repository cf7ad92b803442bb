package com.valribex.mobile.util;

import com.valribex.mobile.bean.CityBean;

import java.util.Comparator;

/**
 * Orders cities by their initial letter (A-Z; anything else, such as "#", after Z), then by name.
 */
public class PinyinComparator implements Comparator<CityBean> {

    @Override
    public int compare(CityBean o1, CityBean o2) {
        String a = key(o1.initial);
        String b = key(o2.initial);
        int c = a.compareTo(b);
        if (c != 0) {
            return c;
        }
        return key(o1.city_name).compareTo(key(o2.city_name));
    }

    private static String key(String s) {
        if (s == null || s.length() == 0) {
            // A missing initial or name sorts after every lettered one.
            return "\uffff";
        }
        char first = Character.toUpperCase(s.charAt(0));
        return first >= 'A' && first <= 'Z' ? s.toUpperCase() : "\uffff" + s;
    }
}
