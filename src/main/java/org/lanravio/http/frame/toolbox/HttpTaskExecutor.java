/*
 * Sends ApiRequest objects through one shared request queue and reports results to listeners,
 * optionally showing a cancelable loading dialog. Each ApiRequest-based execute converts the
 * request with createPojoRequest and assigns a key, using the default generator when none is
 * given. It then funnels into the Request-based execute, which requires the main thread and
 * restarts the queue if stop() was called. The stop flag belongs to the singleton, while the toast
 * timestamp is static and shared by all callers.
 */
package org.lanravio.http.frame.toolbox;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import com.android.volley.HttpError;
import com.android.volley.RequestQueue;
import com.android.volley.ResponseListener;
import com.android.volley.toolbox.Volley;
import com.lanravio.framework.BaseApplaction;
import com.lanravio.framework.utils.ToastMaster;
import com.lanravio.framework.utils.Utils;
import com.lanravio.framework.widget.LoadingDialog;

import org.lanravio.http.frame.KeyGenerator;
import org.lanravio.http.frame.PojoRequest;
import org.lanravio.http.frame.Request;
import org.lanravio.http.frame.packet.ApiRequest;
import org.lanravio.http.frame.packet.ApiResponse;

public class HttpTaskExecutor {

    /**
     * Two-callback result handler used by the deprecated execute overload; both callbacks also
     * receive the originating request.
     */
    @Deprecated
    public interface TaskResultPicker {

        public void doStuffWithResult(ApiRequest request, ApiResponse<?> response);

        public void onRequestFailed(ApiRequest request, HttpError error);
    }

    /**
     * Created lazily by getInstance; the constructor is private, so this is the only way to obtain
     * an executor.
     */
    public static HttpTaskExecutor instance;

    /**
     * Built from the application context rather than any caller's context.
     */
    private RequestQueue requestQueue;

    /**
     * Static, so the three-second toast throttle applies across every caller.
     */
    public static long lastToastTime = 0L;

    /**
     * Set by stop() and cleared by restart(); execute checks it and restarts the queue itself.
     */
    private boolean stop = false;

