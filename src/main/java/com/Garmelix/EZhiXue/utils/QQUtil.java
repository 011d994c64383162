package com.Garmelix.EZhiXue.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * Contact through QQ: whether a QQ app is installed, and opening an enterprise QQ chat link.
 */
public class QQUtil {

    public static boolean installedApp(Context context, String packageName) {
        return AppInfoUtils.isInstall(context, packageName);
    }

    public static void openEnterpriseQQ(Context context, String url) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "请先安装QQ", Toast.LENGTH_SHORT).show();
        }
    }
}
