/*
 * Starts web service requests through SFWebService and passes the results to registered listeners,
 * as a process-wide singleton. Each getter first checks whether a request of the same worker type
 * is already pending, and if so returns that request's id. Otherwise it draws a random id, builds
 * the service Intent with the shared RestResultReceiver, and records the Intent under that id.
 * When the service replies, the receiver calls handleResult on the Handler's thread; it drops the
 * id from the pending map and then calls every live listener with the id, result code and Bundle.
 */
package com.dalsanex.servicefinderbase.webservices;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.SparseArray;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.Random;

/**
 * To do web services you call a getter from the helper, then handle the response in a callback.
 */
public class SFWebServiceHelper {

    public static final String RECEIVER_EXTRA_PAYLOAD = "com.dalsanex.servicefinder.extras.payload";
    public static final String RECEIVER_EXTRA_REQUEST_ID = "com.dalsanex.servicefinder.extras.requestId";

    public static final String RECEIVER_EXTRA_ERROR_TYPE = "com.dalsanex.servicefinder.extras.error";
    public static final String RECEIVER_EXTRA_WORKER_TYPE = "com.dalsanex.servicefinder.extras.workerType";
    public static final String RECEIVER_EXTRA_STATUS_CODE = "com.dalsanex.servicefinder.extras.statuscode";
    public static final String RECEIVER_EXTRA_RESPONSE_CODE = "com.dalsanex.servicefinder.extras.responsecode";

    public static final int RECEIVER_EXTRA_VALUE_ERROR_TYPE_CONNECTION = 1;
    public static final int RECEIVER_EXTRA_VALUE_ERROR_TYPE_DATA = 2;

    public static final int SF_RESPONSE_SUCCESS = 1;
    public static final int SF_RESPONSE_ERROR = -1;

    /**
     * Listeners are held weakly, so registering does not keep them alive; cleared references are
     * pruned in handleResult.
     */
    private ArrayList<WeakReference<OnRequestFinishedListener>> mListenerList;
    private Context mContext;
    /**
     * Maps each pending request id to its Intent; an entry exists from when a getter starts the
     * service until handleResult receives the reply.
     */
    private SparseArray<Intent> mRequestSparseArray;

    /**
     * Created without a Looper argument, so it binds to the thread that first builds the
     * singleton, and results are delivered on that thread.
     */
    private Handler mHandler = new Handler();

    private static final int MAX_RANDOM_REQUEST_ID = 100000;
    private static Random sRandom = new Random();

    private static SFWebServiceHelper sInstance;

    /**
     * One receiver is shared by every request; the request id inside the reply Bundle is what
     * tells replies apart.
     */
    private RestResultReceiver mRestResultReceiver = new RestResultReceiver(mHandler);

    /**
     * Only the first call's context is used; later calls return the existing instance whatever
     * context they pass.
     */
    public static SFWebServiceHelper from(Context context) {
        if (sInstance == null) {
            sInstance = new SFWebServiceHelper(context);
        }
        return sInstance;
    }

    private SFWebServiceHelper(Context context) {
        // Keeps the application context so the singleton does not hold on to an Activity.
        mContext = context.getApplicationContext();
        mRequestSparseArray = new SparseArray<Intent>();
        mListenerList = new ArrayList<WeakReference<OnRequestFinishedListener>>();
    }

    /*************************************************************************
     * EventListener
     *************************************************************************/

    public void addOnRequestFinishedListener(OnRequestFinishedListener listener) {
        synchronized (mListenerList) {

            // A listener already registered, as judged by equals, is not added a second time.
            if (!mListenerList.isEmpty()) {
                for (WeakReference<OnRequestFinishedListener> weakRef : mListenerList) {
                    OnRequestFinishedListener listener1 = weakRef.get();
                    if (listener1 != null && listener1.equals(listener)) {
                        return;
                    }
                }
            }

            mListenerList.add(new WeakReference<OnRequestFinishedListener>(listener));
        }
    }

    public void removeOnRequestFinishedListener(OnRequestFinishedListener listener) {
        synchronized (mListenerList) {

            int index = -1;
            final int total = mListenerList.size();

            for (int i = 0; i < total; ++i) {
                WeakReference<OnRequestFinishedListener> weakRef = mListenerList.get(i);
                OnRequestFinishedListener registeredListener = weakRef.get();
                if (registeredListener != null && registeredListener.equals(listener)) {
                    index = i;
                    break;
                }
            }

            if (index >= 0) {
                mListenerList.remove(index);
            }
        }
    }

    public interface OnRequestFinishedListener extends EventListener {
        void onRequestFinished(int requestId, int resultCode, Bundle resultData);
    }

    /*************************************************************************
     * Others
     *************************************************************************/

    public boolean isRequestInProgress(int requestId) {
        return (mRequestSparseArray.indexOfKey(requestId) >= 0);
    }

    /**
     * The id is removed before any listener runs, so isRequestInProgress already returns false for
     * it inside their callbacks.
     */
    protected void handleResult(int resultCode, Bundle resultData) {
        int requestId = resultData.getInt(RECEIVER_EXTRA_REQUEST_ID);
        mRequestSparseArray.remove(requestId);

        WeakReference<OnRequestFinishedListener> weakRef;

        synchronized (mListenerList) {
            // A copy is walked, so a listener that unregisters itself in its callback does not
            // make the next one be skipped.
            ArrayList<WeakReference<OnRequestFinishedListener>> listeners =
                    new ArrayList<WeakReference<OnRequestFinishedListener>>(mListenerList);
            for (int i = 0; i < listeners.size(); ++i) {
                weakRef = listeners.get(i);
                OnRequestFinishedListener listener = weakRef.get();
                if (listener != null) {
                    listener.onRequestFinished(requestId, resultCode, resultData);
                } else {
                    // Removes from the real list while the copy is walked, so dropping a cleared
                    // reference does not disturb the loop.
                    mListenerList.remove(weakRef);
                }
            }
        }
    }

