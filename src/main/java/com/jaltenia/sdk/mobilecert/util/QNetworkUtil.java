/*
 * Finds an IPv4 address of the device by walking its network interfaces.
 */
package com.jaltenia.sdk.mobilecert.util;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class QNetworkUtil {

    /**
     * 设备的 IPv4 地址，取第一个非回环地址，没有时为 127.0.0.1
     */
    public static String getIpAddress(Context context) {
        try {
            // Interfaces and addresses are taken in the order the system lists them, and the first
            // IPv4 address that is not loopback wins.
            for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(face.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // A failure while listing is logged, and the method falls through to the loopback
            // fallback.
            QLog.e("QNetworkUtil", e.getMessage());
        }
        return "127.0.0.1";
    }
}
