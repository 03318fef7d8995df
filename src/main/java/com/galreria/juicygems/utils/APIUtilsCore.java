package com.galreria.juicygems.utils;

import com.galreria.juicygems.APIClient;
import com.galreria.juicygems.screen.DeactivatePasswordInterface;
import com.galreria.juicygems.screen.SendCompetitionDetails;

/**
 * Retrofit services for the libGDX screens, from the one shared APIClient instance (same server
 * root as APIUtils on the Android side).
 */
public class APIUtilsCore {

    private static final String BASE_URL = "https://backend.studio.example/api/";

    private APIUtilsCore() {}

    public static DeactivatePasswordInterface getDeactivatePasswordInterfaceService() {
        return APIClient.getRetrofitInstance(BASE_URL).create(DeactivatePasswordInterface.class);
    }

    public static SendCompetitionDetails getSendCompetitionDetailsService() {
        return APIClient.getRetrofitInstance(BASE_URL).create(SendCompetitionDetails.class);
    }
}
