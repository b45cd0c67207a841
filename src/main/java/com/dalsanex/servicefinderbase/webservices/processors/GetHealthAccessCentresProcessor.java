/*
 * Fetches a fixed list of practice pages and turns each whole page into one place. It follows
 * "next" links page by page and stores the gathered places in ModelProvider under the request's
 * service id. start resets the static service type and place list, and parseOrganisation reads
 * them, so start must run first. Because the state is static, overlapping runs would share one
 * list.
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

public class GetHealthAccessCentresProcessor extends WebRequestProcessor {
	/**
	 * Static state shared by start and every recursive parseOrganisation call; start replaces the
	 * list on each run.
	 */
	private static ServiceType mServiceType;
	private static List<PlaceData> mPlaceArray;
	private static double mLatitude;
	private static double mLongitude;
	
	/**
	 * Pages fetched by start in this order. Each yields at most one place, plus the places of any
	 * pages chained from it.
	 */
	private static String[] mURLList = new String[] {
		"http://v1.syndication.nhschoices.nhs.uk/organisations/gppractices/16223.xml?apikey=YOUR_API_KEY",
		"http://v1.syndication.nhschoices.nhs.uk/organisations/gppractices/44603.xml?apikey=YOUR_API_KEY"
	};
	
	public static Bundle start(Context context, RequestParameters requestParams) throws ClientProtocolException, URISyntaxException, IOException, SAXException{
        Bundle resultData = new Bundle();
		mServiceType = requestParams.getServiceType();
		mPlaceArray = new ArrayList<PlaceData>();

		// Each pass writes the same two bundle keys, so the returned codes are those of the last
		// URL. A URL that fails is passed over without stopping the loop.
		for (int i = 0; i < mURLList.length; i++) {
	        String url = mURLList[i];
	        HttpResponse response = WebRequestProcessor.makeGetRequest(url);
			HttpEntity responseEntity = response.getEntity();
	        StatusLine responseStatus = response.getStatusLine();
	        int statusCode = responseStatus != null ? responseStatus.getStatusCode() : -1;  	//	status code
	        
	        int responseCode = SFWebServiceHelper.SF_RESPONSE_ERROR;
	        if (statusCode == 200) {
	            String responseString = EntityUtils.toString(responseEntity, "UTF-8");
	            // Parsing stores the whole list gathered so far, so after the second URL the
	            // stored data holds the places from both pages.
	            GetHealthAccessCentresProcessor.parseOrganisation(responseString);
	            responseCode = SFWebServiceHelper.SF_RESPONSE_SUCCESS;
	        }
	        resultData.putInt(SFWebServiceHelper.RECEIVER_EXTRA_STATUS_CODE, statusCode);
	        resultData.putInt(SFWebServiceHelper.RECEIVER_EXTRA_RESPONSE_CODE, responseCode);
		}
        return resultData;
	}

	public static void parseOrganisation(String xmlString) throws SAXException, ClientProtocolException, URISyntaxException, IOException {
		XmlDom xml = new XmlDom(xmlString);

		// The whole document is parsed as a single place rather than as a list of entries. A null
		// result adds nothing.
		PlaceData data = parsePlaceData(xml, mServiceType);
		if (data != null) {
			mPlaceArray.add(data);
		}
		
		boolean bMoreData = false;
		List<XmlDom> links = xml.tags("link");
		for (XmlDom xmldom : links) {
			if (xmldom.attr("rel").equals("next")) {
				String nextLink = xmldom.attr("href");
				
				//	Need to add .xml in to the link 
				String location = "location";
				// Puts ".xml" right after the first "location" in the href, so "…/location?a=1"
				// becomes "…/location.xml?a=1". If "location" is absent, indexOf gives -1 and the
				// insert lands at index 7.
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
						bMoreData = true;
			            String responseString = EntityUtils.toString(responseEntity, "UTF-8");
			            // The deeper page adds its place and may store the list. This page then
			            // skips storing because bMoreData is already set.
			            parseOrganisation(responseString);
			        }
				}
			}
		}

		// Only the last page read of a chain stores, because pages whose next page was read set
		// bMoreData. If a next page is not 200, the page before it stores.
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
