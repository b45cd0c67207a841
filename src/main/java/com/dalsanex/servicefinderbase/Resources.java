/*
 * Holds the app's fixed configuration as static constants: a list of external links, layout ids,
 * and the drawable, string and navigation-action ids for each tile of the dashboard and
 * find-a-service grids. The dashboard grid has six slots and the find-a-service grid eight. Each
 * slot is described by a background, an icon, a label string and an action, kept in separate
 * constant groups and matched up by the position words in their names. The links list is filled
 * once, by a static initializer, when the class is first loaded.
 */
package com.dalsanex.servicefinderbase;

import com.dalsanex.berkshire.R;
import com.dalsanex.servicefinderbase.enums.NavigationActions;
import com.dalsanex.servicefinderbase.model.LinkData;

import java.util.ArrayList;

/**
 * Only static members are declared, so callers read values straight from the class, for example
 * Resources.TITLE_LINKS, without creating an instance.
 */
public class Resources {

    //## Link Data
    public static final ArrayList<LinkData> links = new ArrayList<LinkData>();
    static {
        // The list reference is final but its contents can still change. Entries are appended in
        // order, so the first link sits at index 0 and the list holds three entries after class
        // loading. Each LinkData gets three strings in the same order, and the one local variable
        // is reused for each new object.
        LinkData link = new LinkData("NHS Choices", "For news and advice on a range of topics including health, care & support and your nearest services", "www.nhs.uk");
        links.add(link);
        link = new LinkData("NHS England", "Improving the health outcomes for people in England", "www.england.nhs.uk");
        links.add(link);
        link = new LinkData("First Aid", "Advice on basic first aid and how to put together a home first aid kit", "http://www.nhs.uk/conditions/accidents-and-first-aid");
        links.add(link);
    }


    //## Layout
    public static final int LAYOUT_DASHBOARD = R.layout.activity_dashboard;
    /**
     * Each constant is an R.layout id, so pointing a constant at a different layout changes the
     * layout referenced everywhere that constant is used.
     */
    public static final int LAYOUT_FIND_A_SERVICE = R.layout.activity_find_a_service;
    public static final int LAYOUT_NOTES = R.layout.activity_notes;
    public static final int LAYOUT_REMINDER = R.layout.activity_reminder;
    public static final int LAYOUT_LINKS = R.layout.activity_links;
    public static final int LAYOUT_LISTITEM_LINKS = R.layout.listitem_links_list;
    public static final int LAYOUT_ABOUT_US = R.layout.activity_about_us;
    public static final int LAYOUT_INFORMATION = R.layout.activity_information;
    public static final int LAYOUT_INFORMATION_AND_MAPS = R.layout.activity_information_and_map;
    public static final int LAYOUT_SERVICE_MAP = R.layout.activity_service_map;
    public static final int LAYOUT_SERVICE_MAP_DETAIL = R.layout.activity_service_map_detail;

    //## Assets
    public static final int DASHBOARD_BACKGROUND_RELLAYOUT_TOP_LEFT = R.drawable.selector_blue;
    /**
     * All six dashboard tiles share one selector drawable, so editing selector_blue restyles every
     * tile at once. To give one tile its own look, change only its constant here.
     */
    public static final int DASHBOARD_BACKGROUND_RELLAYOUT_TOP_RIGHT = R.drawable.selector_blue;
    public static final int DASHBOARD_BACKGROUND_RELLAYOUT_MID_LEFT = R.drawable.selector_blue;
    public static final int DASHBOARD_BACKGROUND_RELLAYOUT_MID_RIGHT = R.drawable.selector_blue;
    public static final int DASHBOARD_BACKGROUND_RELLAYOUT_BOTTOM_LEFT = R.drawable.selector_blue;
    public static final int DASHBOARD_BACKGROUND_RELLAYOUT_BOTTOM_RIGHT = R.drawable.selector_blue;

    /**
     * The find-a-service grid has eight slots, two more than the dashboard. They are named TOP,
     * MID, BOTTOM_MID and BOTTOM in left/right pairs, and each slot gets its own selector.
     */
    public static final int FIND_A_SERVICE_BACKGROUND_RELLAYOUT_TOP_LEFT = R.drawable.selector_dark_green;
    public static final int FIND_A_SERVICE_BACKGROUND_RELLAYOUT_TOP_RIGHT = R.drawable.selector_gp_green;
    public static final int FIND_A_SERVICE_BACKGROUND_RELLAYOUT_MID_LEFT = R.drawable.selector_dark_orange;
    public static final int FIND_A_SERVICE_BACKGROUND_RELLAYOUT_MID_RIGHT = R.drawable.selector_dentist;
    public static final int FIND_A_SERVICE_BACKGROUND_RELLAYOUT_BOTTOM_MID_LEFT = R.drawable.selector_dark_pink;
    public static final int FIND_A_SERVICE_BACKGROUND_RELLAYOUT_BOTTOM_MID_RIGHT = R.drawable.selector_purple;
    public static final int FIND_A_SERVICE_BACKGROUND_RELLAYOUT_BOTTOM_LEFT = R.drawable.selector_dark_blue;
    public static final int FIND_A_SERVICE_BACKGROUND_RELLAYOUT_BOTTOM_RIGHT = R.drawable.selector_dark_red;

