/*
 * Links ContactSyncManager to the cloud SSO login that initAndLogin starts. When contacts are
 * loaded, it asks the manager for a token for the given email. When the email and token arrive, it
 * calls the SSO login with them. The listener given at construction then receives the auth result,
 * so that listener decides whether syncing and the token time get updated.
 */
package com.melteza.cloud;

import com.chinamobile.mcloud.api.McloudSdk;
import com.chinamobile.mcloud.api.auth.McloudAuthListener;
import com.melteza.contacts.listener.WebLoadAdapter;
import com.melteza.contacts.sync.ContactSyncManager;

final class SsoLoginCallback extends WebLoadAdapter {
  final CloudManager owner;
  private final McloudAuthListener listener;

  SsoLoginCallback(CloudManager cloudManager, McloudAuthListener listener) {
    owner = cloudManager;
    this.listener = listener;
  }

  @Override
  public final void onContactsLoaded(ContactSyncManager contactSyncManager, String email) {
    contactSyncManager.requestToken(email);
  }


  @Override
  public final void onMessage(String email, String token) {
    McloudAuthListener authListener = listener;
    McloudSdk.getInstance().mCloudAuthApi()
        .mcloudSsoLogin(owner, authListener, email, token, "YOUR_APP_SECRET", null, "409", "53", "1.0", "10200101", null)
        .exec();
  }
}
