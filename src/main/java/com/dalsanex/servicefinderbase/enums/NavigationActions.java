/*
 * Lists the navigation targets as plain constants with no fields or methods, so each value carries
 * only its name and ordinal, and nothing else in this file gives it meaning.
 */
package com.dalsanex.servicefinderbase.enums;

/**
 * App navigation actions enumeration for dashboard and findAService screens
 */

public enum NavigationActions {

    NAVIGATE_TO_FIND_A_SERVICE, NAVIGATE_TO_LINKS, NAVIGATE_TO_WEBACTIVITY, NAVIGATE_TO_ABOUT_US,
    NAVIGATE_TO_REMINDER, NAVIGATE_TO_NOTES, NAVIGATE_TO_NHS111, NAVIGATE_TO_AANDE,
    NAVIGATE_TO_GP_SERVICES, NAVIGATE_TO_DENTIST, NAVIGATE_TO_PHARMACY, NAVIGATE_TO_WALKIN_CENTRE,
    NAVIGATE_TO_SEXUAL_HEALTH, NAVIGATE_TO_SELF_CARE, NAVIGATE_TO_HEALTH_ACCESS_CENTRE, NAVIGATE_TO_MIU,
    NAVIGATE_TO_POSTCODE, NAVIGATE_TO_NINE

}
