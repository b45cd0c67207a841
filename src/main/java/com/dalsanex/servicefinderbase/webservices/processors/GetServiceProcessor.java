package com.dalsanex.servicefinderbase.webservices.processors;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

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

/**
 * Makes two-level fetches. The location search lists entries, each entry's self link is fetched
 * for full details, and the search entry's distance is attached to the result.
 */
public class GetServiceProcessor extends WebRequestProcessor {
	private static ServiceType mServiceType;
	private static List<PlaceData> mPlaceArray;
	private static double mLatitude;
	private static double mLongitude;
	
	/**
	 * Counts self links handled so far. parseInnerService stores when the place count equals it.
	 */
	private static int totalEntry = 0;

	public static Bundle start(Context context, RequestParameters requestParams) throws ClientProtocolException, URISyntaxException, IOException, SAXException{
        Bundle resultData = new Bundle();
		mServiceType = requestParams.getServiceType();	
		mPlaceArray = new ArrayList<PlaceData>();
		mLatitude = requestParams.getLatitude();
		mLongitude = requestParams.getLongitude();
		// Reset here and again in parseServices.
		totalEntry = 0;
        String url 	= URL_BASE_SERVICES
    			+ requestParams.getServiceType().getServiceId()
    			+ PARAMETER_LOCATION + API_KEY
    			+ PARAMETER_LONGITUDE + requestParams.getLongitude() 
    			+ PARAMETER_LATITUDE + requestParams.getLatitude() 
    			+ PARAMETER_RANGE + WebRequestProcessor.RANGE;
        HttpResponse response = WebRequestProcessor.makeGetRequest(url);
		HttpEntity responseEntity = response.getEntity();
        StatusLine responseStatus = response.getStatusLine();
        int statusCode = responseStatus != null ? responseStatus.getStatusCode() : -1;  	//	status code
        
        int responseCode = SFWebServiceHelper.SF_RESPONSE_ERROR;
        
        if (statusCode == 200) {
            String responseString = EntityUtils.toString(responseEntity, "UTF-8");
            // Parsing, including every inner fetch, finishes before the full response is logged at
            // info level.
            GetServiceProcessor.parseServices(responseString);
            responseCode = SFWebServiceHelper.SF_RESPONSE_SUCCESS;
            Log.i("GetServiceProcessor", responseString);
        }
        resultData.putInt(SFWebServiceHelper.RECEIVER_EXTRA_STATUS_CODE, statusCode);
        resultData.putInt(SFWebServiceHelper.RECEIVER_EXTRA_RESPONSE_CODE, responseCode);
        return resultData;
	}

	public static void parseServices(String xmlString) throws ClientProtocolException, URISyntaxException, IOException, SAXException {
		XmlDom xml = new XmlDom(xmlString);
		List<XmlDom> entries = xml.tags("entry");
		// The count grows as links are handled rather than being a page total. So the check in
		// parseInnerService passes after each entry whose inner page added exactly one place, and
		// each pass stores the same list again; the store after the loop covers every case.
		totalEntry = 0;
		for (XmlDom xmldom : entries) {
			List<XmlDom> links = xmldom.tags("link");
			for (XmlDom link : links) {
				if (link.attr("rel").equals("self")) {
					totalEntry ++;
					//	Need to add .xml in to the link
					String newURL = link.attr("href");
					// Inserts ".xml" before the query. Example: ".../services/<id>?apikey=k"
					// becomes ".../services/<id>.xml?apikey=k". With no "?", idx is -1 and insert
					// throws StringIndexOutOfBoundsException.
					int idx = newURL.indexOf("?");
					StringBuffer s1 = new StringBuffer(newURL);
					s1.insert(idx, ".xml");
					HttpResponse innerResponse = WebRequestProcessor.makeGetRequest(s1.toString());
					HttpEntity innerResponseEntity = innerResponse.getEntity();
			        StatusLine innerResponseStatus = innerResponse.getStatusLine();
			        int innerStatusCode = innerResponseStatus != null ? innerResponseStatus.getStatusCode() : -1;  	//	status code
			        if (innerStatusCode == 200) {
			            String innerResponseString = EntityUtils.toString(innerResponseEntity, "UTF-8");
			            double distance = 0;
			            // Distance comes from the search entry, not the inner page. It defaults to
			            // 0 when absent, and non-numeric text throws NumberFormatException.
			            XmlDom distanceDom = xmldom.tag("s:distance");
			            if (distanceDom != null) {
			            	String sDistance = distanceDom.text();
			            	distance = Double.parseDouble(sDistance);
			            }
			            GetServiceProcessor.parseInnerService(innerResponseString, distance);
			        }
				}
			}
		}
		// Every entry has been handled, so the places found are stored here, also when an inner
		// page failed or held no place or several, and the empty list when no entry is in range.
		// Places found around an earlier point are not shown for this one.
		storeServiceData();
	}

	/**
	 * Every entry on the inner page gets the same distance.
	 */
	public static void parseInnerService(String xmlString, double distance) throws SAXException {
		XmlDom xml = new XmlDom(xmlString);
		List<XmlDom> entries = xml.tags("entry");
		for (XmlDom entry : entries) {
			PlaceData data = parsePlaceData(entry, mServiceType);
			if (data != null) {
				data.setDistance(distance);
				mPlaceArray.add(data);
			}
		}
		
		
        if (mPlaceArray.size() == totalEntry) {
            storeServiceData();
       }
	}

	/**
	 * Stores the places found so far, around the request's point, into the model provider.
	 */
	private static void storeServiceData() {
		//	Once every entry has been parsed, store the array into the model provider.
		ServiceData serviceData = new ServiceData();
		serviceData.setLatitude(mLatitude);
		serviceData.setLongitude(mLongitude);
		serviceData.setArray(mPlaceArray);
		serviceData.setDate(new Date());
		ModelProvider.getSingleton().setServiceData(mServiceType.getServiceId(), serviceData);
	}
}
