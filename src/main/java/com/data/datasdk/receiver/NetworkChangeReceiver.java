/*
 * Watches connectivity broadcasts. It shows a toast whenever no usable network is active, and on
 * the first mobile or Wi-Fi connection it sees, it asks DGGameSdk to upload the activation report.
 */
package com.data.datasdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.data.datasdk.DGGameSdk;
import com.data.datasdk.util.Debug;

/**
 *
 * 网络变化监听，
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    /**
     * Counts activation uploads for this receiver instance; once it reaches 1, later connections
     * no longer call uploadActive.
     */
    private int index = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectionManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
        Debug.d("网络状态发生改变");
        // A null NetworkInfo means no active network at all, e.g. in airplane mode; the toast
        // appears on every such broadcast.
        if (networkInfo==null||(!networkInfo.isAvailable())) {
            Toast.makeText(context, "当前无网络连接,请检查网络", Toast.LENGTH_SHORT).show();
        } else {
            int type =networkInfo.getType();
            // Other connection types fall through without an upload and leave index unchanged.
            if (type == ConnectivityManager.TYPE_MOBILE ||type== ConnectivityManager.TYPE_WIFI){
                if(index==0){
                    Debug.d("网络状态发生改变11");
                    DGGameSdk.getInstance().uploadActive();
                    index++;
                }
            }
        }
    }
}
