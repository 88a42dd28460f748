/*
 * Reads the signed-in user and VIP flag from the default MMKV store through one lazily created
 * instance. The user is stored as JSON and parsed with Gson. An empty string, a null result or an
 * id of 0 or less all give null. The VIP flag is an int where any positive value counts, and a
 * missing key reads as 0.
 */
package com.zalnorex.chatbot.utils;

import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.zalnorex.chatbot.bean.UserBean;
import com.zalnorex.chatbot.network.Constants;
import com.tencent.mmkv.MMKV;

public class UserBiz {


    private static UserBiz instance;

    public static UserBiz getInstance() {
        if (instance == null) {
            instance = new UserBiz();
        }
        return instance;
    }

    public UserBean getUserInfoFromMMKV() {
        String userinfo = MMKV.defaultMMKV().decodeString(Constants.SPF_USERINFO, "");
        if (!TextUtils.isEmpty(userinfo)) {
            UserBean userBean = GsonUtils.fromJson(userinfo, UserBean.class);
            if (userBean != null && userBean.getId() > 0) {
                return userBean;
            }
        }
        return null;
    }

    public boolean getVipStatus() {
        return MMKV.defaultMMKV().decodeInt(Constants.SPF_ISVIP, 0) > 0;
    }
}
