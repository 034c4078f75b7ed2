package com.zoho.creator.framework.interfaces;

/**
 * Where the app keeps the signed-in user's auth token, data centre and ZUID between launches.
 */
public interface UserStorage {

    String loadAuthToken();

    void saveAuthToken(String authToken);

    void removeAuthToken();

    void saveDataCenter(String dclpfx, String dclbd, String ispfx);

    String loadDclPfx();

    String loadDclBd();

    String isPfx();

    void storeZUID(String zuid);

    String getZUID();
}
