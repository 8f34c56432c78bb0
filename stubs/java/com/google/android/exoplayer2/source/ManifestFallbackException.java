// Stand-in for the 2.11-based player's source.ManifestFallbackException (not in 2.14.2): a manifest load failed for a reason, with the manifest url to fall back from.
package com.google.android.exoplayer2.source;

import java.io.IOException;

public class ManifestFallbackException extends IOException {

    /** Why the manifest could not be used. */
    public enum Reason { Parsing, Restarting }

    /** The reason. */
    public final Reason reason;
    /** The url of the manifest that failed. */
    public final String manifestUrl;

    public ManifestFallbackException(Reason reason, String manifestUrl, Throwable cause) {
        super("Manifest failed (" + reason + "): " + manifestUrl, cause);
        this.reason = reason;
        this.manifestUrl = manifestUrl;
    }
}
