// Stands in for EaseUI's (locally modified module) EaseAlertDialog: a title, a message, OK and
// (optionally) cancel, built in code; the result goes to the AlertDialogUser with its bundle.
package com.hyphenate.easeui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EaseAlertDialog extends Dialog {

    public interface AlertDialogUser {
        void onResult(boolean confirmed, Bundle bundle);
    }

    public EaseAlertDialog(Context context, String title, String msg, final Bundle bundle,
                           final AlertDialogUser user, boolean showCancel) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);
        if (title != null) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            content.addView(titleView);
        }
        TextView msgView = new TextView(context);
        msgView.setText(msg);
        content.addView(msgView);
        LinearLayout buttons = new LinearLayout(context);
        if (showCancel) {
            Button cancel = new Button(context);
            cancel.setText("取消");
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    user.onResult(false, bundle);
                }
            });
            buttons.addView(cancel);
        }
        Button ok = new Button(context);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                user.onResult(true, bundle);
            }
        });
        buttons.addView(ok);
        content.addView(buttons);
        setContentView(content);
    }
}
