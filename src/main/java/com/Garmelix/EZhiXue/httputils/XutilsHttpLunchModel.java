/*
 * Wraps the XHttpUtils GET, POST and file-upload calls so that each public request method follows
 * the same steps. It checks the network and sends the request. It then parses the JSON reply into
 * a ModelLunchProject, ModelLunchProjectPage or ModelLunchProjectMeal, shows a toast for a code
 * other than "1", and passes the model or the error to one of the callback interfaces declared at
 * the end. Some variants also show a loading dialog while the request runs. In get, get3, post2,
 * postFile and both postMulFile, the relogin msg sends control through reLoginGet or reLoginPost.
 * These auto-login via post, store the new token and user data in SpUtils, GlobalValue and
 * MyApplication.isLogin, and then resend the original request.
 */
package com.Garmelix.EZhiXue.httputils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.Garmelix.EZhiXue.bean.ModelLunchProject;
import com.Garmelix.EZhiXue.bean.ModelLunchProjectMeal;
import com.Garmelix.EZhiXue.bean.ModelLunchProjectPage;
import com.Garmelix.EZhiXue.bean.UploadRsp;
import com.Garmelix.EZhiXue.utils.DialogUtils;
import com.Garmelix.EZhiXue.utils.JsonUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.ToastUtils;
import com.Garmelix.EZhiXue.utils.XHttpUtils;
import com.hyphenate.util.NetUtils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;

/**
 * Holds no fields and no instance state: every request method is static and keeps its per-request
 * state (the parsed model and the loading dialog) in its own anonymous CommonCallback.
 */