    private HttpTaskExecutor() {
        Context baseApplication = BaseApplaction.getInstance();
        requestQueue = Volley.newRequestQueue(baseApplication);
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each constructing one.
     */
    public static HttpTaskExecutor getInstance() {
        if (instance == null) {
            synchronized (HttpTaskExecutor.class) {
                if (instance == null) {
                    instance = new HttpTaskExecutor();
                }
            }
        }
        return instance;
    }

    /**
     * 执行http请求任务，该方法没有附属的进度对话框显示
     *
     * @param request
     * @param listener
     * @return
     */
    public PojoRequest<ApiResponse<?>> execute(ApiRequest request, ResponseListener<ApiResponse<?>> listener) {
        // No context and showProgress false, so no dialog is shown and the key comes from the
        // default generator.
        return execute(null, false, request, null, listener);
    }

    /**
     * 执行http请求任务，同时会显示加载进度，只要请求未完成，就会显示对话框。
     *
     * @param context  上下文，要求是一个Activity，否则不会显示进度
     * @param showProgress
     * @param request
     */
    public void execute(Context context, boolean showProgress, Request<ApiResponse<?>> request) {
        // Throws IllegalStateException off the main thread, before anything is queued.
        checkIfNotInMainThread();
        restartIfStopped();
        boolean result = requestQueue.add(request) != null;
        // A dialog appears only when the queue returned the request, the context is an Activity
        // that is not finishing, and showProgress is true; otherwise no dialog is shown and no
        // error is raised.
        if (result && context != null
                && context instanceof Activity
                && showProgress
                && !((Activity) context).isFinishing()) {
            // The dialog is stored on the request, and cancelling it also cancels the request.
            request.progressDialog = createLoadingDialog(context, request, true);
            request.progressDialog.show();
        }
    }

    /**
     * 执行http请求任务，同时会显示加载进度，只要请求未完成，就会显示对话框。
     *
     * @param context  上下文，要求是一个Activity，否则不会显示进度
     * @param showProgress
     * @param _request
     * @param key
     * @param listener
     * @return
     */
    public PojoRequest<ApiResponse<?>> execute(Context context, boolean showProgress,
                                               final ApiRequest _request, String key, ResponseListener<ApiResponse<?>> listener) {
        PojoRequest<ApiResponse<?>> request = createPojoRequest(_request, listener);
        // A null key falls back to request.toString(), so two requests with equal string forms get
        // the same key.
        request.setKey(key == null ? KeyGenerator.DEFAULT_KEY_GENERATOR.generateKey(_request) : key);
        execute(context, showProgress, request);
        return request;
    }

    /**
     * 执行http请求任务，结果交由TaskResultPicker处理
     *
     * @param context
     * @param showProgress
     * @param request
     * @param key
     * @param taskResultPicker
     * @return
     */
    @Deprecated
    public PojoRequest<ApiResponse<?>> execute(final Context context, final boolean showProgress,
                                               final ApiRequest request, String key, final TaskResultPicker taskResultPicker) {
        // Adapts the picker to a ResponseListener so both callbacks also receive the original
        // ApiRequest.
        PojoRequest<ApiResponse<?>> gsonRequest = createPojoRequest(request, new ResponseListener<ApiResponse<?>>() {

            @Override
            public void onResponse(ApiResponse<?> response) {
                taskResultPicker.doStuffWithResult(request, response);
            }

            @Override
            public void onError(HttpError error) {
                // Toasts only when showProgress was requested and the error is not a
                // server-responded one; onRequestFailed runs in every case.
                if (showProgress && !error.isServerRespondedError()) {
                    toastWithDefault(context, error);
                }
                taskResultPicker.onRequestFailed(request, error);
            }

        });
        // 目前使用默认策略
        gsonRequest.setKey(key == null ? KeyGenerator.DEFAULT_KEY_GENERATOR.generateKey(request) : key);
        execute(context, showProgress, gsonRequest);
        return gsonRequest;
    }

    // 默认的从PojoTask创建PojoRequest的方法，子类可以重写此方法改变策略
    public PojoRequest<ApiResponse<?>> createPojoRequest(ApiRequest request,
                                                         ResponseListener<ApiResponse<?>> listener) {
        // 默认提交方式是POST
        return new PojoRequest<ApiResponse<?>>(1, request.getParamsBuilder(), listener);
    }

    // 实现简单的Toast提示错误，子类可以继续重写此方法改变策略
    protected void toastWithDefault(Context context, HttpError error) {
        // More than 3000 ms must pass since the last toast. Example: after a toast at 10000 ms, an
        // error at 13000 ms is suppressed, while one at 13001 ms is shown and resets the
        // timestamp.
        if (System.currentTimeMillis() - lastToastTime > 3 * 1000) {
            ToastMaster.popToast(context, Utils.parseReason(error));
            lastToastTime = System.currentTimeMillis();
        }
    }

    /**
     * Outside touches never dismiss the dialog; with canAbort true the back key cancels it, which
     * dismisses it and cancels the request.
     */
    private static Dialog createLoadingDialog(Context context, final Request<?> request,
                                              boolean canAbort) {
        Dialog dialog = new LoadingDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(canAbort);
        if (canAbort) {
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                    request.cancel();
                }
            });
        }
        return dialog;
    }

    private void checkIfNotInMainThread() {
        // Compares the calling thread's Looper with the main Looper; a thread with no Looper gets
        // null here and also fails the check.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Executor must be call from the main thread.");
        }
    }

    private void restartIfStopped() {
        if (stop) {
            restart();
        }
    }

    public boolean isStopped() {
        return stop;
    }

    public void restart() {
        // Starts the queue again before clearing the flag.
        requestQueue.start();
        stop = false;
    }

    /**
     * Exceptions from stopping the queue are printed and swallowed, and the flag is set anyway, so
     * the next execute calls restart().
     */
    public void stop() {
        try {
            requestQueue.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        stop = true;
    }

    public void cancle(String key) {
        // Passes the key straight to the queue's cancelAll, with none of execute's main-thread
        // check or restart.
        requestQueue.cancelAll(key);
    }

}