    /**
     * Scans the pending Intents in order and returns the id of the first one whose worker type
     * matches, or -1 when none does.
     */
    private int checkRequestStatus(WorkerType requestWorkerType) {
        int requestId = -1;

        int size = mRequestSparseArray.size();
        for (int i = 0; i < size; ++i) {
            Intent intent1 = mRequestSparseArray.valueAt(i);
            WorkerType workerType1 = (WorkerType) intent1.getSerializableExtra(SFWebService.INTENT_EXTRA_WORKER_TYPE);
            if (workerType1 == requestWorkerType) {
                requestId = mRequestSparseArray.keyAt(i);
                break;
            }
        }

        return requestId;
    }

    /**
     * SFWebService echoes back the request id stored here, which ties the reply to the map entry
     * the getter adds.
     */
    private Intent prepareServiceIntent(int generatedRequestId, WorkerType workerType) {
        Intent intent = new Intent(mContext, SFWebService.class);
        intent.putExtra(SFWebService.INTENT_EXTRA_WORKER_TYPE, workerType);
        intent.putExtra(SFWebService.INTENT_EXTRA_RECEIVER, mRestResultReceiver);
        intent.putExtra(SFWebService.INTENT_EXTRA_REQUEST_ID, generatedRequestId);
        return intent;
    }

    /**
     * If a service request is already pending, this returns its id and does not send the new
     * parameters. For example, two calls made before the first reply both return the same id, and
     * only one request is started.
     */
    public int getServiceData(RequestParameters requestParameters) {
        int requestId = checkRequestStatus(WorkerType.WORKER_TYPE_SERVICE);
        if (-1 == requestId) {
            // nextInt gives an id from 0 to 99999, so it is never -1, the value that means no
            // request is pending.
            int generatedRequestId = sRandom.nextInt(MAX_RANDOM_REQUEST_ID);

            Intent intent = prepareServiceIntent(generatedRequestId, WorkerType.WORKER_TYPE_SERVICE);
            intent.putExtra(SFWebService.INTENT_EXTRA_POST_DATA, requestParameters);
            mContext.startService(intent);

            // Recorded after startService. The reply arrives through the Handler, so when the
            // getter runs on the Handler's thread, this entry is in place before handleResult can
            // remove it.
            mRequestSparseArray.append(generatedRequestId, intent);
            requestId = generatedRequestId;
        }
        return requestId;
    }

    /**
     * Same pending check and start sequence as getServiceData, for WORKRER_TYPE_HAC.
     */
    public int getHealthAccessCentre(RequestParameters requestParameters) {
        int requestId = checkRequestStatus(WorkerType.WORKRER_TYPE_HAC);
        if (-1 == requestId) {
            int generatedRequestId = sRandom.nextInt(MAX_RANDOM_REQUEST_ID);

            Intent intent = prepareServiceIntent(generatedRequestId, WorkerType.WORKRER_TYPE_HAC);
            intent.putExtra(SFWebService.INTENT_EXTRA_POST_DATA, requestParameters);
            mContext.startService(intent);

            mRequestSparseArray.append(generatedRequestId, intent);
            requestId = generatedRequestId;
        }
        return requestId;
    }

    public int getOrganisationData(RequestParameters requestParameters) {
        int requestId = checkRequestStatus(WorkerType.WORKER_TYPE_ORGANISATION);
        if (-1 == requestId) {
            int generatedRequestId = sRandom.nextInt(MAX_RANDOM_REQUEST_ID);

            Intent intent = prepareServiceIntent(generatedRequestId, WorkerType.WORKER_TYPE_ORGANISATION);
            intent.putExtra(SFWebService.INTENT_EXTRA_POST_DATA, requestParameters);
            mContext.startService(intent);

            mRequestSparseArray.append(generatedRequestId, intent);
            requestId = generatedRequestId;
        }
        return requestId;
    }

    /**
     * Same sequence again, but the post data is an OverViewRequestParams, which SFWebService casts
     * back for the overview processor.
     */
    public int getOverViewData(OverViewRequestParams overViewRequestParams) {
        int requestId = checkRequestStatus(WorkerType.WORKER_TYPE_SERVICE_OVERVIEW);
        if (-1 == requestId) {
            int generatedRequestId = sRandom.nextInt(MAX_RANDOM_REQUEST_ID);

            Intent intent = prepareServiceIntent(generatedRequestId, WorkerType.WORKER_TYPE_SERVICE_OVERVIEW);
            intent.putExtra(SFWebService.INTENT_EXTRA_POST_DATA, overViewRequestParams);
            mContext.startService(intent);

            mRequestSparseArray.append(generatedRequestId, intent);
            requestId = generatedRequestId;
        }
        return requestId;
    }

    private class RestResultReceiver extends ResultReceiver {

        RestResultReceiver(Handler h) {
            super(h);
        }

        @Override
        public void onReceiveResult(int resultCode, Bundle resultData) {
            handleResult(resultCode, resultData);
        }
    }
}
