package com.dalsanex.servicefinderbase.webservices;

/**
 * A key value for worker types to help identify the correct web service to call
 */
public enum WorkerType {

    WORKER_TYPE_SERVICE,
    WORKER_TYPE_ORGANISATION,
    WORKER_TYPE_SERVICE_OVERVIEW,
    /**
     * Each constant selects one processor, and only one request per constant runs at a time.
     */
    WORKRER_TYPE_HAC
}
