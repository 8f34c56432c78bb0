/*
 * Builds warning-level player exceptions whose custom message is "FilterException", so
 * getErrorMessage always returns that text. create maps type 0, 1 and 2 to the video, audio and
 * text unsupported codes, maps any other type to code 0, and uses reason as the message.
 */
package com.branovex.android.player.exceptions;

/**
 * Indicates an exception caused by one of the registered filters.
 */
public class FilterException extends BranovexPlayerException {

    private FilterException(int type, int errorCode, String message) {
        super(SEVERITY_WARNING, errorCode, message, null, "FilterException");
    }

    public static FilterException create(int type, int dropCount, String reason) {
        int errorCode = 0;
        switch (type) {
            case 0:
                errorCode = TYPE_VIDEO_UNSUPPORTED;
                break;
            case 1:
                errorCode = TYPE_AUDIO_UNSUPPORTED;
                break;
            case 2:
                errorCode = TYPE_TEXT_UNSUPPORTED;
                break;
        }
        return new FilterException(dropCount, errorCode, reason);
    }

}