    /**
     * Icons use the same six position names as the dashboard backgrounds, labels and actions.
     */
    public static final int DASHBOARD_ICON_TOP_LEFT = R.drawable.ic_search;
    public static final int DASHBOARD_ICON_TOP_RIGHT = R.drawable.ic_111;
    public static final int DASHBOARD_ICON_MID_LEFT = R.drawable.ic_notes;
    public static final int DASHBOARD_ICON_MID_RIGHT = R.drawable.ic_reminder;
    public static final int DASHBOARD_ICON_BOTTOM_LEFT = R.drawable.ic_links;
    public static final int DASHBOARD_ICON_BOTTOM_RIGHT = R.drawable.ic_info;



    /**
     * Here the two lower-middle positions are named BOTTOM_MID, while the matching string and
     * action constants further down name them MID_BOTTOM.
     */
    public static final int FIND_A_SERVICE_ICON_TOP_LEFT = R.drawable.ic_selfcare;
    public static final int FIND_A_SERVICE_ICON_TOP_RIGHT = R.drawable.ic_pharmacy;
    public static final int FIND_A_SERVICE_ICON_MID_LEFT = R.drawable.ic_gp;
    public static final int FIND_A_SERVICE_ICON_MID_RIGHT = R.drawable.ic_dentist;
    public static final int FIND_A_SERVICE_ICON_BOTTOM_MID_LEFT = R.drawable.ic_walkin;
    public static final int FIND_A_SERVICE_ICON_BOTTOM_MID_RIGHT = R.drawable.ic_miu;
    public static final int FIND_A_SERVICE_ICON_BOTTOM_LEFT = R.drawable.ic_aande;
    public static final int FIND_A_SERVICE_ICON_BOTTOM_RIGHT = R.drawable.ic_999;


    /**
     * Labels are string resource ids, not text. The text is looked up from R.string at run time,
     * so it can vary by locale without code changes.
     */
    public static final int DASHBOARD_STRING_TOP_LEFT = R.string.dashboard_button_top_left;
    public static final int DASHBOARD_STRING_TOP_RIGHT = R.string.dashboard_button_top_right;
    public static final int DASHBOARD_STRING_MID_LEFT = R.string.dashboard_button_mid_left;
    public static final int DASHBOARD_STRING_MID_RIGHT = R.string.dashboard_button_mid_right;
    public static final int DASHBOARD_STRING_BOTTOM_LEFT = R.string.dashboard_button_bottom_left;
    public static final int DASHBOARD_STRING_BOTTOM_RIGHT = R.string.dashboard_button_bottom_right;

    /**
     * This constant and INFORMATION_SEFL_CARE_TITLE below both point at self_care_title, so
     * changing that string alters the tile label and the self-care title together.
     */
    public static final int FIND_A_SERVICE_STRING_TOP_LEFT = R.string.self_care_title;
    public static final int FIND_A_SERVICE_STRING_TOP_RIGHT = R.string.pharmacy;
    public static final int FIND_A_SERVICE_STRING_MID_LEFT = R.string.gp;
    public static final int FIND_A_SERVICE_STRING_MID_RIGHT = R.string.dentist;
    public static final int FIND_A_SERVICE_STRING_MID_BOTTOM_LEFT = R.string.walk_in_centre;
    public static final int FIND_A_SERVICE_STRING_MID_BOTTOM_RIGHT = R.string.miu;
    public static final int FIND_A_SERVICE_STRING_BOTTOM_LEFT = R.string.a_and_e;
    public static final int FIND_A_SERVICE_STRING_BOTTOM_RIGHT = R.string.nine;

    //## Titles
    public static final int TITLE_DASHBOARD = R.string.title_dashboard;
    /**
     * Screen titles. Several constants below reuse another screen's string instead of having one
     * of their own.
     */
    public static final int TITLE_FIND_A_SERVICE = R.string.title_find_a_service;
    public static final int TITLE_NOTES = R.string.title_notes;
    public static final int TITLE_REMINDER= R.string.title_reminder;
    public static final int TITLE_LINKS = R.string.title_links;
    public static final int TITLE_ABOUT_US = R.string.title_about_us;
    /**
     * TITLE_INFORMATION resolves to the notes title, so editing title_notes changes the text for
     * both screens.
     */
    public static final int TITLE_INFORMATION = R.string.title_notes;
    /**
     * These three constants and TITLE_DASHBOARD all resolve to title_dashboard, so they show the
     * same text until they are given separate resources.
     */
    public static final int TITLE_INFORMATION_AND_MAPS = R.string.title_dashboard;
    public static final int TITLE_MAP_SERVICE = R.string.title_dashboard;
    public static final int TITLE_MAP_SERVICE_DETAIL = R.string.title_dashboard;


