/*
 * Scans the network interfaces for the first one named wlan0, ignoring case, and formats its
 * hardware address as upper-case hex pairs joined by colons.
 */
package com.zalnorex.chatbot.utils;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;

public class MacUtils {

    /**
     * The wlan0 MAC as "AA:BB:CC:DD:EE:FF", "" when there is no such interface or it has no address.
     */
    public static String getMacFromHardware(Context context) {
        // Any exception, including a null interface list reaching Collections.list, is caught and
        // yields "".
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null || macBytes.length == 0) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : macBytes) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // For a byte, %02X formats the unsigned value, so bytes {0x0A, -1} become
                    // "0A:FF".
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
