package com.branovex.android.drm;

import java.util.List;
import java.util.Map;

/**
 * The error a DRMtoday licence server reports in its response headers: the numeric response code
 * ("x-dt-resp-code") and its text ("x-dt-resp-message").
 */
class DrmTodayError {

    final int code;
    final String description;

    private DrmTodayError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    /**
     * Null when the headers carry no numeric response code. Header names are matched without
     * regard to case.
     */
    static DrmTodayError fromHeaders(Map<String, List<String>> headers) {
        String code = first(headers, "x-dt-resp-code");
        if (code == null) {
            return null;
        }
        try {
            return new DrmTodayError(Integer.parseInt(code.trim()), first(headers, "x-dt-resp-message"));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String first(Map<String, List<String>> headers, String name) {
        if (headers == null) {
            return null;
        }
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            if (name.equalsIgnoreCase(entry.getKey()) && entry.getValue() != null && !entry.getValue().isEmpty()) {
                return entry.getValue().get(0);
            }
        }
        return null;
    }
}
