/*
 * Sends an empty form POST to the bind or unbind path, with the saved token as a bearer header,
 * and returns the response text. The call blocks, and network errors surface as IOException.
 */
package com.dravevel.resource.resource.investigation.utils;

import com.dravevel.baselib.base.BaseApplication;
import com.dravevel.baselib.utils.SPUtils;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 设备绑定：登录时绑定本设备，换号时解除
 */
public class BindDevice {

    public static String getOATokenToBindDevice() throws IOException {
        return post("rest/device/bind");
    }

    public static String getOATokenToRemoveBind() throws IOException {
        return post("rest/device/unbind");
    }

    private static String post(String path) throws IOException {
        Request request = new Request.Builder()
                .url(BaseApplication.baseUrl + path)
                .addHeader("Authorization", "Bearer " + SPUtils.getInstance().getString("token"))
                .post(new FormBody.Builder().build())
                .build();
        // execute runs on the caller's thread, so both public methods need a background thread.
        return new OkHttpClient().newCall(request).execute().body().string();
    }
}
