package com.zalnorex.chatbot.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.zalnorex.chatbot.MainApplication;
import com.zalnorex.chatbot.network.net.ResponseDecryptInterceptor;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DecryptTest {

    private static final String KEY = "k3y-of-16-bytes!";
    private static final byte[] IV = "iv-of-16-bytes!!".getBytes(StandardCharsets.UTF_8);

    @Test
    public void decryptsRealAesDataAndIsOnTheAppsClient() throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(IV));
        byte[] encrypted = cipher.doFinal("{\"code\":200,\"message\":\"成功\"}".getBytes(StandardCharsets.UTF_8));
        byte[] ivAndData = new byte[IV.length + encrypted.length];
        System.arraycopy(IV, 0, ivAndData, 0, IV.length);
        System.arraycopy(encrypted, 0, ivAndData, IV.length, encrypted.length);

        assertEquals("{\"code\":200,\"message\":\"成功\"}",
                ResponseDecryptInterceptor.decrypt(Base64.encodeToString(ivAndData, Base64.NO_WRAP), KEY));
        assertEquals("{\"code\":200,\"message\":\"成功\"}", ResponseDecryptInterceptor.aesDecrypt(
                Base64.encodeToString(encrypted, Base64.NO_WRAP), "utf-8", "AES/CBC/PKCS5Padding", KEY, new String(IV, StandardCharsets.UTF_8)));
        assertTrue(MainApplication.mOkHttpClient.interceptors().stream().anyMatch(i -> i instanceof ResponseDecryptInterceptor));
    }
}
