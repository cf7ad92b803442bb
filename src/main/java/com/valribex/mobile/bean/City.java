/*
 * Represents a city with its name, city code, airport code and initial. It can be passed between
 * Android components as a Parcelable and sorted by airport code.
 */
package com.valribex.mobile.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class City implements Parcelable, Comparable<City> {
    public String city_name; // 城市名称
    public String cityavcode; // 城市代码
    public String airport_code; // 机场代码
    public String initial;  // 首字母
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(city_name);
        dest.writeString(cityavcode);
        dest.writeString(airport_code);
        dest.writeString(initial);
    }

    /**
     * Orders by the first character of airport_code, then by the second, then by length. For
     * example, PEK against PVG gives 'E' minus 'V' = -17, and PEK against PEKA gives -1. Both
     * codes need at least two characters, or charAt throws. Codes that share both leading letters
     * and their length compare as 0.
     */
    @Override
    public int compareTo(City another) {
        if (airport_code.charAt(0) == another.airport_code.charAt(0)) {
            if (airport_code.charAt(1) == another.airport_code.charAt(1)) {
                return airport_code.length() - another.airport_code.length(); // 控制元素数目少的在上
            } else {
                return airport_code.charAt(1) - another.airport_code.charAt(1);
            }
        } else {
            return airport_code.charAt(0) - another.airport_code.charAt(0);
        }
    }

    public static final Creator<City> CREATOR = new Creator <City>() {
        @Override
        public City createFromParcel(Parcel source) {
            City info = new City();
            info.city_name = source.readString();
            info.cityavcode = source.readString();
            info.airport_code = source.readString();
            info.initial = source.readString();
            return info;
        }

        @Override
        public City[] newArray(int size) {
            return new City[size];
        }

    };
}
