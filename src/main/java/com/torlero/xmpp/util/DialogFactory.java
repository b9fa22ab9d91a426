/*
 * Builds a resource-styled loading dialog and leaves it for the caller to show; showAlert builds a
 * one-button alert and shows it at once.
 */
package com.torlero.xmpp.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;
import android.widget.TextView;

import com.torlero.songdate.R;

public class DialogFactory {

    public static Dialog createLoadingDialog(Context context, String msg) {

        Dialog loadingDialog = new Dialog(context, R.style.dialog);
        loadingDialog.setContentView(R.layout.dialog_layout);
        WindowManager.LayoutParams params = loadingDialog.getWindow()
                .getAttributes();
        // The width is 60% of TransUtils.getScreenWidth, truncated, so 1080 gives 648. The
        // attributes object is changed in place.
        params.width = (int) (TransUtils.getScreenWidth(context)*0.6);
        // 获取提示信息control
        TextView tvMessage = (TextView) loadingDialog.findViewById(R.id.tvLoad);

        // A null or empty message falls back to the sending_request string resource.
        if (msg != null && msg.length() != 0) {
            tvMessage.setText(msg);
        } else {
            tvMessage.setText(R.string.sending_request);
        }

        return loadingDialog;

    }

    public static void showAlert(Context context, String title, String message){
        // A null listener on the positive button means that tapping it only dismisses the alert.
        AlertDialog alert = new AlertDialog.Builder(context).setTitle(title)
                .setMessage(message).setPositiveButton("确定", null).create();
        alert.show();
    }
}
