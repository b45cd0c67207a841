/*
 * Pairs each service type with a display title and a service id string. Both are set once through
 * the constructor and read back unchanged through the two getters.
 */
package com.dalsanex.servicefinderbase.enums;

/**
 * Service types with their display title and service id
 * e.g. ServiceType.TYPE_PHARMACIES
 */

public enum ServiceType {
    TYPE_PHARMACIES("Pharmacies", "pharmacies"),
    TYPE_MINOR_INJURY_UNITS("Minor Injury Units", "srv0062"),
    TYPE_GP_PRACTICES("GP Surgeries", "gppractices"),
    TYPE_WALKIN_CENTRE("Walk-in Centre", "srv0183"),
    TYPE_DENTIST("Dentist", "dentists"),
    TYPE_SEXUAL_HEALTH("Sexual Health", "sexualhealthinformationandsupport"),
    TYPE_A_AND_E("A&E", "srv0001"),
    TYPE_HOSPITALS("Hospitals", "hospitals"),
    TYPE_SELFCARE("Self Care", "Self Care"),
    /**
     * This title contains a newline character, unlike the other titles, so text taken from
     * getTitle spans two lines wherever it is shown.
     */
    TYPE_HEALTH_ACCESS_CENTRES("Health Access\nCentres", "hac"),
    TYPE_999("999", "999");

    private String title;
    private String serviceId;

    ServiceType(String title, String serviceId) {
        this.title = title;
        this.serviceId = serviceId;
    }

    public String getTitle() {
        return title;
    }

    public String getServiceId() {
        return serviceId;
    }

}