    //## Information Strings
    public static final int INFORMATION_GP_PRACTICES = R.string.text_gp_practices;
    /**
     * Body text ids for the information screens, one for each service type listed in the
     * find-a-service grid and a few more.
     */
    public static final int INFORMATION_PHARMACIES = R.string.text_pharmacies;
    public static final int INFORMATION_DENTIST = R.string.text_dentist;
    public static final int INFORMATION_HEALTH_ACCESS_CENTRES = R.string.text_health_access;
    public static final int INFORMATION_WALKIN_SERVICES = R.string.text_walkin_services;
    public static final int INFORMATION_SEXUAL_HEALTH = R.string.text_sexual_health;
    public static final int INFORMATION_NHS111_TEXT = R.string.text_nhs_111;
    public static final int INFORMATION_A_AND_E = R.string.text_a_and_e;
    /**
     * The 999 body text uses the nineninenine resource, which is a different resource from the
     * nine label used on the find-a-service tile.
     */
    public static final int INFORMATION_999_SERVICE = R.string.nineninenine;
    public static final int INFORMARTION_MIU = R.string.text_minor_injury;
    public static final int INFORMATION_SELF_CARE_BODY = R.string.self_care_main;

    //## NHS 111 Information
    public static final int INFORMATION_NHS111_TITLE = R.string.title_nhs111;
    /**
     * The label and phone number for the NHS 111 call button are both string resources, so the
     * number can be changed without editing code.
     */
    public static final int INFORMATION_NHS111_BUTTON_TITLE = R.string.call;
    public static final int INFORMATION_NHS111_BUTTON_PHONENUMBER = R.string.nhs111_phonenumber;
    public static final int INFORMATION_SEFL_CARE_TITLE = R.string.self_care_title;

    //## About Us
    public static final int TEXT_ABOUT_US = R.string.text_about_us;

    //## About Owner
    public static final int ABOUT_OWNER_TITLE = R.string.title_about_owner;
    public static final int ABOUT_OWNER_WEBLINK = R.string.weblink_owner;
    /**
     * Owner and developer each get a title, a web link and a button drawable. The link is held as
     * a string resource id, not as a literal address.
     */
    public static final int ABOUT_OWNER_IMAGE = R.drawable.button_about_owner;

    //## About Developer
    public static final int ABOUT_DEVELOPER_TITLE = R.string.title_about_developer;
    public static final int ABOUT_DEVELOPER_WEBLINK = R.string.weblink_developer;
    public static final int ABOUT_DEVELOPER_IMAGE = R.drawable.button_about_developer;




    //## Actions
    public static final NavigationActions DASHBOARD_ACTION_TOP_LEFT = NavigationActions.NAVIGATE_TO_FIND_A_SERVICE;
    /**
     * Each dashboard action is a NavigationActions value, paired by position with the icon,
     * background and label constants above. The top-right tile leads to NHS 111 and not to a
     * find-a-service entry.
     */
    public static final NavigationActions DASHBOARD_ACTION_TOP_RIGHT = NavigationActions.NAVIGATE_TO_NHS111;
    public static final NavigationActions DASHBOARD_ACTION_MID_LEFT = NavigationActions.NAVIGATE_TO_NOTES;
    public static final NavigationActions DASHBOARD_ACTION_MID_RIGHT = NavigationActions.NAVIGATE_TO_REMINDER;
    public static final NavigationActions DASHBOARD_ACTION_BOTTOM_LEFT = NavigationActions.NAVIGATE_TO_LINKS;
    public static final NavigationActions DASHBOARD_ACTION_BOTTOM_RIGHT = NavigationActions.NAVIGATE_TO_ABOUT_US;

    /**
     * The find-a-service actions cover the same eight tile positions. When moving a tile, change
     * its background, icon, string and action constants together so the four stay consistent.
     */
    public static final NavigationActions FIND_A_SERVICE_ACTION_TOP_LEFT = NavigationActions.NAVIGATE_TO_SELF_CARE;
    public static final NavigationActions FIND_A_SERVICE_ACTION_TOP_RIGHT = NavigationActions.NAVIGATE_TO_PHARMACY;
    public static final NavigationActions FIND_A_SERVICE_ACTION_MID_LEFT = NavigationActions.NAVIGATE_TO_GP_SERVICES;
    public static final NavigationActions FIND_A_SERVICE_ACTION_MID_RIGHT = NavigationActions.NAVIGATE_TO_DENTIST;
    public static final NavigationActions FIND_A_SERVICE_ACTION_MID_BOTTOM_LEFT = NavigationActions.NAVIGATE_TO_WALKIN_CENTRE;
    public static final NavigationActions FIND_A_SERVICE_ACTION_MID_BOTTOM_RIGHT = NavigationActions.NAVIGATE_TO_MIU;
    public static final NavigationActions FIND_A_SERVICE_ACTION_BOTTOM_LEFT = NavigationActions.NAVIGATE_TO_AANDE;
    public static final NavigationActions FIND_A_SERVICE_ACTION_BOTTOM_RIGHT = NavigationActions.NAVIGATE_TO_NINE;

}
