package com.zalnorex.chatbot.network.net;

import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 描述：对返回数据进行解密的拦截器
 */

public class ResponseDecryptInterceptor implements Interceptor {
    private static final String TAG = "ResponseDecryptInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        if (response.isSuccessful()){
            // peekBody copies at most 1024 * 1024 = 1,048,576 bytes. A longer body is cut to that
            // prefix, and only the prefix goes into the rebuilt response. The text is rewrapped
            // with the same media type and is not decrypted here.
            ResponseBody responseBody = response.peekBody(1024 * 1024);//最大1M
            MediaType mediaType = responseBody.contentType();
            if (responseBody != null) {
                responseBody = ResponseBody.create(mediaType, responseBody.string());
                response = response.newBuilder().body(responseBody).build();
            } else {
                Log.i(TAG,"响应体为空");
            }
        }
        return response;
    }

    /**
     * @param encrypt_txt 加密的文本
     * @param key         AES密钥
     * @param iv          向量
     */
    private static byte[] testCipher(String encrypt_txt, String key, String iv) {
        try {
            // Key and IV arrive Base64-encoded. The key must decode to 16, 24 or 32 bytes and the
            // IV to 16. Any failure is printed and yields null.
            byte[] encryptTxtByte = Base64.decode(encrypt_txt, Base64.NO_WRAP | Base64.DEFAULT);
            // 获得按指定方式解密的密钥
            byte[] keyByte = Base64.decode(key, Base64.NO_WRAP | Base64.DEFAULT);
            // 获得按指定方式解密的向量
            byte[] ivByte = Base64.decode(iv.getBytes(), Base64.NO_WRAP | Base64.DEFAULT);
            IvParameterSpec ivSpec = new IvParameterSpec(ivByte);
            SecretKeySpec skeySpec = new SecretKeySpec(keyByte, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);
            return cipher.doFinal(encryptTxtByte);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * 解密，前16字节为向量
     *
     * @param data 加密数据
     * @param key  密钥
     * @return 解密后数据
     */
    public static String decrypt(String data, String key) {
        // The input is Base64 without line breaks (NO_WRAP). The first 16 bytes are the IV and the rest is
        // ciphertext; for example, 64 decoded bytes give a 16-byte IV and 48 cipher bytes. Decoded
        // input shorter than 16 bytes makes the second copy throw, so the method returns null. The
        // key is used as its raw UTF-8 bytes and must be 16, 24 or 32 bytes long.
        try {
            byte[] encrypted = Base64.decode(data, Base64.NO_WRAP);
            byte[] ivByte = Arrays.copyOfRange(encrypted, 0, 16);
            byte[] encryptTxtByte = Arrays.copyOfRange(encrypted, 16, encrypted.length);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            SecretKeySpec keyspec = new SecretKeySpec(key.getBytes("utf-8"), "AES");
            IvParameterSpec ivspec = new IvParameterSpec(ivByte);
            cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);
            byte[] original = cipher.doFinal(encryptTxtByte);
            return new String(original,"utf-8");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Appends arrayTwo after arrayOne. For example, 3 + 2 bytes give a 5-byte result.
     */
    private static byte[] getCombinedArray(byte[] arrayOne, byte[] arrayTwo){
        byte[] byRet = new byte[arrayOne.length + arrayTwo.length];
        for (int i = 0; i < byRet.length; i++) {
            if (i < arrayOne.length){
                byRet[i] = arrayOne[i];
            }else{
                byRet[i] = arrayTwo[i - arrayOne.length];
            }
        }
        return byRet;
    }

    /*
     * AES 解密
     * @param content 要解密的内容
     * @param encoding 编码
     * @param aesTransformation aes加密类型
     * @param key  aes密钥
     * @param iv  aes向量
     */
    public static String aesDecrypt(String content, String encoding, String aesTransformation,String key, String iv) throws Exception {
        byte[] raw = key.getBytes(encoding);
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance(aesTransformation);
        IvParameterSpec ivps =new IvParameterSpec(iv.getBytes(encoding));
        if (aesTransformation.contains("CBC")) {
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivps);
        } else {
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        }
        byte[] src = Base64.decode(content, Base64.NO_WRAP );
        byte[] original =cipher.doFinal(src);
        return new String(original, encoding);
    }
}
