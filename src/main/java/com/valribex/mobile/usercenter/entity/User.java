/*
 * Maps one user record to the xUtils database table named User, one column per public field. It is
 * also the Gson target when RegistParser turns the registration Data object into a User. Gson
 * matches JSON keys to the Java field names, such as User_id or Moblie_number, not to the column
 * names in the annotations. Renaming a field therefore changes which JSON key fills it, while its
 * column name stays fixed by the annotation.
 */
package com.valribex.mobile.usercenter.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "User")
public class User {

    /**
     * Primary key of the table (isId = true), held as the String user id.
     */
    @Column(name = "id", isId = true)
    public String User_id; // 用户id
    @Column(name = "token")
    public String User_token; // 用户的token
    @Column(name = "name")
    public String User_name; // 用户名
    @Column(name = "avatar")
    public String User_avatar; // 用户头像地址
    @Column(name = "share_code")
    public String User_share_code; // 推荐码;
    @Column(name = "mobile_number")
    public String Moblie_number; // 电话号码
    @Column(name = "Sex")
    public int Sex; //用户性别
    @Column(name = "Age")
    public String Age; // 用户年龄
    @Column(name = "Ismember")
    public boolean Ismember; // 是否是会员
    @Column(name = "Bannerurl")
    public String Bannerurl; // 背景图
    @Column(name = "Birthday")
    public String Birthday;

    @Column(name = "is_easemob")
    public String Iseasemob;
    /**
     * RegistParser sets Username and Password from the nested Easemob_info object after Gson has
     * filled the other fields.
     */
    @Column(name = "easemob_username")
    public String Username;
    @Column(name = "easemob_password")
    public String Password;
    @Column(name = "Balance")
    public float Balance;           //用户现有余额

    @Column(name = "WxgOpenId")
    public String WxgOpenId;
    @Column(name = "IsBindWxg")
    public String IsBindWxg;

    @Override
    public String toString() {
        // Lists every field and quotes the String ones, so a null String prints as null inside
        // quotes.
        return "User{" +
                "User_id='" + User_id + '\'' +
                ", User_token='" + User_token + '\'' +
                ", User_name='" + User_name + '\'' +
                ", User_avatar='" + User_avatar + '\'' +
                ", User_share_code='" + User_share_code + '\'' +
                ", Moblie_number='" + Moblie_number + '\'' +
                ", Sex=" + Sex +
                ", Age='" + Age + '\'' +
                ", Ismember=" + Ismember +
                ", Bannerurl='" + Bannerurl + '\'' +
                ", Birthday='" + Birthday + '\'' +
                ", Iseasemob='" + Iseasemob + '\'' +
                ", Username='" + Username + '\'' +
                ", Password='" + Password + '\'' +
                ", Balance=" + Balance +
                ", WxgOpenId='" + WxgOpenId + '\'' +
                ", IsBindWxg='" + IsBindWxg + '\'' +
                '}';
    }
}
