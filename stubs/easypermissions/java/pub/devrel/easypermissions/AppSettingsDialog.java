// Stand-in for EasyPermissions 0.3/0.4 (pub.devrel.easypermissions): AppSettingsDialog, a dialog that sends the
// user to this app's settings page (started for result with the request code) to grant a permanently denied
// permission.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;

public class AppSettingsDialog {
    private final Object mHost;
    private final String mRationale;
    private final String mTitle;
    private final String mPositiveButton;
    private final String mNegativeButton;
    private final DialogInterface.OnClickListener mNegativeListener;
    private final int mRequestCode;

    private AppSettingsDialog(Builder builder) {
        mHost = builder.mHost;
        mRationale = builder.mRationale;
        mTitle = builder.mTitle;
        mPositiveButton = builder.mPositiveButton;
        mNegativeButton = builder.mNegativeButton;
        mNegativeListener = builder.mNegativeListener;
        mRequestCode = builder.mRequestCode;
    }

    public void show() {
        final Activity activity = EasyPermissions.getActivity(mHost);
        new AlertDialog.Builder(activity)
                .setTitle(mTitle)
                .setMessage(mRationale)
                .setCancelable(false)
                .setPositiveButton(mPositiveButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        if (mHost instanceof Fragment) {
                            ((Fragment) mHost).startActivityForResult(intent, mRequestCode);
                        } else {
                            activity.startActivityForResult(intent, mRequestCode);
                        }
                    }
                })
                .setNegativeButton(mNegativeButton, mNegativeListener)
                .show();
    }

    public static class Builder {
        private final Object mHost;
        private final String mRationale;
        /**
         * Fixed default texts here, where the library reads its defaults from its own string
         * resources.
         */
        private String mTitle = "需要权限";
        private String mPositiveButton = "设置";
        private String mNegativeButton = "取消";
        private DialogInterface.OnClickListener mNegativeListener;
        /**
         * Stays 0 unless setRequestCode is called, where the library defaults to its own constant,
         * 16061, so onActivityResult checks written for that code will not match here.
         */
        private int mRequestCode;

        public Builder(Object activityOrFragment, String rationale) {
            mHost = activityOrFragment;
            mRationale = rationale;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setPositiveButton(String positiveButton) {
            mPositiveButton = positiveButton;
            return this;
        }

        public Builder setNegativeButton(String negativeButton, DialogInterface.OnClickListener listener) {
            mNegativeButton = negativeButton;
            mNegativeListener = listener;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            mRequestCode = requestCode;
            return this;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(this);
        }
    }
}
