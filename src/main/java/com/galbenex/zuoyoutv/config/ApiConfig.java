package com.galbenex.zuoyoutv.config;

/**
 * 协议配置
 */
public class ApiConfig {
    /**
     * Not final, so it is assigned at runtime and shared across the whole process.
     */
    public static String DEVICE_ID="";//设备ID
    public static final String nettype="1";//nettype  网络类型  1:wifi  2:以太网
    /**
     * Not final either: a run or a test points it at a server on this machine.
     */
    public static String apiUrl = "https://api.tvservice.example/tv.php";//接口地址
    public static final String APP_KEY = "YOUR_APP_KEY";//appkey
    public static final String appid="YOUR_APP_ID";                //appid
    public static final String UPDATE="update";//更新
    public static final String ACTIVATE="activate";//激活
    public static final String HANDLEUPGRADE="handleupgrade";//手柄升级
    public static final int ostype=1;//操作系统类型  1：android 2：linux 3：windows

    /**
     * A fixed value, so every request carries the same timestamp.
     */
    public static final  String ts="1458023485647";//时间戳
    public static final int debug=1;//是否是测试协议   1:代表true
}
