/*
 * Hands out Retrofit service proxies for login, registration, pack password checks and competition
 * score submission. Each getter creates a fresh proxy from the one Retrofit instance held by
 * APIClient, so all services share its base URL and Gson converter. The BASE_URL passed in does
 * not change that instance once it is built.
 */
package com.galreria.juicygems;

import com.galreria.juicygems.screen.SendCompetitionDetails;

public class APIUtils {

    public static final String BASE_URL = "https://backend.studio.example/api/v1/";
    private APIUtils() {}

    public static LoginAPIInterface getLoginAPIService() {
        return APIClient.getRetrofitInstance(BASE_URL).create(LoginAPIInterface.class);
    }

    public static RegistrationAPIInterface getRegistrationAPIService() {
        return APIClient.getRetrofitInstance(BASE_URL).create(RegistrationAPIInterface.class);
    }

    public static PackPasswordInterface getPackPasswordCheckService() {
        return APIClient.getRetrofitInstance(BASE_URL).create(PackPasswordInterface.class);
    }

    public static SendCompetitionDetails getSendCompetitionDetailsService() {
        return APIClient.getRetrofitInstance(BASE_URL).create(SendCompetitionDetails.class);
    }}
