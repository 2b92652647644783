/*
 * Shows a login prompt dialog with a caller-supplied message and two buttons: the first dismisses
 * it and opens LoginActivity, the second only dismisses it.
 */
package com.calvatia.utils;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.telrolin.widget.dialog.Effectstype;
import com.telrolin.widget.dialog.NiftyDialogBuilder;
import com.calvatia.main.reg.LoginActivity;

public class DialogUtil {

    /**
     * 创建登录对话框
     */
    public static void showLoginDialog(final Context context,String message){
        // Both click listeners capture this builder reference, which is why it is final; each
        // dismisses through it.
        final NiftyDialogBuilder dialogBuilder=NiftyDialogBuilder.getInstance(context);
        // No title, white title colour, cancellable by back or an outside tap, slide-from-bottom
        // effect with duration 700, and confirm and cancel button labels.
        dialogBuilder.withTitle(null)
                .withTitleColor("#ffffff")
                .withMessage(message)
                                .isCancelableOnTouchOutside(true)
                                .isCancelable(true)
                                .withDuration(700)
                                .withEffect(Effectstype.SlideBottom)
                        .withButton1Text("确定")
                        .withButton2Text("取消")
                                .setButton1Click(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                       // Dismisses before starting the activity, so the dialog is
                                       // closed when the login screen opens from the caller's
                                       // context.
                                       dialogBuilder.dismiss();
                                        Intent intent = new Intent(context, LoginActivity.class);
                                        context.startActivity(intent);
                                    }
                                })
                                .setButton2Click(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialogBuilder.dismiss();
                                    }
                                })
                        .show();
    }
}
