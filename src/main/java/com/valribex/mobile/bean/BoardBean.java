package com.valribex.mobile.bean;

/**
 * The version board: node "board" of /sys/get_app_version's data, present only when a version
 * newer than the one sent (version, app_v) exists; absent or null means this is the latest.
 * Shown by widget.TopDialogActivity (INTENT_EXTRA_TYPE 1001).
 */
public class BoardBean extends BaseBean {
    private static final long serialVersionUID = 1L;

    public String version; // 新版本名称, e.g. "2.1.0"
    public int app_v; // 新版本号 (versionCode)
    public String content; // 更新说明
    public String url; // 下载地址
    /**
     * Only 1 forces the update; any other value leaves it optional.
     */
    public int is_force; // 1 强制更新
}
