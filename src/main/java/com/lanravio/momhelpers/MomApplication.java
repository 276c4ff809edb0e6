/*
 * At startup this Application subclass initializes the API layer, creates the user holder, starts
 * the XMPP background service and, if the stored user is validated, refreshes that user's profile
 * from the server. The XMPP client is handed in through setXmppClient. Callers that need it before
 * then use asynGetXmppClient, whose background task waits on a lock condition that setXmppClient
 * signals, and the listener is then called on the UI thread. The client field, lock and condition
 * are the state shared between those two paths.
 */
package com.lanravio.momhelpers;

import android.content.Intent;
import android.os.AsyncTask;

import com.android.volley.HttpError;
import com.android.volley.ResponseListener;
import com.lanravio.framework.BaseApplaction;
import com.lanravio.momhelpers.api.ZMBApi;
import com.lanravio.momhelpers.api.request.Request;
import com.lanravio.momhelpers.api.request.RequestHeader;
import com.lanravio.momhelpers.api.request.UserHomeRequest;
import com.lanravio.momhelpers.api.response.Response;
import com.lanravio.momhelpers.api.response.UserInfo;
import com.lanravio.momhelpers.service.XmppService;
import com.lanravio.momhelpers.xmpp.XmppClient;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import org.lanravio.http.frame.packet.ApiResponse;
import org.lanravio.http.frame.toolbox.HttpTaskExecutor;

public class MomApplication extends BaseApplaction {

    private User user;
    private XmppClient mXmppClient;
    private ReentrantLock xmppLock = new ReentrantLock();
    private Condition condition = xmppLock.newCondition();
    private boolean updateFlag = true;

    /**
     * ZMBApi.init runs before refreshUserData issues its request, and the service is started
     * whether or not the user is validated.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        ZMBApi.init();
        user = new User();
        startXmppService();
        if(User.get().isValidated()){
            refreshUserData();
        }
    }

    private void refreshUserData(){
        UserHomeRequest body = new UserHomeRequest();
        body.setUser_id(User.get().getId());
        Request request = new Request(RequestHeader.create("zmb011"), body);
        // Fire-and-forget request: on success the response data is stored into User.get(); on
        // error nothing is done, so the previously stored profile stays.
        HttpTaskExecutor.getInstance().execute(request, new
                ResponseListener<ApiResponse<?>>() {

                    @Override
                    public void onResponse(ApiResponse<?> baseRequest) {
                        Response<UserInfo> response = (Response<UserInfo>) baseRequest;
                        User.get().storeFromUserInfo(response.getData());
                    }

                    @Override
                    public void onError(HttpError httpError) {

                    }
                });

    }

    public static MomApplication getInstance() {
        return (MomApplication) BaseApplaction.getInstance();
    }

    public void startXmppService() {
        Intent intent = new Intent(this, XmppService.class);
        this.startService(intent);
    }

    /**
     * Passing null only stores null and wakes no one; a non-null client wakes every task blocked
     * in asynGetXmppClient. signalAll must be called while the lock is held, hence the lock and
     * unlock around it.
     */
    public void setXmppClient(XmppClient xmppClient) {
        this.mXmppClient = xmppClient;

        if (this.mXmppClient != null) {
            // 已经创建一个好了的xmppClient
            // 之前是否有在异步操作等待这个对象
            xmppLock.lock();
            condition.signalAll();
            xmppLock.unlock();
        }
    }

    public XmppClient getXmppClient() {
        return mXmppClient;
    }

    /**
     * If the client already exists, the listener is called at once on the caller's thread.
     * Otherwise a background task waits for setXmppClient, and the listener runs later on the UI
     * thread through onPostExecute.
     */
    public void asynGetXmppClient(final XmppClientCreatedListener xmppClientCreatedListener) {
        if (mXmppClient != null) {
            xmppClientCreatedListener.onXmppClientCreated(mXmppClient);
            return;
        }

        AsyncTask<Void, Void, Void> xmppCreateTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                xmppLock.lock();
                // The field is re-checked after each wake-up, so spurious wake-ups and interrupts
                // just resume the wait until a client is set.
                while (mXmppClient == null) {
                    try {
                        condition.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                xmppLock.unlock();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Checked again because setXmppClient(null) may clear the field between the end of
                // the wait and this callback.
                if (mXmppClient != null) {
                    xmppClientCreatedListener.onXmppClientCreated(mXmppClient);
                }
            }
        };
        xmppCreateTask.execute((Void) null);
    }

    public interface XmppClientCreatedListener {
        void onXmppClientCreated(XmppClient xmppClient);
    }

    public boolean isUpdateFlag() {
        return updateFlag;
    }

    public void setUpdateFlag(boolean updateFlag) {
        this.updateFlag = updateFlag;
    }


    @Override
    public User getCurrentUser() {
        return user;
    }

    /**
     * Clears the held User in place rather than replacing it, so getCurrentUser keeps returning
     * the same object.
     */
    public void clearUser() {
        if (user != null) {
            user.clear();
        }
    }

}
