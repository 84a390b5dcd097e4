/*
 * Adds a home-screen shortcut for the app and checks whether one exists. addShortcut broadcasts
 * the launcher's INSTALL_SHORTCUT intent with the app name, duplicates refused, and a launch
 * intent for the caller's own class. hasShortcut queries the launcher's favorites provider for a
 * row titled with the trimmed app name, so its answer depends on that launcher exposing the
 * provider.
 */
package com.miritix.whatsjoke.common;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcelable;

import com.miritix.whatsjoke.R;

public class ShortCut {
    public static void addShortcut(Context context) {
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

        // 快捷方式名称
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
        boolean isDuplicate = false;
        shortcut.putExtra("duplicate", isDuplicate);
        Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
        // 这里要设置有意义的名称，不要随便些
        shortcutIntent.setClassName(context, context.getClass()
                .getName());
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        // 获取快捷方式的图标
        Parcelable iconResource = Intent.ShortcutIconResource.fromContext(
                context,
                R.drawable.common_signin_btn_text_disabled_focus_light);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);

        // 发送添加的快捷方式广播
        context.sendBroadcast(shortcut);
    }

    /**
     * 
     * @return true if exist,else false
     */
    public static boolean hasShortcut(Context context) {
        boolean isInstallShortcut = false;
        final ContentResolver cr = context.getContentResolver();
        Uri CONTENT_URI = Uri.parse("content://com.android.launcher.settings/favorites?notify=true");
        String[] projection = new String[] {
                "title",
                "iconResource",
        };
        String selection = "title=?";
        String[] selectionArgs = new String[] {
                context.getString(R.string.app_name).trim()
        };// 这里需要获取你应用程序的名称，这个要和你添加时候的名称一致

        // Null when the provider cannot be resolved, which yields false; any matching row yields
        // true.
        Cursor c = cr.query(CONTENT_URI, projection, selection, selectionArgs, null);
        if (c != null && c.getCount() > 0) {
            isInstallShortcut = true;
        }
        if (c != null) {
            c.close();
        }

        return isInstallShortcut;
    }
}
