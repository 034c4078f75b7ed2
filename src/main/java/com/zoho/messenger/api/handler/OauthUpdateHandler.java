package com.zoho.messenger.api.handler;

import com.zoho.wms.common.pex.credentials.OauthToken;

/**
 * Asked for a new OAuth token when the current one is about to expire.
 */
public interface OauthUpdateHandler {

	public void fetchToken(OauthTokenListener listener);

	public interface OauthTokenListener {
		public void onTokenGot(String token, OauthToken oauthToken);
	}
}
