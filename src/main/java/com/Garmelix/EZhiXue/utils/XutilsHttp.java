/*
 * Static helpers that send GET, POST and file-upload requests through XHttpUtils, parse the JSON
 * reply with JsonUtils into Model, Model3, Model4, ModelStringData or UploadRsp, and pass the
 * result to small callback interfaces. Each helper differs only in a few choices: whether it shows
 * a loading dialog, whether it toasts a business code other than "1", whether it watches for the
 * session-expired message, and what it does when offline. Transport errors become toasts by
 * matching text in the exception, then reach onFail. When a Model reply's msg is "连接超时请重新登录",
 * reLoginGet or reLoginPost posts the stored key and user_id to the auto-login URL through post3.
 * It then stores the new token and user fields in SpUtils and GlobalValue, writes the token into
 * the caller's map and replays the request. If the auto-login is refused, a dialog that cannot be
 * cancelled sends the user to LoginActivity.
 */
package com.Garmelix.EZhiXue.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.LoginActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.base.GlobalValue;
import com.Garmelix.EZhiXue.base.MyApplication;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Model3;
import com.Garmelix.EZhiXue.bean.Model4;
import com.Garmelix.EZhiXue.bean.ModelStringData;
import com.Garmelix.EZhiXue.bean.UploadRsp;
import com.hyphenate.util.NetUtils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;

/**
 * The class declares no fields. The helpers share state only through GlobalValue, SpUtils
 * preferences and MyApplication.isLogin, which the re-login path rewrites.
 */
