package com.dalsanex.servicefinderbase.dataprovider;

import com.dalsanex.servicefinderbase.webservices.model.PlaceData;
import com.dalsanex.servicefinderbase.webservices.model.ServiceData;

import java.util.HashMap;

/**
 * In-memory store of service data keyed by id, held in one instance created when the class loads.
 * Nothing is persisted, so the data is lost when the process ends.
 */
public class ModelProvider {

	private static ModelProvider sSelf = new ModelProvider();
	private HashMap<String, ServiceData> services;

	private ModelProvider() {
	}

	public final static ModelProvider getSingleton() {
		return sSelf;
	}

	public void setServiceData(String id, ServiceData servicedata) {
		if (services == null) {
			services = new HashMap<>();
		}
		services.put(id, servicedata);

	}

	public ServiceData getServiceData(String id) {
		if (services == null) {
			services = new HashMap<>();
		}
		return services.get(id);
	}

	/**
	 * Returns null when nothing has been stored yet for the service or when no place id matches.
	 * Place ids are compared ignoring case, and the first match wins.
	 */
	public PlaceData getPlaceData(String idService, String idPlace){
        PlaceData placeData = null;
        if (services != null && services.get(idService) != null) {
            ServiceData serviceData = services.get(idService);
            for(PlaceData nextPlaceData: serviceData.getArray()){
                if(nextPlaceData.getId().equalsIgnoreCase(idPlace)){
                    placeData = nextPlaceData;
                    break;
                }
            }
        }
        return placeData;
    }
}
