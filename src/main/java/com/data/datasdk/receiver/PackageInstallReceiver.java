/*
 * Reacts to app install, update and removal broadcasts. It pulls out the package name and sends a
 * local "com.dgyx.changedata" broadcast: changetype "1" when the package appeared and "2" when it
 * went away. After an install or update, it also deletes the matching downloaded APK from
 * FileHelper's download folder.
 */
package com.data.datasdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.data.datasdk.util.Debug;
import com.data.datasdk.util.download.dbcontrol.FileHelper;

/**
 *
 * 应用安装广播
 */
public class PackageInstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Debug.d("packageName install = ");

        // The data string has the form "package:<name>"; a broadcast without data is ignored.
        String packageName = intent.getDataString();
        if(TextUtils.isEmpty(packageName)){
            return;
        }

        // Everything after the first colon is kept, e.g. "package:com.foo.game" gives
        // "com.foo.game"; with no colon, indexOf returns -1 and the whole string is kept.
        int mposition = packageName.indexOf(":");
        packageName = packageName.substring(mposition+1);
        // The APK is found by package name, so only files saved as "<package>.apk" in the download
        // folder are matched.
        String dowloadapkPath = FileHelper.dowloadFilePath + packageName +
                ".apk";
        Debug.d("packageName install = " + packageName);
        Debug.d("packageName install path = " + dowloadapkPath );

        // The three checks are separate ifs, but an intent has one action, so at most one branch
        // runs.
        if(intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) { //判断是否是安装的广播
            Debug.d("packageName install path = PACKAGE_ADDED ---" + dowloadapkPath );

            Intent changeIntent = new Intent("com.dgyx.changedata");
            changeIntent.putExtra("changedata", packageName);
            changeIntent.putExtra("changetype", "1");
            LocalBroadcastManager.getInstance(context).sendBroadcast(changeIntent);
            // The delete result only decides whether the toast is shown; a missing file gives no
            // message.
            boolean result = FileHelper.delete(dowloadapkPath);
            if(result){
                Toast.makeText(context, "删除安装包成功", Toast.LENGTH_SHORT).show();
            }


        }
        if(intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) { //判断是否是升级应用的广播
            Intent changeIntent = new Intent("com.dgyx.changedata");
            changeIntent.putExtra("changedata", packageName);
            changeIntent.putExtra("changetype", "1");
            LocalBroadcastManager.getInstance(context).sendBroadcast(changeIntent);
            boolean result = FileHelper.delete(dowloadapkPath);
            if(result){
                Toast.makeText(context, "删除安装包成功", Toast.LENGTH_SHORT).show();
            }

        }

        // Removal sends changetype "2" and leaves any downloaded APK in place.
        if(intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) { //判断是否是卸载的广播
            Intent changeIntent = new Intent("com.dgyx.changedata");
            changeIntent.putExtra("changedata", packageName);
            changeIntent.putExtra("changetype", "2");
            LocalBroadcastManager.getInstance(context).sendBroadcast(changeIntent);

        }

    }
}