public class XutilsHttpLunchModel {
    /**
     * Sends a GET with a "加载中..." loading dialog and passes the parsed ModelLunchProject to
     * xCallBack. It is the only GET variant that checks for the relogin msg and resends on its
     * own, and it is also the method that reLoginGet uses to resend.
     */
    public static void get(final Context context, final String url, final Map<String, String> map, final XCallBack xCallBack) {
        // The missing network only produces a toast and does not return, so the request is still
        // sent and a failure still arrives through onError.
        if (!NetUtils.hasNetwork(context)) {
            ToastUtils.showToast(context, "无网络连接");
        }
        // The anonymous callback carries the per-request state, so concurrent calls never share a
        // model or a dialog.
        XHttpUtils.Get(url, map, new org.xutils.common.Callback.CommonCallback<String>() {
            private ModelLunchProject model = null;
            // The dialog is created while the callback object is built, before XHttpUtils.Get
            // runs. Both handlers dismiss it only if it is still showing, so a dialog already
            // closed is left alone.
            private Dialog loadingDialog = DialogUtils.createLoadingDialog(context, "加载中...");

            @Override
            public void onSuccess(String result) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (result != null) {
                    // Parses the raw reply text into a ModelLunchProject; model.msg and model.code
                    // are the fields the checks below read.
                    model = new JsonUtils<ModelLunchProject>().getData(result, ModelLunchProject.class);
                    if ("连接超时请重新登录".equals(model.msg)) {
                        // When the reply msg is exactly this text, an auto-login starts and later
                        // resends the request with the new token to the same xCallBack. This reply
                        // is not passed on, so the callback runs once, for the resent request.
                        reLoginGet(context, url, map, xCallBack);
                        return;
                    } else {
                        // The code is compared as the string "1". Any other code shows the
                        // server's own msg text as a short toast.
                        if (!model.code.equals("1")) {
                            Toast.makeText(context, model.msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                // Runs for every other success, also for a code other than "1". When result is
                // null, model stays null and null is passed on.
                xCallBack.onResponse(model);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // The error is classified by matching text, not by exception type. The three
                // checks are separate ifs, so each matching check adds its own toast. For example,
                // a toString containing "ConnectException" shows "网络异常".
                Log.i("=====onError ", ex.toString());
                if (ex.toString().contains("SocketTimeoutException"))
                    Toast.makeText(context, "连接超时", Toast.LENGTH_SHORT).show();
                if (ex.toString().contains("ConnectException"))
                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                // Only this check compares getMessage() for equality. The 404 case is found by the
                // substring "errorCode: 404" in toString().
                if ("Internal Server Error".equals(ex.getMessage())
                        || ex.toString().contains("errorCode: 404")) {
                    Toast.makeText(context, "服务异常", Toast.LENGTH_SHORT).show();
                }
                // The error path guards against a null callback, but onSuccess calls xCallBack
                // without a guard, so callers must pass a callback.
                if (xCallBack != null) {
                    xCallBack.onFail(ex, isOnCallback);
                }
            }

            // A cancelled request reaches neither callback method, and this method does not
            // dismiss the loading dialog.
            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    //没有进度条
    public static void get3(final Context context, final String url, final Map<String, String> map, final XCallBack xCallBack) {
        if (!NetUtils.hasNetwork(context)) {
            ToastUtils.showToast(context, "无网络连接");
        }
        // Same flow as get, but with no loading dialog and no toast for a code other than "1".
        // Every parsed reply except the relogin one goes straight to xCallBack.
        XHttpUtils.Get(url, map, new org.xutils.common.Callback.CommonCallback<String>() {
            private ModelLunchProject model = null;

            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    model = new JsonUtils<ModelLunchProject>().getData(result, ModelLunchProject.class);
                    if ("连接超时请重新登录".equals(model.msg)) {
                        // The resend goes through reLoginGet, which calls get rather than get3.
                        // The resent request therefore shows the loading dialog and the code
                        // toast.
                        reLoginGet(context, url, map, xCallBack);
                        return;
                    }
                }
                // A null result leaves model null, so onResponse receives null.
                xCallBack.onResponse(model);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("=====onError ", ex.toString());
                if (ex.toString().contains("SocketTimeoutException"))
                    Toast.makeText(context, "连接超时", Toast.LENGTH_SHORT).show();
                if (ex.toString().contains("ConnectException"))
                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                if ("Internal Server Error".equals(ex.getMessage())
                        || ex.toString().contains("errorCode: 404")) {
                    Toast.makeText(context, "服务异常", Toast.LENGTH_SHORT).show();
                }
                if (xCallBack != null) {
                    xCallBack.onFail(ex, isOnCallback);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    //分页使用
    public static void getObject(final Context context, final String url, final Map<String, Object> map, final XCallBackPage xCallBackPage) {
        // Paged GET through XHttpUtils.GetObject with Object-valued parameters, parsed into
        // ModelLunchProjectPage. It has no relogin check, so a relogin reply reaches xCallBackPage
        // like any other reply, after a long toast of its msg.
        if (!NetUtils.hasNetwork(context)) {
            ToastUtils.showToast(context, "无网络连接");
        }
        XHttpUtils.GetObject(url, map, new org.xutils.common.Callback.CommonCallback<String>() {
            private ModelLunchProjectPage model = null;
            private Dialog loadingDialog = DialogUtils.createLoadingDialog(context, "加载中...");

            @Override
            public void onSuccess(String result) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (result != null) {
                    model = new JsonUtils<ModelLunchProjectPage>().getData(result, ModelLunchProjectPage.class);
                    if (!model.code.equals("1")) {
                        // Uses LENGTH_LONG, whereas the String-map page variant of get uses
                        // LENGTH_SHORT for the same kind of reply.
                        Toast.makeText(context, model.msg, Toast.LENGTH_LONG).show();
                    }
                }
                xCallBackPage.onResponse(model);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Log.i("=====onError ", ex.toString());
                if (ex.toString().contains("SocketTimeoutException"))
                    Toast.makeText(context, "连接超时", Toast.LENGTH_SHORT).show();
                if (ex.toString().contains("ConnectException"))
                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                if ("Internal Server Error".equals(ex.getMessage())
                        || ex.toString().contains("errorCode: 404")) {
                    Toast.makeText(context, "服务异常", Toast.LENGTH_SHORT).show();
                }
                if (xCallBackPage != null) {
                    xCallBackPage.onFail(ex, isOnCallback);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    //饭卡
    public static void getObject(final Context context, final String url, final Map<String, Object> map, final XCallBackMeal xCallBackMeal) {
        // Same flow as the paged getObject, but it parses ModelLunchProjectMeal. The overload is
        // chosen by the static type of the callback, so a bare null as the last argument cannot
        // compile because it matches both overloads.
        if (!NetUtils.hasNetwork(context)) {
            ToastUtils.showToast(context, "无网络连接");
        }
        XHttpUtils.GetObject(url, map, new org.xutils.common.Callback.CommonCallback<String>() {
            private ModelLunchProjectMeal model = null;
            private Dialog loadingDialog = DialogUtils.createLoadingDialog(context, "加载中...");

            @Override
            public void onSuccess(String result) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (result != null) {
                    // The reply is parsed as a ModelLunchProjectMeal, and its code and msg drive
                    // the toast exactly as in the paged version.
                    model = new JsonUtils<ModelLunchProjectMeal>().getData(result, ModelLunchProjectMeal.class);
                    if (!model.code.equals("1")) {
                        Toast.makeText(context, model.msg, Toast.LENGTH_LONG).show();
                    }
                }
                xCallBackMeal.onResponse(model);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Log.i("=====onError ", ex.toString());
                if (ex.toString().contains("SocketTimeoutException"))
                    Toast.makeText(context, "连接超时", Toast.LENGTH_SHORT).show();
                if (ex.toString().contains("ConnectException"))
                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                if ("Internal Server Error".equals(ex.getMessage())
                        || ex.toString().contains("errorCode: 404")) {
                    Toast.makeText(context, "服务异常", Toast.LENGTH_SHORT).show();
                }
                if (xCallBackMeal != null) {
                    xCallBackMeal.onFail(ex, isOnCallback);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    //分页使用
    public static void get(final Context context, final String url, final Map<String, String> map, final XCallBackPage xCallBackPage) {
        // Overload of get chosen when the callback is an XCallBackPage. It sends through
        // XHttpUtils.Get with String values and parses ModelLunchProjectPage. It shows the loading
        // dialog but has no relogin check.
        if (!NetUtils.hasNetwork(context)) {
            ToastUtils.showToast(context, "无网络连接");
        }
        XHttpUtils.Get(url, map, new org.xutils.common.Callback.CommonCallback<String>() {
            private ModelLunchProjectPage model = null;
            private Dialog loadingDialog = DialogUtils.createLoadingDialog(context, "加载中...");

            @Override
            public void onSuccess(String result) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (result != null) {
                    // Parsing uses the page model, so the relogin msg shows up here only as an
                    // ordinary non-"1" toast.
                    model = new JsonUtils<ModelLunchProjectPage>().getData(result, ModelLunchProjectPage.class);
                    if (!model.code.equals("1")) {
                        Toast.makeText(context, model.msg, Toast.LENGTH_SHORT).show();
                    }
                }
                xCallBackPage.onResponse(model);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Log.i("=====onError ", ex.toString());
                if (ex.toString().contains("SocketTimeoutException"))
                    Toast.makeText(context, "连接超时", Toast.LENGTH_SHORT).show();
                if (ex.toString().contains("ConnectException"))
                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                if ("Internal Server Error".equals(ex.getMessage())
                        || ex.toString().contains("errorCode: 404")) {
                    Toast.makeText(context, "服务异常", Toast.LENGTH_SHORT).show();
                }
                if (xCallBackPage != null) {
                    xCallBackPage.onFail(ex, isOnCallback);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Plain POST with no loading dialog and no relogin check. Both auto-login methods call it, so
     * a relogin msg in the auto-login reply cannot start another auto-login. That reply goes to
     * the callback like any other.
     */
    public static void post(final Context context, final String url, final Map<String, Object> map, final XCallBack xCallBack) {
        if (!NetUtils.hasNetwork(context)) {
            // The toast is posted to the main thread, so post may be called from any thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "无网络连接", Toast.LENGTH_SHORT).show();
                }
            });
            // Returning here means xCallBack receives neither onResponse nor onFail. When the
            // auto-login post hits this case, the original caller of the relogin flow is never
            // answered.
            return;
        }
        // A code other than "1" is shown as a toast and is still passed on. The callbacks in
        // reLoginGet and reLoginPost rely on this to see refused logins.
        XHttpUtils.Post(url, map, new org.xutils.common.Callback.CommonCallback<String>() {
            private ModelLunchProject model = null;

            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    model = new JsonUtils<ModelLunchProject>().getData(result, ModelLunchProject.class);
                    if (!model.code.equals("1")) {
                        Toast.makeText(context, model.msg, Toast.LENGTH_SHORT).show();
                    }
                }
                xCallBack.onResponse(model);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("=====onError ", ex.toString());
                if (ex.toString().contains("SocketTimeoutException"))
                    Toast.makeText(context, "连接超时", Toast.LENGTH_SHORT).show();
                if (ex.toString().contains("ConnectException"))
                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                if ("Internal Server Error".equals(ex.getMessage())
                        || ex.toString().contains("errorCode: 404")) {
                    Toast.makeText(context, "服务异常", Toast.LENGTH_SHORT).show();
                }
                if (xCallBack != null) {
                    xCallBack.onFail(ex, isOnCallback);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 带加载对话框的post请求。
     *
     * @param context
     * @param url
     * @param map
     * @param xCallBack
     * @param msg       弹出对话框的内容信息提示
     */
    public static void post2(final Context context, final String url, final Map<String, Object> map, final XCallBack xCallBack, final String msg, String... rettryCounts) {
        // Unlike get, a missing network ends the call here, and the callback is never invoked.
        if (!NetUtils.hasNetwork(context)) {
            ToastUtils.showToast(context, "无网络连接");
            return;
        }
        // XHttpUtils.Post receives an extra string argument after the callback, which the simpler
        // post does not pass.
        XHttpUtils.Post(url, map, new org.xutils.common.Callback.CommonCallback<String>() {
            private ModelLunchProject model = null;
            // The dialog text comes from msg. reLoginPost receives the same msg, so a resent post2
            // shows the same text.
            private Dialog loadingDialog = DialogUtils.createLoadingDialog(context, msg);

            @Override
            public void onSuccess(String result) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (result != null) {
                    model = new JsonUtils<ModelLunchProject>().getData(result, ModelLunchProject.class);
                    if ("连接超时请重新登录".equals(model.msg)) {
                        // On the relogin message the resend starts and this reply is not passed
                        // on.
                        reLoginPost(context, url, map, xCallBack, "post2", msg);
                        return;
                    } else {
                        // Only post2 skips onResponse for a code other than "1". Its callers see
                        // only code "1" replies and a null model for a null result.
                        if (!model.code.equals("1")) {
                            Toast.makeText(context, model.msg, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
                xCallBack.onResponse(model);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The dialog is dismissed before any toast, so error toasts are not hidden behind
                // a showing dialog.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Log.i("=====onError ", ex.toString());
                if (ex.toString().contains("SocketTimeoutException"))
                    Toast.makeText(context, "连接超时", Toast.LENGTH_SHORT).show();
                if (ex.toString().contains("ConnectException"))
                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                if ("Internal Server Error".equals(ex.getMessage())
                        || ex.toString().contains("errorCode: 404")) {
                    Toast.makeText(context, "服务异常", Toast.LENGTH_SHORT).show();
                }
                if (xCallBack != null) {
                    // Network errors still reach xCallBack, even though server replies with a code
                    // other than "1" do not.
                    xCallBack.onFail(ex, isOnCallback);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        }, "retryCounts");
    }

    /**
     * Upload POST through XHttpUtils.PostFile with no loading dialog. The relogin case passes the
     * flag "postFile" and an empty msg, so the resend comes back here.
     */
    public static void postFile(final Context context, final String url, final Map<String, Object> map, final XCallBack xCallBack) {
        if (!NetUtils.hasNetwork(context)) {
            ToastUtils.showToast(context, "无网络连接");
            return;
        }
        // The map is passed unchanged to PostFile. After a relogin, the same map object carries
        // the new "token" entry.
        XHttpUtils.PostFile(url, map, new org.xutils.common.Callback.CommonCallback<String>() {
            private ModelLunchProject model = null;

            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    model = new JsonUtils<ModelLunchProject>().getData(result, ModelLunchProject.class);
                    if ("连接超时请重新登录".equals(model.msg)) {
                        // The empty msg argument is only used when flag is "post2", so it has no
                        // effect on this path.
                        reLoginPost(context, url, map, xCallBack, "postFile", "");
                        return;
                    } else {
                        if (!model.code.equals("1")) {
                            Toast.makeText(context, model.msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                xCallBack.onResponse(model);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("=====onError ", ex.toString());
                if (ex.toString().contains("SocketTimeoutException"))
                    Toast.makeText(context, "连接超时", Toast.LENGTH_SHORT).show();
                if (ex.toString().contains("ConnectException"))
                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                // The upload variants check only for an exact "Internal Server Error" message. A
                // 404 here produces no "服务异常" toast, unlike the GET and plain POST variants.
                if ("Internal Server Error".equals(ex.getMessage())) {
                    Toast.makeText(context, "服务异常", Toast.LENGTH_SHORT).show();
                }
                if (xCallBack != null) {
                    xCallBack.onFail(ex, isOnCallback);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 带加载对话框的多文件上传。
     *
     * @param context
     * @param url
     * @param map
     * @param xCallBack
     * @param msg       弹出对话框的文字提示信息
     */
    public static void postMulFile(final Context context, final String url, final Map<String, Object> map, final XCallBack xCallBack, final String msg) {
        // Same upload flow as postFile, but with a loading dialog showing msg.
        if (!NetUtils.hasNetwork(context)) {
            ToastUtils.showToast(context, "无网络连接");
            return;
        }
        XHttpUtils.PostFile(url, map, new org.xutils.common.Callback.CommonCallback<String>() {
            private ModelLunchProject model = null;
            private Dialog loadingDialog = DialogUtils.createLoadingDialog(context, msg);

            @Override
            public void onSuccess(String result) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (result != null) {
                    model = new JsonUtils<ModelLunchProject>().getData(result, ModelLunchProject.class);
                    if ("连接超时请重新登录".equals(model.msg)) {
                        // Because the flag is "postFile", the resend after relogin goes through
                        // postFile and shows no loading dialog, even though this call showed one.
                        reLoginPost(context, url, map, xCallBack, "postFile", "");
                        return;
                    } else {
                        if (!model.code.equals("1")) {
                            Toast.makeText(context, model.msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                xCallBack.onResponse(model);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Log.i("=====onError ", ex.toString());
                if (ex.toString().contains("SocketTimeoutException"))
                    Toast.makeText(context, "连接超时", Toast.LENGTH_SHORT).show();
                if (ex.toString().contains("ConnectException"))
                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                if ("Internal Server Error".equals(ex.getMessage())) {
                    Toast.makeText(context, "服务异常", Toast.LENGTH_SHORT).show();
                }
                if (xCallBack != null) {
                    xCallBack.onFail(ex, isOnCallback);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Overload without msg; its body matches postFile, with no dialog, and it resends through
     * postFile after a relogin.
     */
    public static void postMulFile(final Context context, final String url, final Map<String, Object> map, final XCallBack xCallBack) {
        if (!NetUtils.hasNetwork(context)) {
            ToastUtils.showToast(context, "无网络连接");
            return;
        }
        XHttpUtils.PostFile(url, map, new org.xutils.common.Callback.CommonCallback<String>() {
            private ModelLunchProject model = null;

            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    model = new JsonUtils<ModelLunchProject>().getData(result, ModelLunchProject.class);
                    if ("连接超时请重新登录".equals(model.msg)) {
                        // The resend uses postFile, whose onSuccess and onError are the same as
                        // this method's.
                        reLoginPost(context, url, map, xCallBack, "postFile", "");
                        return;
                    } else {
                        if (!model.code.equals("1")) {
                            Toast.makeText(context, model.msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                xCallBack.onResponse(model);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("=====onError ", ex.toString());
                if (ex.toString().contains("SocketTimeoutException"))
                    Toast.makeText(context, "连接超时", Toast.LENGTH_SHORT).show();
                if (ex.toString().contains("ConnectException"))
                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                if ("Internal Server Error".equals(ex.getMessage())) {
                    Toast.makeText(context, "服务异常", Toast.LENGTH_SHORT).show();
                }
                if (xCallBack != null) {
                    xCallBack.onFail(ex, isOnCallback);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    //重连登录后弹框，GET 重新登录操作
    public static void showReloginGetDialog(final Context context) {
        // Inflates dialog_relogin, but only the inner rl_version view becomes the dialog content,
        // sized to fill the dialog with RelativeLayout params.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_relogin, null);
        Button btnSure = view.findViewById(R.id.btn_sure);
        RelativeLayout rl_version = view.findViewById(R.id.rl_version);
        final Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
        // The dialog cannot be closed by back or by an outside touch, so btn_sure is its only
        // exit.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(rl_version, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window itself wraps its content and is centered, so the dialog's size follows the
        // rl_version layout.
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        // The PopWindowAnimStyle animations are set on the window before show() so that they apply
        // when the dialog appears.
        window.setWindowAnimations(R.style.PopWindowAnimStyle);
        dialog.show();
        //点击确定的时候，关闭对话框，返回到登录界面
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before LoginActivity starts, and the request that led
                // here gets no callback at all.
                dialog.dismiss();
                context.startActivity(new Intent(context, LoginActivity.class));
            }
        });
    }//end showReloginGetDialog

    //重连登录后弹框，POST 重新登录操作
    public static void showReloginPostDialog(final Context context) {
        // Same dialog as showReloginGetDialog: the same layout, style, window setup and button
        // action. reLoginPost shows it when the auto-login is refused.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_relogin, null);
        Button btnSure = view.findViewById(R.id.btn_sure);
        RelativeLayout rl_version = view.findViewById(R.id.rl_version);
        final Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(rl_version, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.PopWindowAnimStyle);
        dialog.show();
        //点击确定的时候，关闭对话框，返回到登录界面
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                context.startActivity(new Intent(context, LoginActivity.class));
            }
        });
    }//end showReloginPostDialog

    //get请求 重新登录操作
    public static void reLoginGet(final Context context, final String url, final Map<String, String> map, final XCallBack xCallBack) {
        // The auto-login goes through post with the stored key and user_id. Unlike post2, post
        // also passes on a code other than "1", so a refused auto-login gets the dialog below.
        Map<String, Object> loginMap = new HashMap<>();
        // The auto-login sends the static GlobalValue.key together with the user_id read from
        // SpUtils, not from GlobalValue.
        loginMap.put("key", GlobalValue.key);
        loginMap.put("user_id", SpUtils.readStringValue(context, "user_id"));
        post(context, GlobalUrl.AUTOLOGIN_URL, loginMap, new XCallBack() {
            @Override
            public void onResponse(ModelLunchProject response) {
                // Code "1" means the auto-login succeeded. rst.get(0) must then exist, because the
                // token and every user field are read from it.
                if ("1".equals(response.code)) {
                    //保存token
                    SpUtils.saveStringValue(context, "token", response.rst.get(0).token);
                    GlobalValue.token = response.rst.get(0).token;
                    //保存用户信息
                    saveUserInfo(context, response);
                    //重新登录之后，再次发送请求
                    map.put("token", response.rst.get(0).token);
                    get(context, url, map, xCallBack);
                } else {
                    // A refused auto-login shows the blocking dialog, and xCallBack receives
                    // neither onResponse nor onFail.
                    showReloginGetDialog(context);
                }
            }

            // A failed auto-login request is passed on, since the expired reply was not.
            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                xCallBack.onFail(ex, isOnCallback);
            }
        });
    }//end reLoginGet

    //post请求，重新登录操作
    public static void reLoginPost(final Context context, final String url, final Map<String, Object> map, final XCallBack xCallBack, final String flag, final String msg) {
        // Same auto-login request as reLoginGet: the key and the stored user_id are sent through
        // post.
        Map<String, Object> loginMap = new HashMap<>();
        loginMap.put("key", GlobalValue.key);
        loginMap.put("user_id", SpUtils.readStringValue(context, "user_id"));
        post(context, GlobalUrl.AUTOLOGIN_URL, loginMap, new XCallBack() {
            @Override
            public void onResponse(ModelLunchProject response) {
                // On code "1", the token and user data are saved in the same order as in
                // reLoginGet before the resend.
                if ("1".equals(response.code)) {
                    //保存token
                    SpUtils.saveStringValue(context, "token", response.rst.get(0).token);
                    GlobalValue.token = response.rst.get(0).token;
                    //保存用户信息
                    saveUserInfo(context, response);
                    //重新登录之后，再次发送请求
                    map.put("token", response.rst.get(0).token);
                    // The flag picks the resend method: "postFile" goes to postFile and "post2"
                    // goes to post2 with msg. Any other flag saves the token and user data but
                    // resends nothing.
                    if ("postFile".equals(flag)) {
                        postFile(context, url, map, xCallBack);
                    } else if ("post2".equals(flag)) {
                        // post2 is called without a retry argument and is given the original msg,
                        // so the resent request shows the same dialog text.
                        post2(context, url, map, xCallBack, msg);
                    }
                } else {
                    // The refused auto-login ends here with the dialog; the original xCallBack is
                    // not called.
                    showReloginPostDialog(context);
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                // A failed auto-login request is passed to the original callback, since the
                // expired reply was not passed on.
                xCallBack.onFail(ex, isOnCallback);
            }
        });
    }//end reLoginPost

    //保存用户信息
    private static void saveUserInfo(Context context, ModelLunchProject response) {
        //标记用户已登录
        MyApplication.isLogin = true;
        //用户key
        SpUtils.saveStringValue(context, "user_id", response.rst.get(0).user_id);
        // Values are stored in SpUtils, and the user_id, teacher_id, name, photo, position and
        // flag values are also copied into GlobalValue. The school, permission and preview values
        // go only to SpUtils.
        GlobalValue.user_id = response.rst.get(0).user_id;
        //老师id
        SpUtils.saveStringValue(context, "teacher_id", response.rst.get(0).teacher_id);
        GlobalValue.teacher_id = response.rst.get(0).teacher_id;
        //老师姓名
        SpUtils.saveStringValue(context, "name", response.rst.get(0).name);
        GlobalValue.name = response.rst.get(0).name;
        //老师头像
        SpUtils.saveStringValue(context, "photo", response.rst.get(0).photo);
        GlobalValue.photo = response.rst.get(0).photo;
        //老师职位
        SpUtils.saveStringValue(context, "position", response.rst.get(0).position_name);
        GlobalValue.position = response.rst.get(0).position_name;
        //是否是领导
        SpUtils.saveStringValue(context, "flag", response.flag);
        // flag is read from the top level of the reply, not from rst.get(0), like the permission
        // fields that follow.
        GlobalValue.flag = response.flag;
        //学校key
        SpUtils.saveStringValue(context, "school_id", response.rst.get(0).school_id);
        //学校名字
        SpUtils.saveStringValue(context, "schoolName", response.rst.get(0).school_name);
        //是否有签到权限
        SpUtils.saveStringValue(context, "signInStudentFlag", response.studentAttendanceSign);
        //是否有批卷权限
        SpUtils.saveStringValue(context, "markFlag", response.mark);
        //是否有教务处
        SpUtils.saveStringValue(context, "academicWork", response.academicWork);
        //在线预览地址
        SpUtils.saveStringValue(context, "onlinePreviewUrl", response.onlinePreviewUrl);
        //是否是班主任
        SpUtils.saveStringValue(context, "masterFlag", response.masterFlag);
        // The class and grade entries are written only when masterFlag is "1", from
        // masterInfo.get(0). Otherwise, values saved earlier under those keys stay in SpUtils.
        if ("1".equals(response.masterFlag)) {
            //班级id
            SpUtils.saveStringValue(context, "classId", response.rst.get(0).masterInfo.get(0).classId);
            //年级id
            SpUtils.saveStringValue(context, "gradeId", response.rst.get(0).masterInfo.get(0).gradeId);
            //班级name
            SpUtils.saveStringValue(context, "className", response.rst.get(0).masterInfo.get(0).className);
            //年级name
            SpUtils.saveStringValue(context, "gradeName", response.rst.get(0).masterInfo.get(0).gradeName);
        }
    }//end saveUserInfo

    /**
     * 带上传进度的回调接口
     */
    public interface XCallBackProgress {
        /**
         * Reports upload progress as a total and a current count, in the units the caller's upload
         * code passes.
         */
        void uploadProgress(long total, long current);//文件上传

        /**
         * Receives the parsed UploadRsp of a finished upload.
         */
        void onResponse(UploadRsp response);

        /**
         * Both arguments are passed on unchanged from the xUtils error callback.
         */
        void onFail(Throwable ex, boolean isOnCallback);
    }

    //返回String类型的回调
    public interface XCallBackString {
        /**
         * Receives the raw reply text, without JSON parsing.
         */
        void onResponse(String response);

        void onFail(Throwable ex, boolean isOnCallback);
    }

    /**
     * Callback for get, get3, post, post2, postFile, postMulFile and both relogin methods. After a
     * relogin, the same instance receives the reply to the resent request.
     */
    public interface XCallBack {
        /**
         * response is null when the reply body is null, and it can carry a code other than "1"
         * from every method except post2.
         */
        void onResponse(ModelLunchProject response);

        void onFail(Throwable ex, boolean isOnCallback);
    }

    /**
     * Callback for the page overloads of get and getObject. It receives the ModelLunchProjectPage,
     * which is null for a null reply.
     */
    public interface XCallBackPage {
        void onResponse(ModelLunchProjectPage response);

        void onFail(Throwable ex, boolean isOnCallback);
    }

    /**
     * Callback for the meal overload of getObject. A reply with a code other than "1" arrives here
     * after its toast.
     */
    public interface XCallBackMeal {
        void onResponse(ModelLunchProjectMeal response);

        void onFail(Throwable ex, boolean isOnCallback);
    }
}
