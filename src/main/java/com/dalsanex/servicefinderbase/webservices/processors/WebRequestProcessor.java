/*
 * Sends HTTP requests to the NHS Choices syndication service, turns response bodies into text, and
 * maps XML place nodes into PlaceData objects, all through static helpers. The helpers chain: a
 * URL built from the constants goes to makeGetRequest or makePostRequest, the response entity goes
 * to getResponseBody, and each XmlDom node of the parsed XML goes to parsePlaceData. The only
 * shared mutable state is the static RANGE string.
 */
package com.dalsanex.servicefinderbase.webservices.processors;

import com.androidquery.util.XmlDom;
import com.dalsanex.servicefinderbase.enums.ServiceType;
import com.dalsanex.servicefinderbase.webservices.model.PlaceData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Every member is static and protected, so it can be reached only from subclasses or the same
 * package.
 */
public class WebRequestProcessor {

    protected static final String URL_BASE_SERVICES = "http://v1.syndication.nhschoices.nhs.uk/services/types/";

    protected static final String URL_BASE_ORGANISATIONS = "http://v1.syndication.nhschoices.nhs.uk/organisations/";

    protected static final String API_KEY = "YOUR_API_KEY";

    /**
     * The suffix is appended directly to a resource URL, so "a/b" becomes
     * "a/b/overview.xml?apikey=" followed by the key.
     */
    protected static final String SUFFIX_OVERVIEW_URL = "/overview.xml?apikey=" + API_KEY;

    protected static final String PARAMETER_LOCATION = "/location.xml?apikey=";

    protected static final String PARAMETER_LATITUDE = "&latitude=";

    protected static final String PARAMETER_LONGITUDE = "&longitude=";

    protected static final String PARAMETER_RANGE = "&range=";

    /**
     * Unlike the other pieces, this value is not final, so any code that changes it affects every
     * later use in the same process.
     */
    protected static String RANGE = "30";

    protected static HttpResponse makePostRequest(String URL,
            ArrayList<NameValuePair> params) throws URISyntaxException,
            ClientProtocolException, IOException {

        // The URI constructor throws URISyntaxException for a malformed URL before any network
        // activity happens.
        HttpPost postRequest = new HttpPost();
        postRequest.setURI(new URI(URL));
        // The parameters are sent as an application/x-www-form-urlencoded body.
        UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(params);

        postRequest.setEntity(formEntity);

        // A new client is created on each call, so no connections are shared between requests, and
        // the caller is left to read the returned entity.
        HttpClient client = new DefaultHttpClient();
        HttpResponse response = client.execute(postRequest);

        return response;

    }

    /**
     * Works like makePostRequest but sends no body, so any parameters must already be in the query
     * string of URL.
     */
    protected static HttpResponse makeGetRequest(String URL)
            throws URISyntaxException, ClientProtocolException, IOException {
        HttpGet request = new HttpGet();
        request.setURI(new URI(URL));

        HttpClient client = new DefaultHttpClient();
        HttpResponse response = client.execute(request);

        return response;
    }