public class XutilsHttp {
    /**
     * get 请求
     *
     * @param context
     * @param url
     * @param map
     * @param xcallBack
     */
    public static void get(final Context context, final String url, final Map<String, String> map, final XCallBack xcallBack) {
        // Model GET with a loading dialog, re-login handling and a toast for any code other than
        // "1". The offline check only toasts "无网络连接" and does not return, so the request is still
        // sent and the dialog is still created.
        if (!NetUtils.hasNetwork(context)) {
            ToastUtils.showToast(context, "无网络连接");
        }
        // The anonymous callback's fields are initialised when it is constructed, which happens
        // before XHttpUtils.Get is invoked. Each request therefore gets its own model and its own
        // dialog, and the dialog exists even if the request fails at once.
        XHttpUtils.Get(url, map, new Callback.CommonCallback<String>() {
            // Stays null when the body is null, and the callback then receives null, so callers
            // must accept a null model.
            private Model model = null;
            private Dialog loadingDialog = DialogUtils.createLoadingDialog(context, "加载中...");


            @Override
            public void onSuccess(String result) {
                // The dialog is dismissed only when it is showing, so a dialog that was never
                // shown or is already closed is left alone. Both onSuccess and onError pass
                // through this check first.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Example: a body whose msg is "连接超时请重新登录" goes to reLoginGet and is never
                // delivered. A body with code "0" and msg "x" toasts x and is then delivered to
                // onResponse anyway.
                if (result != null) {
                    JsonUtils<Model> utils = new JsonUtils<Model>();
                    model = utils.getData(result, Model.class);
                    // The comparison is exact on the whole msg text, so a message that only
                    // contains the phrase does not trigger a re-login.
                    if ("连接超时请重新登录".equals(model.msg)) {
                        reLoginGet(context, url, map, xcallBack);
                        return;
                    } else if (!model.code.equals("1")) {
                        Toast.makeText(context, model.msg, Toast.LENGTH_SHORT).show();

                    }
                }
                // A reply carrying the re-login message returned above: the caller gets only the
                // replayed request's reply, or onFail when the auto-login request fails.
                xcallBack.onResponse(model);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The dialog is closed before the toasts, so an error toast is not shown over a
                // spinner that is still open.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Log.i("=====onError ", ex.toString());
                // The three checks are independent ifs on the exception's text, so an error can
                // match none of them; it then shows no toast but still reaches onFail. Example:
                // the text "java.net.ConnectException: failed to connect" shows only "网络异常".
                if (ex.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(context, "连接超时", Toast.LENGTH_SHORT).show();
                }
                if (ex.toString().contains("ConnectException")) {
                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                }
                // The server-error case compares the exception message exactly, while the 404 case
                // looks for "errorCode: 404" anywhere in the exception's string form.
                if ("Internal Server Error".equals(ex.getMessage()) || ex.toString().contains("errorCode: 404")) {
                    Toast.makeText(context, "服务异常", Toast.LENGTH_SHORT).show();
                }
                // Transport errors reach the caller only here. A re-login is never attempted from
                // this path, only from a parsed reply.
                if (xcallBack != null) {
                    xcallBack.onFail(ex, isOnCallback);
                }
            }

            // The cancel and finish hooks are empty, so the loading dialog is dismissed only by
            // onSuccess or onError.
            @Override
            public void onCancelled(CancelledException arg0) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 字符串data get 请求
     *
     * @param context
     * @param url
     * @param map
     * @param xcallBack
     */
    public static void get(final Context context, final String url, final Map<String, String> map, final XCallBackString xcallBack) {
        // This overload is chosen when the callback is an XCallBackString. It shows no dialog and
        // has no re-login check. The body is parsed as ModelStringData and only its rst field is
        // handed over.
        if (!NetUtils.hasNetwork(context)) {
            ToastUtils.showToast(context, "无网络连接");
        }
        XHttpUtils.Get(url, map, new Callback.CommonCallback<String>() {
            private ModelStringData model;


            @Override
            public void onSuccess(String result) {

                if (result != null) {
                    JsonUtils<ModelStringData> utils = new JsonUtils<ModelStringData>();
                    model = utils.getData(result, ModelStringData.class);
                }
                // Only rst reaches the caller. Any other field parsed from the body, such as a
                // message, is not passed on.
                xcallBack.onResponse(model.rst);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The error mapping matches the Model GET, but there is no dialog to close.
                Log.i("=====onError ", ex.toString());
                if (ex.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(context, "连接超时", Toast.LENGTH_SHORT).show();
                }
                if (ex.toString().contains("ConnectException")) {
                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                }
                if ("Internal Server Error".equals(ex.getMessage()) || ex.toString().contains("errorCode: 404")) {
                    Toast.makeText(context, "服务异常", Toast.LENGTH_SHORT).show();
                }
                if (xcallBack != null) {
                    xcallBack.onFail(ex, isOnCallback);
                }

            }

            @Override
            public void onCancelled(CancelledException arg0) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * get2 请求
     *
     * @param context
     * @param url
     * @param map
     * @param xcallBack
     */
    public static void get2(final Context context, final String url, final Map<String, String> map, final XCallBack xcallBack) {
        // Same as get, including the dialog and re-login, except that a code other than "1" is not
        // toasted. Every parsed model is delivered to the callback as it is.
        if (!NetUtils.hasNetwork(context)) {
            ToastUtils.showToast(context, "无网络连接");
        }
        XHttpUtils.Get(url, map, new Callback.CommonCallback<String>() {
            private Model model = null;
            private Dialog loadingDialog = DialogUtils.createLoadingDialog(context, "加载中...");

            @Override
            public void onSuccess(String result) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (result != null) {
                    JsonUtils<Model> utils = new JsonUtils<Model>();
                    model = utils.getData(result, Model.class);
                    if ("连接超时请重新登录".equals(model.msg)) {
                        // The replay goes through get, not get2, so after a token refresh the
                        // replayed reply is toasted when its code is not "1".
                        reLoginGet(context, url, map, xcallBack);
                        return;
                    }
                }
                xcallBack.onResponse(model);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Log.i("=====onError ", ex.toString());
                if (ex.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(context, "连接超时", Toast.LENGTH_SHORT).show();
                }
                if (ex.toString().contains("ConnectException")) {
                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                }
                if ("Internal Server Error".equals(ex.getMessage()) || ex.toString().contains("errorCode: 404")) {
                    Toast.makeText(context, "服务异常", Toast.LENGTH_SHORT).show();
                }
                if (xcallBack != null) {
                    xcallBack.onFail(ex, isOnCallback);
                }
            }

            @Override
            public void onCancelled(CancelledException arg0) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * get3 请求
     *
     * @param context
     * @param url
     * @param map
     * @param xcallBack
     */
    public static void get3(final Context context, final String url, final Map<String, String> map, final XCallBack xcallBack) {
        // Same as get, including the code toast and re-login, but without a loading dialog.
        if (!NetUtils.hasNetwork(context)) {
            ToastUtils.showToast(context, "无网络连接");
        }
        XHttpUtils.Get(url, map, new Callback.CommonCallback<String>() {
            private Model model = null;

            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    JsonUtils<Model> utils = new JsonUtils<Model>();
                    model = utils.getData(result, Model.class);
                    if ("连接超时请重新登录".equals(model.msg)) {
                        // The replay goes through get, so the retried request shows a loading
                        // dialog even though this helper does not.
                        reLoginGet(context, url, map, xcallBack);
                        return;
                    } else if (!model.code.equals("1")) {
                        Toast.makeText(context, model.msg, Toast.LENGTH_SHORT).show();
                    }
                }
                xcallBack.onResponse(model);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("=====onError ", ex.toString());
                if (ex.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(context, "连接超时", Toast.LENGTH_SHORT).show();
                }
                if (ex.toString().contains("ConnectException")) {
                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                }
                if ("Internal Server Error".equals(ex.getMessage()) || ex.toString().contains("errorCode: 404")) {
                    Toast.makeText(context, "服务异常", Toast.LENGTH_SHORT).show();
                }
                if (xcallBack != null) {
                    xcallBack.onFail(ex, isOnCallback);
                }
            }

            @Override
            public void onCancelled(CancelledException arg0) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //不需要进度条
    public static void get4(final Context context, final String url, final Map<String, String> map, final XCallBack xcallBack) {
        // Like get3 without the code toast: no dialog and no toast, but the session-expired reply
        // still triggers reLoginGet.
        if (!NetUtils.hasNetwork(context)) {
            ToastUtils.showToast(context, "无网络连接");
        }
        XHttpUtils.Get(url, map, new Callback.CommonCallback<String>() {
            private Model model = null;

            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    JsonUtils<Model> utils = new JsonUtils<Model>();
                    model = utils.getData(result, Model.class);
                    if ("连接超时请重新登录".equals(model.msg)) {
                        // The replay goes through get, which adds both a loading dialog and the
                        // code toast for the retried request.
                        reLoginGet(context, url, map, xcallBack);
                        return;
                    }
                }
                xcallBack.onResponse(model);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("=====onError ", ex.toString());
                if (ex.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(context, "连接超时", Toast.LENGTH_SHORT).show();
                }
                if (ex.toString().contains("ConnectException")) {
                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                }
                if ("Internal Server Error".equals(ex.getMessage()) || ex.toString().contains("errorCode: 404")) {
                    Toast.makeText(context, "服务异常", Toast.LENGTH_SHORT).show();
                }
                if (xcallBack != null) {
                    xcallBack.onFail(ex, isOnCallback);
                }
            }

            @Override
            public void onCancelled(CancelledException arg0) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 字符返回前端get请求
     */

    public static void get5(final Context context, final String url,
                            final Map<String, String> map, final XCallBackString xcallBackString
    ) {
        // Passes the raw body string straight to the callback with a loading dialog. There is no
        // parsing, so no code toast and no session-expired check.
        if (!NetUtils.hasNetwork(context)) {
            ToastUtils.showToast(context, "无网络连接");
        }
        XHttpUtils.Get(url, map, new Callback.CommonCallback<String>() {
            private Dialog loadingDialog = DialogUtils.createLoadingDialog(context, "加载中...");

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Log.i("=====onError ", ex.toString());
                if (ex.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(context, "连接超时", Toast.LENGTH_SHORT).show();
                }
                if (ex.toString().contains("ConnectException")) {
                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                }
                if ("Internal Server Error".equals(ex.getMessage()) || ex.toString().contains("errorCode: 404")) {
                    Toast.makeText(context, "服务异常", Toast.LENGTH_SHORT).show();
                }
                if (xcallBackString != null) {
                    xcallBackString.onFail(ex, isOnCallback);
                }
            }

            @Override
            public void onSuccess(String result) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // The body is not inspected. A session-expired reply reaches the caller as plain
                // text, and a null body arrives as null.
                xcallBackString.onResponse(result);
            }

            @Override
            public void onCancelled(CancelledException arg0) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Model3 get 请求
     *
     * @param context
     * @param url
     * @param map
     * @param xcallBack
     */
    public static void get6(final Context context, final String url, final Map<String, String> map, final XCallBack3 xcallBack) {
        // Model3 GET with no dialog, no re-login and no code toast. The parsed model is always
        // delivered, or null when the body is null.
        if (!NetUtils.hasNetwork(context)) {
            ToastUtils.showToast(context, "无网络连接");
        }
        XHttpUtils.Get(url, map, new Callback.CommonCallback<String>() {
            private Model3 model = null;

            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    JsonUtils<Model3> utils = new JsonUtils<Model3>();
                    model = utils.getData(result, Model3.class);
                }
                // Model3 carries no code or msg check here, so the caller must judge the reply
                // itself.
                xcallBack.onResponse(model);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("=====onError ", ex.toString());
                if (ex.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(context, "连接超时", Toast.LENGTH_SHORT).show();
                }
                if (ex.toString().contains("ConnectException")) {
                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                }
                if ("Internal Server Error".equals(ex.getMessage()) || ex.toString().contains("errorCode: 404")) {
                    Toast.makeText(context, "服务异常", Toast.LENGTH_SHORT).show();
                }
                if (xcallBack != null) {
                    xcallBack.onFail(ex, isOnCallback);
                }
            }

            @Override
            public void onCancelled(CancelledException arg0) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Model4 get 请求
     *
     * @param context
     * @param url
     * @param map
     * @param xcallBack2
     */
    public static void get7(final Context context, String url, final Map<String, String> map, final XCallBack2 xcallBack2
    ) {
        // Model4 GET with a loading dialog but no re-login and no code toast. url need not be
        // final because the callback body never reads it.
        if (!NetUtils.hasNetwork(context)) {
            ToastUtils.showToast(context, "无网络连接");
        }
        XHttpUtils.Get(url, map, new Callback.CommonCallback<String>() {
            private Model4 model4 = null;
            private Dialog loadingDialog = DialogUtils.createLoadingDialog(context, "加载中...");

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Log.i("=====onError ", ex.toString());
                if (ex.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(context, "连接超时", Toast.LENGTH_SHORT).show();
                }
                if (ex.toString().contains("ConnectException")) {
                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                }
                if ("Internal Server Error".equals(ex.getMessage()) || ex.toString().contains("errorCode: 404")) {
                    Toast.makeText(context, "服务异常", Toast.LENGTH_SHORT).show();
                }
                if (xcallBack2 != null) {
                    xcallBack2.onFail(ex, isOnCallback);
                }
            }

            @Override
            public void onSuccess(String result) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (result != null) {
                    JsonUtils<Model4> utils = new JsonUtils<Model4>();
                    // model4 stays null for a null body, and that null is what onResponse
                    // receives.
                    model4 = utils.getData(result, Model4.class);
                }
                xcallBack2.onResponse(model4);
            }

            @Override
            public void onCancelled(CancelledException arg0) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Model3 get 请求，带加载框
     *
     * @param context
     * @param url
     * @param map
     * @param xcallBack
     */
    public static void get8(final Context context, String url, final Map<String, String> map, final XCallBack3 xcallBack) {
        // Like get6 but with a loading dialog: a Model3 reply is parsed and delivered with no code
        // check or re-login.
        if (!NetUtils.hasNetwork(context)) {
            ToastUtils.showToast(context, "无网络连接");
        }
        XHttpUtils.Get(url, map, new Callback.CommonCallback<String>() {
            private Model3 model = null;
            private Dialog loadingDialog = DialogUtils.createLoadingDialog(context, "加载中...");

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Log.i("=====onError ", ex.toString());
                if (ex.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(context, "连接超时", Toast.LENGTH_SHORT).show();
                }
                if (ex.toString().contains("ConnectException")) {
                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                }
                if ("Internal Server Error".equals(ex.getMessage()) || ex.toString().contains("errorCode: 404")) {
                    Toast.makeText(context, "服务异常", Toast.LENGTH_SHORT).show();
                }
                if (xcallBack != null) {
                    xcallBack.onFail(ex, isOnCallback);
                }
            }

            @Override
            public void onSuccess(String result) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (result != null) {
                    JsonUtils<Model3> utils = new JsonUtils<Model3>();
                    // The dialog is already dismissed at this point, so a slow JSON parse runs
                    // with the spinner closed.
                    model = utils.getData(result, Model3.class);
                }
                xcallBack.onResponse(model);
            }

            @Override
            public void onCancelled(CancelledException arg0) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Model POST with no dialog and no re-login check. A code other than "1" is toasted and the
     * model is still delivered. Unlike the GET helpers, this one does not send the request while
     * offline.
     */
    public static void post(final Context context, final String url, final Map<String, Object> map, final XCallBack xcallBack) {
        if (!NetUtils.hasNetwork(context)) {
            // The toast is posted to the main thread, so post may be called from any thread,
            // e.g. SplashActivity's worker thread, and returns at once.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "无网络连接", Toast.LENGTH_SHORT).show();
                }
            });
            // Offline, the callback is never called, so a caller waiting on onResponse or onFail
            // hears nothing.
            return;
        }
        XHttpUtils.Post(url, map, new Callback.CommonCallback<String>() {
            private Model model = null;

            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    JsonUtils<Model> utils = new JsonUtils<Model>();
                    model = utils.getData(result, Model.class);
                    // Example: code "1" is delivered silently. Code "2" with msg "x" toasts x and
                    // is then delivered. A body carrying the session-expired message is only
                    // toasted here, because this helper never re-logs in.
                    if (!model.code.equals("1")) {
                        Toast.makeText(context, model.msg, Toast.LENGTH_SHORT).show();
                    }
                }
                xcallBack.onResponse(model);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("=====onError ", ex.toString());
                if (ex.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(context, "连接超时", Toast.LENGTH_SHORT).show();
                }
                if (ex.toString().contains("ConnectException")) {
                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                }
                if ("Internal Server Error".equals(ex.getMessage()) || ex.toString().contains("errorCode: 404")) {
                    Toast.makeText(context, "服务异常", Toast.LENGTH_SHORT).show();
                }
                if (xcallBack != null) {
                    xcallBack.onFail(ex, isOnCallback);
                }
            }

            @Override
            public void onCancelled(CancelledException arg0) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    public static void post2(final Context context, final String url, final Map<String, Object> map,
                             final XCallBack xcallBack, final String msg, String... strings
    ) {

        // Model POST whose dialog shows the caller's msg. Offline it toasts and returns before any
        // dialog is made, and no callback is called.
        if (!NetUtils.hasNetwork(context)) {
            ToastUtils.showToast(context, "无网络连接");
            return;
        }
        // The trailing strings parameter is not read. XHttpUtils.Post receives the fixed string
        // "retryCounts" in that position.
        XHttpUtils.Post(url, map, new Callback.CommonCallback<String>() {
            private Model model = null;
            private Dialog loadingDialog = DialogUtils.createLoadingDialog(context, msg);

            @Override
            public void onSuccess(String result) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (result != null) {
                    JsonUtils<Model> utils = new JsonUtils<Model>();
                    model = utils.getData(result, Model.class);
                    if ("连接超时请重新登录".equals(model.msg)) {
                        // The tag "post2" makes reLoginPost replay through post2 with the same
                        // msg. The new token is written into the caller's own map before the
                        // replay.
                        reLoginPost(context, url, map, xcallBack, "post2", msg);
                        return;
                    } else if (!model.code.equals("1")) {

                        Toast.makeText(context, model.msg, Toast.LENGTH_SHORT).show();
                        // post2 drops a reply whose code is not "1". The message is toasted and
                        // onResponse is never called, so callers see only successful replies, or
                        // null when the body was null.
                        return;
                    }
                }
                xcallBack.onResponse(model);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Log.i("=====onError ", ex.toString());
                if (ex.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(context, "连接超时", Toast.LENGTH_SHORT).show();
                }
                if (ex.toString().contains("ConnectException")) {
                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                }
                if ("Internal Server Error".equals(ex.getMessage()) || ex.toString().contains("errorCode: 404")) {
                    Toast.makeText(context, "服务异常", Toast.LENGTH_SHORT).show();
                }
                if (xcallBack != null) {
                    xcallBack.onFail(ex, isOnCallback);
                }
            }

            @Override
            public void onCancelled(CancelledException arg0) {

            }

            @Override
            public void onFinished() {

            }
        }, "retryCounts");
    }

    //业务码非1时仍回调结果
    public static void post3(final Context context, final String url, final Map<String, Object> map,
                             final XCallBack xcallBack, final String msg, String... strings
    ) {

        // Same as post2, with its dialog, offline return and re-login, except that a reply whose
        // code is not "1" is toasted and still delivered.
        if (!NetUtils.hasNetwork(context)) {
            ToastUtils.showToast(context, "无网络连接");
            return;
        }
        XHttpUtils.Post(url, map, new Callback.CommonCallback<String>() {
            private Model model = null;
            private Dialog loadingDialog = DialogUtils.createLoadingDialog(context, msg);

            @Override
            public void onSuccess(String result) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (result != null) {
                    JsonUtils<Model> utils = new JsonUtils<Model>();
                    model = utils.getData(result, Model.class);
                    if ("连接超时请重新登录".equals(model.msg)) {
                        // The tag is "post2", so the replay goes through post2. After a refresh, a
                        // reply whose code is not "1" is toasted and dropped rather than
                        // delivered, as it would be by post3.
                        reLoginPost(context, url, map, xcallBack, "post2", msg);
                        return;
                    } else if (!model.code.equals("1")) {

                        Toast.makeText(context, model.msg, Toast.LENGTH_SHORT).show();
                    }
                }
                // reLoginGet and reLoginPost depend on this delivery: a refused auto-login reaches
                // their onResponse and opens the login prompt.
                xcallBack.onResponse(model);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Log.i("=====onError ", ex.toString());
                if (ex.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(context, "连接超时", Toast.LENGTH_SHORT).show();
                }
                if (ex.toString().contains("ConnectException")) {
                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                }
                if ("Internal Server Error".equals(ex.getMessage()) || ex.toString().contains("errorCode: 404")) {
                    Toast.makeText(context, "服务异常", Toast.LENGTH_SHORT).show();
                }
                if (xcallBack != null) {
                    xcallBack.onFail(ex, isOnCallback);
                }
            }

            @Override
            public void onCancelled(CancelledException arg0) {

            }

            @Override
            public void onFinished() {

            }
        }, "retryCounts");
    }

    //无转圈
    public static void post4(final String url, final Map<String, Object> map,
                             final XCallBack xcallBack, String... strings
    ) {

        // There is no Context parameter, so connectivity is checked with
        // MyApplication.applicationContext and nothing is toasted. Offline, it returns without
        // calling the callback.
        if (!NetUtils.hasNetwork(MyApplication.applicationContext)) {
            return;
        }
        // The caller's strings are forwarded to XHttpUtils.Post, unlike post2 and post3, which
        // pass a fixed value.
        XHttpUtils.Post(url, map, new Callback.CommonCallback<String>() {
            private Model model = null;

            @Override
            public void onSuccess(String result) {

                if (result != null) {
                    JsonUtils<Model> utils = new JsonUtils<Model>();
                    model = utils.getData(result, Model.class);

                }
                // Every parsed reply is delivered, including a session-expired one, because this
                // helper has no code toast and no re-login.
                xcallBack.onResponse(model);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors are only logged and passed to onFail. No toast is shown, which matches
                // the lack of a Context.
                Log.i("=====onError ", ex.toString());
                if (xcallBack != null) {
                    xcallBack.onFail(ex, isOnCallback);
                }
            }

            @Override
            public void onCancelled(CancelledException arg0) {

            }

            @Override
            public void onFinished() {

            }
        }, strings);
    }

    /**
     * post5 is like post but hands over every parsed reply without a code toast. The offline
     * toast is posted to the main thread as in post.
     */
    public static void post5(final Context context, final String url, final Map<String, Object> map, final XCallBack xcallBack) {
        // Offline, the toast is posted to the main looper and the method returns, so the request
        // is not sent and the callback is not called.
        if (!NetUtils.hasNetwork(context)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "无网络连接", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        XHttpUtils.Post(url, map, new Callback.CommonCallback<String>() {
            private Model model = null;

            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    JsonUtils<Model> utils = new JsonUtils<Model>();
                    model = utils.getData(result, Model.class);
                }
                xcallBack.onResponse(model);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("=====onError ", ex.toString());
                if (ex.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(context, "连接超时", Toast.LENGTH_SHORT).show();
                }
                if (ex.toString().contains("ConnectException")) {
                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                }
                // This helper shows the service toast only for the exact "Internal Server Error"
                // message. A 404 shows nothing but still reaches onFail.
                if ("Internal Server Error".equals(ex.getMessage())) {
                    Toast.makeText(context, "服务异常", Toast.LENGTH_SHORT).show();
                }
                if (xcallBack != null) {
                    xcallBack.onFail(ex, isOnCallback);
                }
            }

            @Override
            public void onCancelled(CancelledException arg0) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Uploads through XHttpUtils.PostFile with no dialog. A code other than "1" is toasted and the
     * model is still delivered. A session-expired reply is replayed after a token refresh.
     */
    public static void postFile(final Context context, final String url, final Map<String, Object> map, final XCallBack xcallBack) {
        if (!NetUtils.hasNetwork(context)) {
            ToastUtils.showToast(context, "无网络连接");
            return;
        }
        XHttpUtils.PostFile(url, map, new Callback.CommonCallback<String>() {
            private Model model = null;

            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    JsonUtils<Model> utils = new JsonUtils<Model>();
                    model = utils.getData(result, Model.class);
                    if ("连接超时请重新登录".equals(model.msg)) {
                        // The tag "postFile" makes reLoginPost call the postFile overload that
                        // takes an XCallBack. The empty msg goes unused on that path.
                        reLoginPost(context, url, map, xcallBack, "postFile", "");
                        return;
                    } else if (!model.code.equals("1")) {

                        Toast.makeText(context, model.msg, Toast.LENGTH_SHORT).show();
                    }
                }
                xcallBack.onResponse(model);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("=====onError ", ex.toString());
                if (ex.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(context, "连接超时", Toast.LENGTH_SHORT).show();
                }
                if (ex.toString().contains("ConnectException")) {
                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                }
                // Only the exact "Internal Server Error" message gets the service toast here. A
                // 404 shows no toast but still reaches onFail.
                if ("Internal Server Error".equals(ex.getMessage())) {
                    Toast.makeText(context, "服务异常", Toast.LENGTH_SHORT).show();
                }
                if (xcallBack != null) {
                    xcallBack.onFail(ex, isOnCallback);
                }
            }

            @Override
            public void onCancelled(CancelledException arg0) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Same as postFile, including the code toast and re-login, but with a loading dialog that
     * shows the caller's msg.
     */
    public static void postMulFile(final Context context, final String url, final Map<String, Object> map,
                                   final XCallBack xcallBack, final String msg) {
        if (!NetUtils.hasNetwork(context)) {
            ToastUtils.showToast(context, "无网络连接");
            return;
        }
        XHttpUtils.PostFile(url, map, new Callback.CommonCallback<String>() {
            private Model model = null;
            private Dialog loadingDialog = DialogUtils.createLoadingDialog(context, msg);

            @Override
            public void onSuccess(String result) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (result != null) {
                    JsonUtils<Model> utils = new JsonUtils<Model>();
                    model = utils.getData(result, Model.class);
                    if ("连接超时请重新登录".equals(model.msg)) {
                        // The replay goes through postFile, so the retried upload shows no dialog
                        // and msg is not reused.
                        reLoginPost(context, url, map, xcallBack, "postFile", "");
                        return;
                    } else if (!model.code.equals("1")) {

                        Toast.makeText(context, model.msg, Toast.LENGTH_SHORT).show();
                    }
                }
                xcallBack.onResponse(model);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Log.i("=====onError ", ex.toString());
                if (ex.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(context, "连接超时", Toast.LENGTH_SHORT).show();
                }
                if (ex.toString().contains("ConnectException")) {
                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                }
                if ("Internal Server Error".equals(ex.getMessage())) {
                    Toast.makeText(context, "服务异常", Toast.LENGTH_SHORT).show();
                }
                if (xcallBack != null) {
                    xcallBack.onFail(ex, isOnCallback);
                }
            }

            @Override
            public void onCancelled(CancelledException arg0) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Uploads through XHttpUtils.PostFile3 with a dialog that shows msg, and forwards the caller's
     * strings. There is no code toast and no re-login, so every parsed reply is delivered.
     */
    public static void postMulFile2(final Context context, final String url, final Map<String, Object> map,
                                    final XCallBack xcallBack, final String msg, String... strings) {
        if (!NetUtils.hasNetwork(context)) {
            ToastUtils.showToast(context, "无网络连接");
            return;
        }
        XHttpUtils.PostFile3(url, map, new Callback.CommonCallback<String>() {
            private Model model = null;
            private Dialog loadingDialog = DialogUtils.createLoadingDialog(context, msg);

            @Override
            public void onSuccess(String result) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (result != null) {
                    JsonUtils<Model> utils = new JsonUtils<Model>();
                    model = utils.getData(result, Model.class);
                }
                xcallBack.onResponse(model);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Log.i("=====onError ", ex.toString());
                if (ex.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(context, "连接超时", Toast.LENGTH_SHORT).show();
                }
                if (ex.toString().contains("ConnectException")) {
                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                }
                if ("Internal Server Error".equals(ex.getMessage())) {
                    Toast.makeText(context, "服务异常", Toast.LENGTH_SHORT).show();
                }
                if (xcallBack != null) {
                    xcallBack.onFail(ex, isOnCallback);
                }
            }

            @Override
            public void onCancelled(CancelledException arg0) {

            }

            @Override
            public void onFinished() {

            }
        }, strings);
    }

    /**
     * Uploads through XHttpUtils.PostFile2 with no dialog and no re-login. A code other than "1"
     * is toasted and the model is still delivered.
     */
    public static void postFile2(final Context context, final String url, final Map<String, Object> map, final XCallBack xcallBack) {
        if (!NetUtils.hasNetwork(context)) {
            ToastUtils.showToast(context, "无网络连接");
            return;
        }
        XHttpUtils.PostFile2(url, map, new Callback.CommonCallback<String>() {
            private Model model = null;

            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    JsonUtils<Model> utils = new JsonUtils<Model>();
                    model = utils.getData(result, Model.class);
                    if (!model.code.equals("1")) {
                        Toast.makeText(context, model.msg, Toast.LENGTH_SHORT).show();
                    }
                }
                xcallBack.onResponse(model);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Here onFail runs before the logging and toasts, the reverse of the other
                // helpers, so the caller's handler runs before any error toast is created.
                if (xcallBack != null) {
                    xcallBack.onFail(ex, isOnCallback);
                }
                Log.i("=====onError ", ex.toString());
                // String.valueOf turns a null message or cause into the text "null", so these log
                // calls always receive a string.
                Log.i("=====onError ", String.valueOf(ex.getMessage()));
                Log.i("=====onError ", String.valueOf(ex.getCause()));
                Log.i("=====onError ", ex.toString());
                if (ex.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(context, "连接超时", Toast.LENGTH_SHORT).show();
                }
                if (ex.toString().contains("ConnectException")) {
                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                }

                if ("Internal Server Error".equals(ex.getMessage())) {
                    Toast.makeText(context, "服务异常", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled(CancelledException arg0) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * This overload is chosen when the callback is an XCallBackProgress. It uses a
     * ProgressCallback so that upload progress reaches the caller as well as the parsed UploadRsp.
     */
    public static void postFile(Context context, final String url, final Map<String, Object> map, final XCallBackProgress xcallBack) {
        if (!NetUtils.hasNetwork(context)) {
            ToastUtils.showToast(context, "无网络连接");
            return;
        }
        XHttpUtils.PostFile(url, map, new Callback.ProgressCallback<String>() {
            private UploadRsp model = null;

            @Override
            public void onSuccess(String result) {
                // The full body is logged before parsing, so a reply that fails to parse is still
                // visible in the log.
                LogUtils.error(XutilsHttp.class, "进度条返回：" + result);
                if (result != null) {
                    JsonUtils<UploadRsp> utils = new JsonUtils<UploadRsp>();
                    model = utils.getData(result, UploadRsp.class);
                    Log.i("=== model ", model.toString());
                    // This toast fires when the code is "1", the reverse of the Model helpers. A
                    // failing code shows nothing and is still delivered to onResponse.
                    if (model.getCode().equals("1")) {
                        ToastUtils.showSingleToast(context, model.getMsg());
                    }
                }
                // For a null body, model stays null and onResponse receives null.
                xcallBack.onResponse(model);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("=====onError ", ex.toString());
                if (ex.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(context, "连接超时", Toast.LENGTH_SHORT).show();
                }
                if (ex.toString().contains("ConnectException")) {
                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                }

                if ("Internal Server Error".equals(ex.getMessage())) {
                    Toast.makeText(context, "服务异常", Toast.LENGTH_SHORT).show();
                }
                if (xcallBack != null) {
                    xcallBack.onFail(ex, isOnCallback);
                }
            }

            @Override
            public void onCancelled(CancelledException arg0) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            // The total and current byte counts are forwarded unchanged, and isDownloading is not
            // used. Example: total 2048 and current 512 give uploadProgress(2048, 512), a quarter
            // of the way through.
            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                xcallBack.uploadProgress(total, current);
            }
        });
    }

    //重连提示
    public static void showReloginGetDialog(final Context context) {
        // Builds the login prompt from dialog_relogin. Only the rl_version view from that layout
        // becomes the dialog content.
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_relogin, null);
        Button btn = (Button) view.findViewById(R.id.btn_sure);
        RelativeLayout rlVersion = (RelativeLayout) view.findViewById(R.id.rl_version);
        final Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
        // Neither the back key nor a touch outside closes the dialog, so the button is the only
        // way to dismiss it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(rlVersion, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT));
        Window dialogWindow = dialog.getWindow();
        // The window is sized to wrap its content and centred. setAttributes must follow the
        // edits, because the changed params take effect only once they are set back on the window.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.PopWindowAnimStyle);
        dialog.show();
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is dismissed before LoginActivity starts, so the prompt does not
                // remain over the screen that returns after login.
                context.startActivity(new Intent(context, LoginActivity.class));
            }
        });
    }

    public static void showReloginPostDialog(final Context context) {
        // Builds the same layout, window settings and button behaviour as showReloginGetDialog. It
        // is kept as a separate method for the POST re-login path.
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_relogin, null);
        Button btn = (Button) view.findViewById(R.id.btn_sure);
        RelativeLayout rlVersion = (RelativeLayout) view.findViewById(R.id.rl_version);
        final Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(rlVersion, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT));
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.PopWindowAnimStyle);
        dialog.show();
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // As in the GET prompt, a click dismisses the dialog first and then starts
                // LoginActivity with the given context.
                context.startActivity(new Intent(context, LoginActivity.class));
            }
        });
    }

    /**
     * Refreshes the session by posting the stored key and user_id to the auto-login URL through
     * post3 with the dialog text "请求中...". It then replays the GET with the new token.
     */
    public static void reLoginGet(final Context context, final String url, final Map<String, String> maps, final XCallBack xcallBack) {
        // A fresh map is built for the auto-login: key comes from GlobalValue and user_id from the
        // saved preferences.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("key", GlobalValue.key);
        map.put("user_id", SpUtils.readStringValue(context, "user_id"));
        // post3 is used because it delivers a refused auto-login to onResponse, where the prompt
        // is shown. post2 would drop that reply.
        post3(context, GlobalUrl.AUTOLOGIN_URL, map, new XCallBack() {

            @Override
            public void onResponse(Model model) {
                // Unlike post2, post3 also passes on a reply whose code is not "1", so a refused
                // auto-login gets the prompt below.
                if ("1".equals(model.code)) {
                    // The first entry of rst supplies the token. It is saved both to preferences
                    // and to GlobalValue before the user fields are rewritten.
                    SpUtils.saveStringValue(context, "token", model.rst.get(0).token);
                    GlobalValue.token = model.rst.get(0).token;
                    saveUserInfo(context, model);
                    // The caller's own map is modified: the token key is added or replaced. After
                    // a re-login, the map that caller passed in carries the new token.
                    maps.put("token", model.rst.get(0).token);
                    // Every GET replay uses the Model get overload, so whichever GET helper first
                    // saw the expired reply, the retry shows a dialog and toasts a code other than
                    // "1".
                    XutilsHttp.get(context, url, maps, xcallBack);
                } else {
                    showReloginGetDialog(context);
                }
            }

            // A network failure of the auto-login is passed on, since the expired reply was not.
            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                xcallBack.onFail(ex, isOnCallback);
            }
        }, "请求中...");
    }

    /**
     * Same refresh as reLoginGet for POST requests. type picks the helper used for the replay, and
     * msg is passed on only to post2.
     */
    public static void reLoginPost(final Context context, final String url, final Map<String, Object> maps, final XCallBack xcallBack, final String type, final String msg) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("key", GlobalValue.key);
        map.put("user_id", SpUtils.readStringValue(context, "user_id"));
        post3(context, GlobalUrl.AUTOLOGIN_URL, map, new XCallBack() {

            @Override
            public void onResponse(Model model) {
                // As in reLoginGet, post3 delivers every reply here, so any code other than "1"
                // gets the prompt below.
                if ("1".equals(model.code)) {
                    SpUtils.saveStringValue(context, "token", model.rst.get(0).token);
                    GlobalValue.token = model.rst.get(0).token;
                    saveUserInfo(context, model);
                    maps.put("token", model.rst.get(0).token);
                    // Example: type "postFile" replays through postFile, and "post2" through post2
                    // with msg. Any other type refreshes the token but replays nothing and never
                    // calls the callback.
                    if ("postFile".equals(type)) {
                        postFile(context, url, maps, xcallBack);
                    } else if ("post2".equals(type)) {
                        post2(context, url, maps, xcallBack, msg);
                    }
                } else {
                    showReloginPostDialog(context);
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                // A network failure of the auto-login is handed to the original caller's onFail,
                // as in reLoginGet.
                xcallBack.onFail(ex, isOnCallback);
            }
        }, "请求中...");
    }

    /**
     * Copies the auto-login reply into the preferences and, for several fields, GlobalValue, and
     * marks the app as logged in. Every value except the flag fields comes from the first entry of
     * rst.
     */
    private static void saveUserInfo(Context context, Model model) {
        MyApplication.isLogin = true;
        // user_id, teacher_id, name, photo, position and flag are written to both preferences and
        // GlobalValue. The school and teacher-type fields below go to preferences only.
        SpUtils.saveStringValue(context, "user_id", model.rst.get(0).user_id);
        GlobalValue.user_id = model.rst.get(0).user_id;
        SpUtils.saveStringValue(context, "teacher_id", model.rst.get(0).teacher_id);
        GlobalValue.teacher_id = model.rst.get(0).teacher_id;
        SpUtils.saveStringValue(context, "name", model.rst.get(0).name);
        GlobalValue.name = model.rst.get(0).name;
        SpUtils.saveStringValue(context, "photo", model.rst.get(0).photo);
        GlobalValue.photo = model.rst.get(0).photo;
        // The preference key is "position", but the value comes from position_name.
        SpUtils.saveStringValue(context, "position", model.rst.get(0).position_name);
        GlobalValue.position = model.rst.get(0).position_name;
        SpUtils.saveStringValue(context, "flag", model.flag);
        GlobalValue.flag = model.flag;
        //添加学校id和学校名称
        SpUtils.saveStringValue(context, "school_id", model.rst.get(0).school_id);
        // The school name is stored under the key "schoolName" and the id under "school_id";
        // readers must use these exact keys.
        SpUtils.saveStringValue(context, "schoolName", model.rst.get(0).school_name);
        /** 签到老师类型*/
        SpUtils.saveStringValue(context, "signInStudentFlag", model.studentAttendanceSign);
        /** 打分老师类型*/
        SpUtils.saveStringValue(context, "markFlag", model.mark);
        /** 作业老师类型*/
        SpUtils.saveStringValue(context, "academicWork", model.academicWork);
        /** 在线预览地址*/
        SpUtils.saveStringValue(context, "onlinePreviewUrl", model.onlinePreviewUrl);


        /** 班主任标识，为1时保存所带班级信息*/
        SpUtils.saveStringValue(context, "masterFlag", model.masterFlag);
        // Class and grade are saved only when masterFlag is exactly "1", and then from the first
        // masterInfo entry. Otherwise the classId, gradeId, className and gradeName keys are left
        // untouched, so earlier values remain.
        if ("1".equals(model.masterFlag)) {
            SpUtils.saveStringValue(context, "classId", model.rst.get(0).masterInfo.get(0).classId);
            SpUtils.saveStringValue(context, "gradeId", model.rst.get(0).masterInfo.get(0).gradeId);

            SpUtils.saveStringValue(context, "className", model.rst.get(0).masterInfo.get(0).className);
            SpUtils.saveStringValue(context, "gradeName", model.rst.get(0).masterInfo.get(0).gradeName);
        }
    }

    /**
     * Callback for the progress upload. It receives the parsed UploadRsp, each onLoading step as
     * total and current, and transport errors.
     */
    public interface XCallBackProgress {
        void onResponse(UploadRsp model);

        void uploadProgress(long total, long current);

        void onFail(Throwable ex, boolean isOnCallback);
    }

    /**
     * Callback for every Model helper and for the auto-login inside reLoginGet and reLoginPost.
     * onResponse may receive null when the body was null.
     */
    public interface XCallBack {
        void onResponse(Model model);

        void onFail(Throwable ex, boolean isOnCallback);
    }

    /**
     * Used by two helpers in different ways: the string get passes the parsed rst field, while
     * get5 passes the raw response body.
     */
    public interface XCallBackString {
        void onResponse(String model);

        void onFail(Throwable ex, boolean isOnCallback);
    }

    /**
     * Callback used by get7 for Model4 replies. The model may be null when the body was null.
     */
    public interface XCallBack2 {
        void onResponse(Model4 model4);

        void onFail(Throwable ex, boolean isOnCallback);
    }

    /**
     * Callback used by get6 and get8 for Model3 replies, with no code check applied before
     * delivery.
     */
    public interface XCallBack3 {
        void onResponse(Model3 model3);

        void onFail(Throwable ex, boolean isOnCallback);
    }

    /**
     * Generic form of the same two-method contract, with the reply type chosen by the implementer.
     */
    public interface TCallBack<T> {
        void onResponse(T value);

        void onFail(Throwable ex, boolean isOnCallback);
    }
}
