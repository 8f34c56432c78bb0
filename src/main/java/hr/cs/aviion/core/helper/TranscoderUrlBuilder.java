/*
 * Builds image transcoder URLs by filling a pattern string resource with the configured transcoder
 * base URL, the URL-encoded path and, optionally, a width and height. One instance is cached.
 * While the configured base URL is still null, getInstance rebuilds it on each call, so a setting
 * that arrives later is picked up.
 */
package hr.cs.aviion.core.helper;

import android.content.Context;

import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.resources.StringRes;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;

public final class TranscoderUrlBuilder {
    private static TranscoderUrlBuilder instance;
    private final String transcoderUrl;
    private final String urlPattern;

    private TranscoderUrlBuilder(Context context) {
        transcoderUrl = AppConfig.getString(context.getString(StringRes.setting_image_transcoder_url), (String) null);
        urlPattern = context.getString(StringRes.urlTranscoderPattern);
    }

    public static TranscoderUrlBuilder getInstance(Context context) {
        if (instance == null || instance.transcoderUrl == null) {
            instance = new TranscoderUrlBuilder(context);
        }
        return instance;
    }

    public String buildUrl(String path) {
        String transcoderUrl = path;
        try {
            // The base URL fills placeholder index 0 and the encoded path index 1. A null path
            // makes URLEncoder throw NullPointerException, which yields an empty string.
            transcoderUrl = MessageFormat.format(urlPattern, this.transcoderUrl,
                    URLEncoder.encode(path, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // the path is returned unchanged
        } catch (NullPointerException e) {
            transcoderUrl = "";
        }
        return transcoderUrl;
    }

    public String buildUrl(String path, int width) {
        String transcoderUrl = path;
        try {
            // Integer.toString keeps the number as plain digits; passing the int itself would let
            // MessageFormat apply locale grouping, turning 1920 into "1,920".
            transcoderUrl = MessageFormat.format(urlPattern, this.transcoderUrl,
                    URLEncoder.encode(path, "UTF-8"), Integer.toString(width));
        } catch (UnsupportedEncodingException e) {
            // the path is returned unchanged
        } catch (NullPointerException e) {
            transcoderUrl = "";
        }
        return transcoderUrl;
    }

    public String buildUrl(String path, int width, int height) {
        String transcoderUrl = path;
        try {
            // The height goes to index 3, after the width at index 2.
            transcoderUrl = MessageFormat.format(urlPattern, this.transcoderUrl,
                    URLEncoder.encode(path, "UTF-8"), Integer.toString(width), Integer.toString(height));
        } catch (UnsupportedEncodingException e) {
            // the path is returned unchanged
        } catch (NullPointerException e) {
            transcoderUrl = "";
        }
        return transcoderUrl;
    }
}
