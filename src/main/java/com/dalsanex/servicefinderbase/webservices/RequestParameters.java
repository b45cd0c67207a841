package com.dalsanex.servicefinderbase.webservices;

import com.dalsanex.servicefinderbase.enums.ServiceType;

import java.io.Serializable;

/**
 * Serializable so it can be sent as the INTENT_EXTRA_POST_DATA extra; SFWebService casts it back
 * for the service, organisation and health access centre requests.
 */
public class RequestParameters implements Serializable {
    private static final long serialVersionUID = 6093475130567327142L;

    private double latitude;
    private double longitude;
    private ServiceType serviceType;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    public void setServiceType(ServiceType serviceType) {
        this.serviceType = serviceType;
    }
}
