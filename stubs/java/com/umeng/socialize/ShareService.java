package com.umeng.socialize;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the social share SDK's direct share to one platform, written from this app's share
 * popup; not the SDK's code. This build has no sign-in, so nothing is posted through a platform's
 * API: the text goes to the platform's own app as a plain-text share (the system chooser when that
 * app is missing), and SMS opens a message holding it.
 */
public class ShareService {

    /** The platforms of the share popup, in its order; each with the app that takes its shares. */
    public enum Platform {
        WEIXIN("com.tencent.mm"), WEIXIN_CIRCLE("com.tencent.mm"), SINA("com.sina.weibo"),
        QQ("com.tencent.mobileqq"), QZONE("com.tencent.mobileqq"), SMS(null);

        final String appPackage;

        Platform(String appPackage) {
            this.appPackage = appPackage;
        }
    }

    public static void share(Context context, Platform platform, String text) {
        if (platform == Platform.SMS) {
            Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            sms.putExtra("sms_body", text);
            context.startActivity(sms);
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        send.setPackage(platform.appPackage);
        try {
            context.startActivity(send);
        } catch (ActivityNotFoundException e) {
            send.setPackage(null);
            context.startActivity(Intent.createChooser(send, null));
        }
    }
}
