// Stand-in for the IMA DAI SDK (com.google.ads.interactivemedia.v3, not served): no ad service exists here; a live or VOD stream request with its format.
package com.google.ads.interactivemedia.v3.api;

public final class StreamRequest {

    public enum StreamFormat {
        DASH,
        HLS
    }

    private final String assetKey;
    private final String contentSourceId;
    private final String videoId;
    private final String apiKey;
    private StreamFormat format = StreamFormat.HLS;

    StreamRequest(String assetKey, String contentSourceId, String videoId, String apiKey) {
        this.assetKey = assetKey;
        this.contentSourceId = contentSourceId;
        this.videoId = videoId;
        this.apiKey = apiKey;
    }

    public void setFormat(StreamFormat format) {
        this.format = format;
    }

    public StreamFormat getFormat() {
        return format;
    }

    @Override
    public String toString() {
        return assetKey != null ? "live stream " + assetKey : "VOD stream " + contentSourceId + "/" + videoId;
    }
}
