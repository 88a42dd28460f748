/*
 * Holds app-wide static settings: the API base address, a default app-config JSON string, the VIP
 * price, preference key names, payment type codes and agreement and service links.
 */
package com.zalnorex.chatbot.network;

public class Constants {

    //基础地址
    public static String BASEURL = "https://chatbot-api.example/";

    /**
     * This line can use URL_WX_SERVICE even though it is declared further down, because that field
     * is a compile-time constant and its value is inlined here.
     */
    public static String APP_CONFIG_STR = "{\n" +
            "\t\t\"version\": \"1.1.0\",\n" +
            "\t\t\"qq\": \"\",\n" +
        "\t\t\"wx\": \""+Constants.URL_WX_SERVICE+"\",\n" +
        "\t\t\"phone\": \""+"000-0000-0000"+"\"\n" +
        "\t}";

    /**
     * The price is kept as a String rather than a number, and the field is not final, so it can be
     * reassigned at runtime.
     */
    public static String PAY_VIP_PRICE = "39";

    public static final String SPF_USERINFO = "spf_userinfo";
    public static final String SPF_ISVIP = "spf_isvip";
    public static final String SPF_SENDCOUNT = "spf_sendcount";
    public static final String SPF_PRIVACY = "spf_privacy";

    //当前接口请求名称
    public static String requestName;

    /**
     * 微信
     */
    public static final String APP_ID = "WECHAT_APP_ID_PLACEHOLDER";

    public static final String PRODUCT_NUM = "0025";

    public static final int PAYTYPE_WEIXIN = 1;
    public static final int PAYTYPE_ALI = 2;

    public final static String URL_TERMS = "https://agreement.example/agreement/ai_sb_terms.html";
    public final static String URL_PRIVACY = "https://agreement.example/agreement/ai_sb_privacy.html";
    public final static String URL_WX_SERVICE = "https://work.weixin.qq.com/kfid/KFID_PLACEHOLDER";
}
