/*
 * Runs queued web service requests on the IntentService's worker thread and reports each outcome
 * through a ResultReceiver. onHandleIntent reads the worker type and the serialized parameters
 * from the Intent, hands them to the matching processor, and passes the processor's Bundle to
 * sendSuccess. Exceptions it catches are sorted into connection failures and data failures, and
 * each of these adds an error type and a user-facing message. Every outcome ends in sendResult,
 * which copies the request id and worker type from the Intent onto the Bundle so the helper can
 * match the reply to its pending request.
 */
package com.dalsanex.servicefinderbase.webservices;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.dalsanex.berkshire.R;
import com.dalsanex.servicefinderbase.webservices.processors.GetHealthAccessCentresProcessor;
import com.dalsanex.servicefinderbase.webservices.processors.GetOrganisationProcessor;
import com.dalsanex.servicefinderbase.webservices.processors.GetPlaceOverviewProcessor;
import com.dalsanex.servicefinderbase.webservices.processors.GetServiceProcessor;

import java.io.IOException;
import java.io.Serializable;
import java.net.URISyntaxException;

import org.xml.sax.SAXException;

/**
 * Runs the web service requests started through SFWebServiceHelper and sends the
 * results back to the request's receiver.
 */
public class SFWebService extends IntentService {

    private static final String TAG = SFWebService.class.getName();

    public static final String INTENT_EXTRA_RECEIVER = "com.dalsanex.servicefinder.extras.receiver";
    public static final String INTENT_EXTRA_POST_DATA = "com.dalsanex.servicefinder.extras.postdata";
    public static final String INTENT_EXTRA_POST_DATA_EXTRA = "com.dalsanex.servicefinder.extras.postdata.extra";
    public static final String INTENT_EXTRA_REQUEST_ID = "com.dalsanex.servicefinder.extras.requestid";
    public static final String INTENT_EXTRA_WORKER_TYPE = "com.dalsanex.servicefinder.extras.workerType";

    public static final int CODE_SUCCESS = 0;
    public static final int CODE_FAILED = -1;

    /**
     * IntentService uses the name passed to super for its worker thread.
     */
    public SFWebService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A missing worker type makes the switch throw NullPointerException, which lands in the
        // RuntimeException branch and is reported as a data failure.
        WorkerType workerType = (WorkerType) intent.getSerializableExtra(INTENT_EXTRA_WORKER_TYPE);
        Bundle results;
        Serializable postDataParams = intent.getSerializableExtra(INTENT_EXTRA_POST_DATA);
        RequestParameters requestParameters;

        try {
            switch (workerType) {
                case WORKER_TYPE_SERVICE:
                    // If the extra is not a RequestParameters, the ClassCastException is likewise
                    // reported as a data failure.
                    requestParameters = (RequestParameters) postDataParams;
                    results = GetServiceProcessor.start(getApplicationContext(), requestParameters);
                    sendSuccess(intent, results);
                    break;
                case WORKER_TYPE_ORGANISATION:
                    requestParameters = (RequestParameters) postDataParams;
                    results = GetOrganisationProcessor.start(getApplicationContext(), requestParameters);
                    sendSuccess(intent, results);
                    break;
                case WORKER_TYPE_SERVICE_OVERVIEW:
                    OverViewRequestParams overViewRequestParams = (OverViewRequestParams) postDataParams;
                    results = GetPlaceOverviewProcessor.start(getApplicationContext(), overViewRequestParams);
                    sendSuccess(intent, results);
                    break;
                case WORKRER_TYPE_HAC:
                    requestParameters = (RequestParameters) postDataParams;
                    results = GetHealthAccessCentresProcessor.start(getApplicationContext(), requestParameters);
                    sendSuccess(intent, results);
                    break;
            }
        } catch (IllegalStateException e) {
            Log.e(TAG, "IllegalStateException", e);
            sendConnexionFailure(intent, null);
        } catch (IOException e) {
            Log.e(TAG, "IOException", e);
            sendConnexionFailure(intent, null);
        } catch (URISyntaxException e) {
            Log.e(TAG, "URISyntaxException", e);
            sendConnexionFailure(intent, null);
        } catch (RuntimeException e) {
            Log.e(TAG, "RuntimeException", e);
            sendDataFailure(intent, null);
        } catch (SAXException e) {
            Log.e(TAG, "SAXException", e);
            sendDataFailure(intent, null);
        }
    }

    protected void sendSuccess(Intent intent, Bundle results) {
        sendResult(intent, results, CODE_SUCCESS);
    }

    /**
     * Unlike the connection and data variants, this does not create a Bundle, so results must be
     * non-null here.
     */
    protected void sendFailure(Intent intent, Bundle results) {
        results.putString(SFWebServiceHelper.RECEIVER_EXTRA_PAYLOAD,
                getString(R.string.msg_something_went_wrong));
        sendResult(intent, results, CODE_FAILED);
    }

    protected void sendConnexionFailure(Intent intent, Bundle results) {
        if (results == null) {
            results = new Bundle();
        }

        results.putInt(SFWebServiceHelper.RECEIVER_EXTRA_ERROR_TYPE,
                SFWebServiceHelper.RECEIVER_EXTRA_VALUE_ERROR_TYPE_CONNECTION);

        results.putString(SFWebServiceHelper.RECEIVER_EXTRA_PAYLOAD,
                getString(R.string.msg_network_connection));

        sendResult(intent, results, CODE_FAILED);
    }

    protected void sendDataFailure(Intent intent, Bundle results) {
        if (results == null) {
            results = new Bundle();
        }

        results.putInt(SFWebServiceHelper.RECEIVER_EXTRA_ERROR_TYPE,
                SFWebServiceHelper.RECEIVER_EXTRA_VALUE_ERROR_TYPE_DATA);

        results.putString(SFWebServiceHelper.RECEIVER_EXTRA_PAYLOAD,
                getString(R.string.msg_data_problem));

        sendResult(intent, results, CODE_FAILED);
    }

    /**
     * If the Intent carries no receiver, nothing is sent. A request id missing from the Intent is
     * echoed as -1. The helper removes whatever id it reads back from its pending map, so the
     * echoed id has to be the one it generated.
     */
    protected void sendResult(Intent intent, Bundle results, int resultCode) {
        ResultReceiver receiver = intent.getParcelableExtra(INTENT_EXTRA_RECEIVER);
        if (receiver != null) {
            if (results == null) {
                results = new Bundle();
            }
            int requestId = intent.getIntExtra(INTENT_EXTRA_REQUEST_ID, -1);
            results.putInt(SFWebServiceHelper.RECEIVER_EXTRA_REQUEST_ID, requestId);
            WorkerType workerType = (WorkerType) intent.getSerializableExtra(INTENT_EXTRA_WORKER_TYPE);
            results.putSerializable(SFWebServiceHelper.RECEIVER_EXTRA_WORKER_TYPE, workerType);
            receiver.send(resultCode, results);
        }
    }
}
