/*
 * Adds DRMToday headers to outgoing requests whose host is drmtoday.com or one of its subdomains.
 * The constructor registers this object with the player controller as a request modifier, and
 * release removes it again. The configuration is kept only when it is a DrmTodayConfiguration.
 * Otherwise the constructor logs an error, stores null and does not register. The session
 * callbacks return null or do nothing.
 */
package com.branovex.android.player;

import android.os.Looper;

import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.drm.DrmTodayHelper;
import com.branovex.android.drm.DrmTodayConfiguration;
import com.branovex.android.network.DataRequest;
import com.branovex.android.network.RequestModifier;
import com.branovex.utils.Logger;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.ExoMediaCrypto;

import java.util.Locale;

class ClearkeySessionManager implements DrmSessionManager, RequestModifier {

  private final PlayerController controller;
  private final DrmTodayConfiguration drmTodayConfig;

  public ClearkeySessionManager(PlayerController controller, DrmConfiguration drmConfig) {
    this.controller = controller;
    if (drmConfig instanceof DrmTodayConfiguration) {
      drmTodayConfig = (DrmTodayConfiguration) drmConfig;
      // Registration comes after the configuration is stored, so any later call to modify already
      // finds it set.
      controller.addRequestModifier(this);
    } else {
      Logger.e("ClearkeySessionManager", "Initializing ClearkeySessionManager with non-DrmTodayConfiguration: " + drmConfig);
      drmTodayConfig = null;
    }
  }

  @Override
  public DrmSession acquireSession(Looper playbackLooper, com.google.android.exoplayer2.drm.DrmSessionEventListener.EventDispatcher eventDispatcher, com.google.android.exoplayer2.Format format) {
    return null;
  }

  @Override
  public Class<? extends ExoMediaCrypto> getExoMediaCryptoType(com.google.android.exoplayer2.Format format) {
    return null;
  }

  @Override
  public void prepare() {

  }

  @Override
  public DataRequest modify(DataRequest request) {
    // The host is lowercased with a fixed locale, so the check ignores case and does not depend on
    // the device language. For example, License.DRMtoday.com becomes license.drmtoday.com and then
    // passes the suffix test.
    String authority = request.getUri().getAuthority().toLowerCase(Locale.US);
    // Matching the exact host, or a suffix that starts with a dot, accepts subdomains. It rejects
    // hosts that only end in the same letters, such as notdrmtoday.com.
    if (authority.equals("drmtoday.com") || authority.endsWith(".drmtoday.com")) {
      Logger.info("ClearkeySessionManager", "Adding DRMToday properties to request");
      // The headers are added in place to the request's own header collection.
      DrmTodayHelper.addHeaders(drmTodayConfig, request.headers);
    }
    // The same request object is returned whether or not headers were added.
    return request;
  }

  @Override
  public void release() {
    controller.removeRequestModifier(this);
  }
}
