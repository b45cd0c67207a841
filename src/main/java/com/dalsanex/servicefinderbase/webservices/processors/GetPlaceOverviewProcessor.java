/*
 * Downloads one place's overview page and replaces that place's opening times with the sessions it
 * lists. On status 200, start looks up the PlaceData in ModelProvider by service id and place id,
 * then passes the page text and the place to parseOverview. Sessions marked "additional" are read
 * per dated day and all others per weekday; rows whose date has passed are skipped. The PlaceData
 * is changed in place, so callers read the new times through ModelProvider. The returned bundle
 * carries only the status and response codes.
 */
package com.dalsanex.servicefinderbase.webservices.processors;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.androidquery.util.XmlDom;
import com.dalsanex.servicefinderbase.dataprovider.ModelProvider;
import com.dalsanex.servicefinderbase.utilities.TimeUtils;
import com.dalsanex.servicefinderbase.webservices.OverViewRequestParams;
import com.dalsanex.servicefinderbase.webservices.SFWebServiceHelper;
import com.dalsanex.servicefinderbase.webservices.model.OpeningTime;
import com.dalsanex.servicefinderbase.webservices.model.PlaceData;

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

public class GetPlaceOverviewProcessor extends WebRequestProcessor {

	public static Bundle start(Context context, OverViewRequestParams suppliedParams) throws ClientProtocolException, URISyntaxException, IOException, SAXException{
        Bundle resultData = new Bundle();
		
        String url = suppliedParams.getOverviewUrl();
		
        HttpResponse response = WebRequestProcessor.makeGetRequest(url);
		HttpEntity responseEntity = response.getEntity();
        StatusLine responseStatus = response.getStatusLine();
        int statusCode = responseStatus != null ? responseStatus.getStatusCode() : -1;  	//	status code
        
        int responseCode = SFWebServiceHelper.SF_RESPONSE_ERROR;
        if (statusCode == 200) {
            String responseString = EntityUtils.toString(responseEntity, "UTF-8");
            // Success is set before parsing. If parsing throws, the exception leaves start and no
            // bundle is returned.
            responseCode = SFWebServiceHelper.SF_RESPONSE_SUCCESS;
            // The place must already be held by ModelProvider. A null lookup result would make
            // parseOverview throw NullPointerException when it sets the opening times.
            PlaceData placeData = ModelProvider.getSingleton().getPlaceData(suppliedParams.getServiceType().getServiceId(), suppliedParams.getPlaceId());
            GetPlaceOverviewProcessor.parseOverview(responseString, placeData);
       }
        resultData.putInt(SFWebServiceHelper.RECEIVER_EXTRA_STATUS_CODE, statusCode);
        resultData.putInt(SFWebServiceHelper.RECEIVER_EXTRA_RESPONSE_CODE, responseCode);
        return resultData;
	}

	private static void parseOverview(String xmlString, PlaceData placeData) throws SAXException, ClientProtocolException, URISyntaxException, IOException {
		XmlDom xml = new XmlDom(xmlString);
		
		ArrayList<OpeningTime> openingTimes = new ArrayList<OpeningTime>();
		
		/**
		 * Parse the Opening Times for the Placedata
		 */
		XmlDom timeSessionTypeNode = xml.tag("s:timesSessionTypes");
		// An overview without opening times gives an empty list.
		List<XmlDom> timeSessions = timeSessionTypeNode != null ? timeSessionTypeNode.tags("s:timesSessionType") : new ArrayList<XmlDom>();
		
		for (XmlDom timeSessionNode : timeSessions) {
			String timeSessionType = timeSessionNode.attr("sessionType");
			
			OpeningTime.OTType sessionType;
			// Additional sessions are keyed by date rather than weekday, so their rows get a date
			// and no day.
			if (timeSessionType.equals("additional")) {
				sessionType = OpeningTime.OTType.TYPE_ADDITIONAL;
				
				List<XmlDom> additionalDays = timeSessionNode.tags("s:additionalDay");
				for (XmlDom additionalDay : additionalDays) {
					OpeningTime openingTime = new OpeningTime();
					
					XmlDom dateDom = additionalDay.tag("s:date");
					if (dateDom != null) {
						String date = dateDom.text();
						// The date text is parsed with TimeUtils.DATE_FORMAT. Rows that
						// TimeUtils.isPast reports as past are left out before any other field is
						// read.
						Date sessionDate = TimeUtils.toDate(date, TimeUtils.DATE_FORMAT);
						if(TimeUtils.isPast(sessionDate)){
							Log.i("Date","Its Past just delete it");
							continue;
						}
						openingTime.setDate(date);
					}
					
					XmlDom timesSessionDom = additionalDay.tag("s:timesSession");
					if (timesSessionDom != null) {
						String timesSession = timesSessionDom.text();
						openingTime.setTimesSession(timesSession);
					}
					
					XmlDom fromTimeDom = additionalDay.tag("s:fromTime");
					if (fromTimeDom != null) {
						String fromTime = fromTimeDom.text();
						openingTime.setFromTime(fromTime);
					}
					
					XmlDom toTimeDom = additionalDay.tag("s:toTime");
					if (toTimeDom != null) {
						String toTime = toTimeDom.text();
						openingTime.setToTime(toTime);
					}
					openingTime.setType(sessionType);
					openingTimes.add(openingTime);
				}
			} else {
				// Unrecognised session names still produce rows, typed TYPE_UNKNOWN.
				if (timeSessionType.equals("general")) sessionType = OpeningTime.OTType.TYPE_GENERAL;
				else if (timeSessionType.equals("surgery")) sessionType = OpeningTime.OTType.TYPE_SURGERY;
				else if (timeSessionType.equals("reception")) sessionType = OpeningTime.OTType.TYPE_RECEPTION;
				else sessionType = OpeningTime.OTType.TYPE_UNKNOWN;
				
				List<XmlDom> dayOfWeeks = timeSessionNode.tags("s:dayOfWeek");
				for (XmlDom dayOfWeek : dayOfWeeks) {
					OpeningTime openingTime = new OpeningTime();
					
					XmlDom dayNameDom = dayOfWeek.tag("s:dayName");
					if (dayNameDom != null) {
						String dayName = dayNameDom.text();
						openingTime.setDay(dayName);
					}
					
					XmlDom fromTimeDom = dayOfWeek.tag("s:fromTime");
					if (fromTimeDom != null) {
						String fromTime = fromTimeDom.text();
						openingTime.setFromTime(fromTime);
					}
					
					XmlDom toTimeDom = dayOfWeek.tag("s:toTime");
					if (toTimeDom != null) {
						String toTime = toTimeDom.text();
						openingTime.setToTime(toTime);
					}
					
					// Weekday rows may also carry a date. If that date is past, the row is dropped
					// along with the day and times already set on it.
					XmlDom dateDom = dayOfWeek.tag("s:date");
					if (dateDom != null) {
						String date = dateDom.text();
						Date sessionDate = TimeUtils.toDate(date, TimeUtils.DATE_FORMAT);
						if(TimeUtils.isPast(sessionDate)){
							Log.i("Date","Its Past just delete it");
							continue;
						}
						openingTime.setDate(date);
					}
					
					XmlDom timesSessionDom = dayOfWeek.tag("s:timesSession");
					if (timesSessionDom != null) {
						String timesSession = timesSessionDom.text();
						openingTime.setTimesSession(timesSession);
					}
					
					// Every row in this branch shares the type of its parent session node.
					openingTime.setType(sessionType);
					openingTimes.add(openingTime);
				}
			}
		}
		// Existing opening times are replaced, not merged.
		placeData.setOpeningTimes(openingTimes);
	}
}
