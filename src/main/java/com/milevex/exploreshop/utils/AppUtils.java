/*
 * Small helpers used across screens: decoding URL-encoded server text, masking or spacing an
 * eleven-digit phone number, detecting a debuggable build from the application flags, and opening
 * the customer-service popup through XPopup.
 */
package com.milevex.exploreshop.utils;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.lxj.xpopup.XPopup;
import com.milevex.exploreshop.TdbApplication;
import com.milevex.exploreshop.view.DialogKefulPopup;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class AppUtils {

    /** The server sends some names URL-encoded: "%E5%8C%97%E4%BA%AC" -> "北京". Bad escapes stay as sent. */
    public static String decode(String text) {
        try {
            // URLDecoder also turns "+" into a space. A "%" not followed by two hex digits throws
            // IllegalArgumentException, which lands in the catch.
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    /** "13812345678" -> "138****5678"; a shorter text is returned as it is. */
    public static String maskPhone(String phone) {
        // Null and texts under 11 characters come back unchanged. Longer ones keep three leading
        // and four trailing characters, so "138123456789" gives "138****6789".
        if (phone == null || phone.length() < 11) return phone;
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /** "13812345678" -> "138 1234 5678"; null -> ""; any other length is returned as it is. */
    public static String formatPhone(String phone) {
        if (TextUtils.isEmpty(phone)) return "";
        if (phone.length() != 11) return phone;
        return phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7);
    }

    /** A debuggable build: the screens' hidden tester taps work only there. */
    public static boolean isDebug() {
        ApplicationInfo info = TdbApplication.getAppContext().getApplicationInfo();
        // FLAG_DEBUGGABLE is one bit of the manifest flags, and masking leaves it non-zero only in
        // a debuggable build.
        return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** The manual customer service (人工客服): its phone number to dial and its WeChat QR code. */
    public static void openKefu(Activity activity) {
        new XPopup.Builder(activity).asCustom(new DialogKefulPopup(activity, null, null)).show();
    }
}
