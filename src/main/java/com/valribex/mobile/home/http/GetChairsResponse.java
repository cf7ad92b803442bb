/*
 * Holds a seat map: the size and path of one large image plus one Chair per seat, each placed by
 * top and left offsets within that image. Chair implements Parcelable, so seats can be written to
 * and rebuilt from a Parcel. writeToParcel and the Parcel constructor must handle the eleven
 * fields in the same order, or every later field reads back shifted. Chair equality looks only at
 * ids and geometry, not at price, booking state or image paths.
 */
package com.valribex.mobile.home.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.valribex.mobile.http.BaseResponse;

import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = GetChairsParser.class)
public class GetChairsResponse extends BaseResponse {

    /** 座位图片的宽度 */
    public int width;

    /** 座位图片的高度 */
    public int height;

    /** 座位大图的路径 */
    public String path;

    /** 座位数据 */
    public ArrayList<Chair> chairs;

    /**
     * 座位数据
     */
    public static class Chair implements Parcelable {
        /** 座位的宽度 */
        public int width;
        /** 座位的高度   */
        public int height;
        /** 座位相对于大图的y坐标 */
        public int top;
        /** 座位相对于大图的x坐标 */
        public int left;
        /** 座位的背景小图路径 */
        public String path;
        /** 座位的订座价格 */
        public int price;
        /** 座位是否订座 */
        public int ischeck;
        /** 座位已订座的图片路径 */
        public String path_check;
        public String path_over;
        /** 座位ID */
        public String chair_id;
        /** 自定义机型ID */
        public String id;

        /**
         * Returns 0 because no field is a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(width);
            dest.writeInt(height);
            dest.writeInt(top);
            dest.writeInt(left);
            dest.writeString(path);
            dest.writeInt(price);
            dest.writeInt(ischeck);
            dest.writeString(path_check);
            dest.writeString(path_over);
            dest.writeString(chair_id);
            dest.writeString(id);
        }

        /**
         * CREATOR is the static field Android looks up to rebuild Chair objects and arrays from a
         * Parcel; it delegates to the Parcel constructor.
         */
        public static final  Creator<Chair> CREATOR = new Creator<Chair>() {
            @Override
            public Chair createFromParcel(Parcel source) {
                return new Chair(source);
            }

            @Override
            public Chair[] newArray(int size) {
                return new Chair[size];
            }
        };

        /**
         * No-argument constructor kept alongside the Parcel one; Gson uses it when decoding the
         * chair array.
         */
        public Chair(){}

        /**
         * Reads in exactly the order writeToParcel writes: four ints, one string, two ints, then
         * four strings.
         */
        public Chair(Parcel source) {
            this.width = source.readInt();
            this.height = source.readInt();
            this.top = source.readInt();
            this.left = source.readInt();
            this.path = source.readString();
            this.price = source.readInt();
            this.ischeck = source.readInt();
            this.path_check = source.readString();
            this.path_over = source.readString();
            this.chair_id = source.readString();
            this.id = source.readString();
        }

        /**
         * 座位关键属性值相同就返回true
         */
        @Override
        public boolean equals(Object o) {
            boolean result = false;
            if(o != null && o instanceof Chair) {
                Chair chair = (Chair)o;
                // Two chairs match when id, chair_id, top, left, width and height agree, so the
                // same seat priced 100 and 120 counts as equal. This chair's id and chair_id must
                // be non-null, since equals is called on them.
                result = (this.id.equals(chair.id) && this.chair_id.equals(chair.chair_id)
                        && this.top == chair.top && this.left == chair.left
                        && this.width == chair.width && this.height == chair.height);
            }else {
                // For null or a non-Chair argument this falls back to Object identity, which
                // yields false.
                result = super.equals(o);
            }
            return result;
        }
    }
}
