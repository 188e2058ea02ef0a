/*
 * Builds signed GET calls to the configured API endpoint without running them. getRequest adds
 * act, timestamp, appid, network type and debug flag as query parameters, then builds a raw token:
 * from device and account fields via baseTokenCode for the activation action, otherwise from the
 * body values via otherTokenCode. The token passes through SecurityUtil.encode and URL encoding,
 * signCode hashes it together with the other parameters, and sign and token are appended last. The
 * caller executes or enqueues the returned Call, for example with OkHttpCallBack.
 */
package com.galbenex.zuoyoutv.utils;

import android.util.Log;

import com.galbenex.zuoyoutv.ZApplication;
import com.galbenex.zuoyoutv.config.ApiConfig;
import com.galbenex.zuoyoutv.utils.shareprefs.DefaultSharePreModel;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkHttpUtils {

    public static Call getRequest(String act , HashMap<String,Object> body){

        //签名参数
        String ts = System.currentTimeMillis()+"";
        // networkState is always given "wifi" here, so nettype is always "1" whatever the real
        // connection is.
        String nettype = networkState("wifi") + "";
        String appid = ApiConfig.appid;
        // Stays empty if building or encoding the raw token throws, and the request is still
        // signed and built with that empty token.
        String token = "";
        String sign = "";
        OkHttpClient okHttpClient = new OkHttpClient();
        String url = ApiConfig.apiUrl;
        // ApiConfig.apiUrl must be a valid http or https URL; HttpUrl.parse returns null otherwise
        // and newBuilder then throws.
        HttpUrl httpUrl = HttpUrl.parse(url).newBuilder()
                .addQueryParameter("act",act)
                .addQueryParameter("ts",ts)
                .addQueryParameter("appid",appid)
                .addQueryParameter("nettype",nettype)
                .addQueryParameter("debug",String.valueOf(ApiConfig.debug))
                .build();

        try {
            String rawToken;
            if(act.equals(ApiConfig.ACTIVATE)){
                rawToken = baseTokenCode();
            } else {
                List<String> params = new ArrayList<>();
                if(body!=null){
                    // Only the values enter the token, in HashMap iteration order, which follows
                    // key hashing rather than insertion order; a null value becomes the text
                    // "null".
                    for (String key:body.keySet()){
                        Object val = body.get(key);
                        params.add(val + "");
                    }
                }
                rawToken = otherTokenCode(params);
            }
            // The signature is computed over this URL-encoded form, and addQueryParameter encodes
            // it again when it is placed in the URL.
            token = URLEncoder.encode(SecurityUtil.encode(rawToken),"utf-8");
        }catch (Exception e){
            LogUtils.e("token is error" + Log.getStackTraceString(e));
        }
        // Must come after the token is built, because the token is part of the signed input.
        sign = signCode(act,ts,token,nettype);
        httpUrl = httpUrl.newBuilder()
                .addQueryParameter("sign",sign)
                .addQueryParameter("token",token)
                .build();

        Request request = new Request.Builder().get().url(httpUrl).build();
      return okHttpClient.newCall(request);
    }



    /**基础信息
     *Android系统版本号
     * APP版本号
     * 内网IP地址
     * 屏幕宽
     * 屏幕高
     * 设备品牌
     * 设备型号
     * Android ID
     * MAC地址
     * 系统语言
     * 用户账号
     */
    private static String baseTokenCode(){
      // Eleven fields each followed by "||", so the result ends with a separator; the account name
      // is stored encoded and is decoded before joining.
      return MobileUtils.getSystemVersion() + "||"
              + MobileUtils.getVersionCode(ZApplication.getContext()) + "||"
              + MobileUtils.getLocalIpAddress(ZApplication.getContext()) + "||"
              + MobileUtils.getDisplayWidth(ZApplication.getContext()) + "||"
              + MobileUtils.getDisplayHeight(ZApplication.getContext()) + "||"
              + MobileUtils.getBrand() + "||"
              + MobileUtils.getModel() + "||"
              + MobileUtils.getAndroidId(ZApplication.getContext()) + "||"
              + MobileUtils.getLocalMacAddress(ZApplication.getContext()) + "||"
              + MobileUtils.getLanguage() + "||"
              + SecurityUtil.decode(DefaultSharePreModel.getInstance().getString(DefaultSharePreModel.KEY_ACCOUNT_NAME,"")) + "||";

    }
    /**
     * Appends "||" after every value: ["a", "5"] gives "a||5||", and an empty list gives "".
     */
    public static String otherTokenCode( List<String> params){
        StringBuilder sign = new StringBuilder();
        for (String content:params) {
            sign.append(content).append("||");
        }
        return sign.toString();
    }

    private static String signCode(String act,String ts,String token,String nettype){
        String appid = ApiConfig.appid;
        String secret = "YOUR_APP_SECRET";
        // Plain concatenation with no separators, in the order act, appid, ts, nettype, token,
        // secret; changing the order changes the hash.
        String needSign = act + appid + ts + nettype + token + secret;
        return SecurityUtil.getMd5(needSign);
    }

    /**
     * Maps wifi to 1, 2g to 2, 3g to 3 and 4g to 4; "unavailable" and any unknown name give 0.
     */
    private static int networkState(String type){
        int index = 0;
        switch (type) {
            case "wifi":
                index = 1;
                break;
            case "2g":
                index = 2;
                break;
            case "3g":
                index = 3;
                break;
            case "4g":
                index = 4;
                break;
            case "unavailable":
                index = 0;
                break;
            default:
                break;
        }
        return index;
    }
}