    protected static String getResponseBody(final HttpEntity entity)
            throws IOException, ParseException {
        if (entity == null) {
            throw new IllegalArgumentException("HTTP entity may not be null");
        }

        // An entity without a stream gives an empty string rather than an error.
        InputStream instream = entity.getContent();
        if (instream == null) {
            return "";
        }
        // The content length is -1 when it is unknown, so only a declared length above
        // Integer.MAX_VALUE is rejected here.
        if (entity.getContentLength() > Integer.MAX_VALUE) {
            throw new IllegalArgumentException(
                    "HTTP entity too large to be buffered in memory");
        }

        // The charset is fixed at UTF-8, whatever the response headers declare.
        String charset = "UTF-8";

        StringBuilder buffer = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                instream, charset));
        
        try {
            
            String line;

            // readLine strips line terminators, so the lines are joined with no separator, and
            // "a\nb" becomes "ab".
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
        } finally {
            // Both streams are closed in the finally block, even when reading throws.
            instream.close();
            reader.close();
        }
        return buffer.toString();
    }

    protected static PlaceData parsePlaceData(XmlDom node, ServiceType serviceType) {
        PlaceData placeData = new PlaceData();

        // Health access centres use plain tag names such as Name and Line1, while every other type
        // reads the "s:"-prefixed tags.
        if (serviceType != ServiceType.TYPE_HEALTH_ACCESS_CENTRES) {
            placeData.setId(node.tag("id").text());

            // The overview URL starts as the id plus SUFFIX_OVERVIEW_URL, which the deliverer
            // branch below may replace.
            placeData.setOverviewUrl(placeData.getId()
                    + SUFFIX_OVERVIEW_URL);

            placeData.setLatitude(node.tag("s:latitude").text());
            placeData.setLongitude(node.tag("s:longitude").text());

            if (serviceType == ServiceType.TYPE_A_AND_E
                    || serviceType == ServiceType.TYPE_WALKIN_CENTRE) {

                if (serviceType == ServiceType.TYPE_SEXUAL_HEALTH) {
                    placeData.setTitle(node.tag("s:name").text());
                } else {
                    placeData.setTitle(node.tag("s:deliverer").text());
                    String tmpOverviewUrl = node.tag("s:deliverer").attr("link");
                    
                    // Drop the query string of the deliverer link before appending the overview suffix
                    int idx = tmpOverviewUrl.indexOf("?");
                    if (idx >= 0) {
                        tmpOverviewUrl = tmpOverviewUrl.substring(0, idx);
                    }
                    // For example, a link "x/y?p=1" is cut to "x/y" and then gains
                    // "/overview.xml?apikey=" and the key.
                    tmpOverviewUrl = tmpOverviewUrl + SUFFIX_OVERVIEW_URL;
                    placeData.setOverviewUrl(tmpOverviewUrl);
                }
            } else {
                if (serviceType == ServiceType.TYPE_MINOR_INJURY_UNITS) {
                    // Minor injury units get both name and title from the title element.
                    placeData.setTitle(node.text("title"));
                    placeData.setName(node.text("title"));
                } else {
                    placeData.setName(node.tag("s:name").text());
                    placeData.setTitle(node.text("title"));
                }
            }

            List<XmlDom> addressLines = node.tags("s:addressLine");
            String addresString = "";

            for (XmlDom lines : addressLines) {
                // A line is skipped when it repeats a whole line of the address built so far, so
                // "London" after "1 London Road\n" is kept.
                if (!("\n" + addresString).contains("\n" + lines.text() + "\n")) {
                    addresString += lines.text() + "\n";
                }
            }
            // The postcode is added after the last address line with no newline of its own.
            XmlDom postcodeDom = node.tag("s:postcode");
            if (postcodeDom != null) {
                addresString += postcodeDom.text();
            }
            placeData.setAddress(addresString);

            XmlDom emailDom = node.tag("s:email");
            // Each contact field defaults to "not available" and keeps that value when its tag
            // yields null.
            placeData.setEmail("not available");
            if (emailDom != null) {
                placeData.setEmail(emailDom.text());
            }

            XmlDom teleDom = node.tag("s:telephone");
            placeData.setTelephone("not available");
            if (teleDom != null) {
                placeData.setTelephone(teleDom.text());
            }

            XmlDom faxDom = node.tag("s:fax");
            placeData.setFax("not available");
            if (faxDom != null) {
                placeData.setFax(faxDom.text());
            }

            XmlDom webDom = node.tag("s:website");
            placeData.setWebsite("not available");
            if (webDom != null) {
                placeData.setWebsite(webDom.text());
            }

            XmlDom distance = node.tag("s:Distance");
            placeData.setDistance(0);
            if (distance != null) {
                // Double.parseDouble throws NumberFormatException when the distance text is not
                // numeric, so parsing this node fails.
                placeData.setDistance(Double.parseDouble(distance.text()));
            }

        } else {
            placeData.setName(node.tag("Name").text());
            placeData.setTitle(node.tag("Name").text());

            placeData.setLatitude(node.tag("Latitude").text());
            placeData.setLongitude(node.tag("Longitude").text());

            String address = "";

            // All four parts are joined whatever their content, so an empty Line2 still leaves a
            // blank line in the address.
            String address1 = node.tag("Line1").text();
            String address2 = node.tag("Line2").text();
            String address3 = node.tag("Line3").text();
            String address4 = node.tag("Postcode").text();

            address = address1 + "\n" + address2 + "\n" + address3 + "\n"
                    + address4;

            placeData.setAddress(address);

            placeData.setTelephone(node.tag("Telephone").text());
            placeData.setEmail(node.tag("EmailAddress").text());
            placeData.setWebsite(node.tag("WebAddress").text());
        }

        // Places without a usable position are discarded
        if (placeData.getLatitude().equals("0")
                || placeData.getLongitude().equals("0")) {
            // A null result means the caller must check each node's return value before using it.
            placeData = null;
        }

        return placeData;
    }
}
