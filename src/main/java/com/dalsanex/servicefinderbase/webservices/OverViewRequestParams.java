/*
 * Holds the service type, place id and overview URL sent with an overview request; the constructor
 * sets all three and setters can change them later. It is Serializable so the helper can put it
 * into a service Intent as an extra, and SFWebService casts that extra back for the overview
 * worker.
 */
package com.dalsanex.servicefinderbase.webservices;

import com.dalsanex.servicefinderbase.enums.ServiceType;

import java.io.Serializable;

public class OverViewRequestParams implements Serializable {
    private static final long serialVersionUID = -4388521609564781766L;

    private ServiceType serviceType;
    private String placeId;
    private String overviewUrl;

    public OverViewRequestParams(ServiceType servicetype, String placeid, String overviewurl) {
        serviceType = servicetype;
        placeId = placeid;
        overviewUrl = overviewurl;
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    public void setServiceType(ServiceType serviceType) {
        this.serviceType = serviceType;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public String getOverviewUrl() {
        return overviewUrl;
    }

    public void setOverviewUrl(String overviewUrl) {
        this.overviewUrl = overviewUrl;
    }
}
