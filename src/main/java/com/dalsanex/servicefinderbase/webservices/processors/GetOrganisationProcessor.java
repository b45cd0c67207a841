/*
 * Queries the organisations search for one service type around the request's coordinates and
 * parses every entry of each result page into a place. It follows "next" links until a page has
 * none. start sets the static fields and every recursive parseOrganisation call reads them, so
 * start must run first, and only one search at a time can use them. Once the chain ends, the
 * gathered list is stored in ModelProvider under the service id.
 */
package com.dalsanex.servicefinderbase.webservices.processors;

import android.content.Context;
import android.os.Bundle;

import com.androidquery.util.XmlDom;
import com.dalsanex.servicefinderbase.dataprovider.ModelProvider;
import com.dalsanex.servicefinderbase.enums.ServiceType;
import com.dalsanex.servicefinderbase.webservices.RequestParameters;
import com.dalsanex.servicefinderbase.webservices.SFWebServiceHelper;
import com.dalsanex.servicefinderbase.webservices.model.PlaceData;
import com.dalsanex.servicefinderbase.webservices.model.ServiceData;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.EntityUtils;
import org.xml.sax.SAXException;

public class GetOrganisationProcessor extends WebRequestProcessor {
	private static ServiceType mServiceType;
	private static List<PlaceData> mPlaceArray;
	/**
	 * Copied from the request so that the stored ServiceData records the point the places were
	 * searched around.
	 */
	private static double mLatitude;
	private static double mLongitude;

	public static Bundle start(Context context, RequestParameters requestParams) throws ClientProtocolException, URISyntaxException, IOException, SAXException{
        Bundle resultData = new Bundle();
		mServiceType = requestParams.getServiceType();
		mPlaceArray = new ArrayList<PlaceData>();
		mLatitude = requestParams.getLatitude();
		mLongitude = requestParams.getLongitude();
		
        // Built from WebRequestProcessor's constants in this order: service id, API key,
        // longitude, latitude, then range.
        String url 	= URL_BASE_ORGANISATIONS
        			+ requestParams.getServiceType().getServiceId()
        			+ PARAMETER_LOCATION + API_KEY
        			+ PARAMETER_LONGITUDE + requestParams.getLongitude() 
        			+ PARAMETER_LATITUDE + requestParams.getLatitude() 
        			+ PARAMETER_RANGE + WebRequestProcessor.RANGE;
		
        HttpResponse response = WebRequestProcessor.makeGetRequest(url);
		HttpEntity responseEntity = response.getEntity();
        StatusLine responseStatus = response.getStatusLine();
        int statusCode = responseStatus != null ? responseStatus.getStatusCode() : -1;  	//	status code
        
        // This reflects only the first page. A failing next page does not change it; the places
        // read before it are kept.
        int responseCode = SFWebServiceHelper.SF_RESPONSE_ERROR;
        // Any status other than 200 leaves responseCode at error and parses nothing, so no
        // ServiceData is stored. This includes -1, used when no status line came back.
        if (statusCode == 200) {
            String responseString = EntityUtils.toString(responseEntity, "UTF-8");
            GetOrganisationProcessor.parseOrganisation(responseString);
            responseCode = SFWebServiceHelper.SF_RESPONSE_SUCCESS;
        }
        resultData.putInt(SFWebServiceHelper.RECEIVER_EXTRA_STATUS_CODE, statusCode);
        resultData.putInt(SFWebServiceHelper.RECEIVER_EXTRA_RESPONSE_CODE, responseCode);
        return resultData;
	}

	public static void parseOrganisation(String xmlString) throws SAXException, ClientProtocolException, URISyntaxException, IOException {
		XmlDom xml = new XmlDom(xmlString);
		// Entries for which parsePlaceData returns null are dropped. The rest are appended to the
		// shared list in page order.
		List<XmlDom> entries = xml.tags("entry");
		for (XmlDom entry : entries) {
			PlaceData data = parsePlaceData(entry, mServiceType);
			if (data != null) {
				mPlaceArray.add(data);
			}
		}
		boolean bMoreData = false;
		List<XmlDom> links = xml.tags("link");
		for (XmlDom xmldom : links) {
			if (xmldom.attr("rel").equals("next")) {
				String nextLink = xmldom.attr("href");
				//	Need to add .xml in to the link 
				String location = "location";
				// Appends ".xml" after the first "location" in the href, so "…/location?x=1"
				// becomes "…/location.xml?x=1".
				int idx = nextLink.indexOf(location) + location.length();
				StringBuffer s1 = new StringBuffer(nextLink);
				s1.insert(idx, ".xml");
				nextLink = s1.toString();
				if (nextLink != null && nextLink.length() > 0) {
			        HttpResponse response = WebRequestProcessor.makeGetRequest(nextLink);
					HttpEntity responseEntity = response.getEntity();
			        StatusLine responseStatus = response.getStatusLine();
			        int statusCode = responseStatus != null ? responseStatus.getStatusCode() : -1;  	//	status code
			        if (statusCode == 200) {
						// Set before recursing so that this page does not store again once the
						// deeper page has stored the complete list and returned.
						bMoreData = true;
			            String responseString = EntityUtils.toString(responseEntity, "UTF-8");
			            GetOrganisationProcessor.parseOrganisation(responseString);
			        }
				}
			}
		}

		// Storing happens once, on the last page read: the one with no next link, or the one whose
		// next page is not 200, which keeps the places read so far.
		if (bMoreData == false) {
			/**
			 * If there are no more elements left in the page then store the array into the model provider.
			 */
	        ServiceData serviceData = new ServiceData();
	        serviceData.setLatitude(mLatitude);
	        serviceData.setLongitude(mLongitude);
	        serviceData.setArray(mPlaceArray);
	        serviceData.setDate(new Date());
			
			ModelProvider.getSingleton().setServiceData(mServiceType.getServiceId(), serviceData);
		}
	}
}
