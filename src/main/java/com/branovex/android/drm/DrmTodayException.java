/*
 * Builds licence-server errors that carry a numeric error code, the HTTP status, an error
 * description from the response headers and any server detail messages. fromResponse picks the
 * code first from a header error, then from the HTTP status, and last from an errorMessage
 * attribute in an XML response body. toString appends the description and the server messages to
 * the base text.
 */
package com.branovex.android.drm;

import com.branovex.utils.Logger;
import com.branovex.utils.StringUtil;

import org.w3c.dom.Document;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

public class DrmTodayException extends Exception {
    /**
     * Set by fromResponse or by the caller; fromResponse leaves it 0 when no known case matches.
     */
    private int errorCode;
    private int statusCode;
    private String serverMessage;
    private String detail;

    public DrmTodayException(String detailMessage, int error) {
        super(detailMessage);
        this.errorCode = error;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * The HTTP status of the licence response this error was made from, or 0.
     */
    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public String toString() {
        String message = super.toString();
        if (detail != null) {
            message += ": " + detail;
        }
        if (serverMessage != null) {
            message += ": " + serverMessage;
        }
        return message;
    }

    public static DrmTodayException fromResponse(int status, String responseBody, Map<String, List<String>> headers, Throwable cause) {
        String errorMessage = "Unknown error";
        int errorCode = 0;

        DrmTodayError error = DrmTodayError.fromHeaders(headers);

        // A header error code 40001 takes precedence over any status: for example, status 403 with
        // that header gives code 8 and the status branches below are skipped.
        if (error != null && error.code == 40001) {
            errorCode = 8;
            errorMessage = "Device Certificate Revocation";
        }

        if (errorCode == 0) {
            if (status == 204) {
                errorMessage = "The requested content could not be found";
                errorCode = 3;
            } else if (status == 412) {
                errorMessage = "The request was invalid";
                errorCode = 1;
                // The code stays 1; only the message is narrowed when the body names a missing
                // merchant.
                if (responseBody != null && (responseBody.contains("Merchant not found") || responseBody.contains("Could not find merchant"))) {
                    errorMessage = "Merchant not found";
                }
            } else if (status == 403) {
                errorMessage = "The license request could not be authorized";
                errorCode = 2;
                // A 403 whose body mentions concurrent streams becomes code 6 instead of 2.
                if (responseBody != null && responseBody.contains("Too many concurrent streams")) {
                    errorCode = 6;
                    errorMessage = "Too many concurrent sessions";
                }

            } else if (status == 404) {
                errorMessage = "License Key not found";
                errorCode = 3;
            } else if (responseBody != null) {
                try {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    try {
                        // Refuse DOCTYPE declarations so that no external entities are resolved
                        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                    } catch (ParserConfigurationException ignored) {
                        // The parser does not support this feature
                    }
                    DocumentBuilder newDocumentBuilder = factory.newDocumentBuilder();

                    InputStream responseStream = new ByteArrayInputStream(responseBody.getBytes(Charset.forName("UTF-8")));
                    Document response = newDocumentBuilder.parse(responseStream);
                    errorMessage = response.getDocumentElement().getAttribute("errorMessage");
                    if (errorMessage.startsWith("Missing assetIds")) {
                        errorCode = 3;
                    }
                } catch (Exception e) {
                    // A parse failure is only logged, which leaves "Unknown error" and code 0.
                    Logger.logThrowable("DrmTodayException", "Unable to parse error response: " + responseBody, e);
                }
            }
        }

        // The lookup uses the exact key "x-dt-error-message", and several values are joined with
        // "; " into the server message.
        List<String> detailMessages = headers != null ? headers.get("x-dt-error-message") : null;
        String detailMessage = null;
        if (detailMessages != null && detailMessages.size() > 0) {
            detailMessage = StringUtil.join(detailMessages, "; ");
        }

        // statusCode and the two texts are set on the built exception directly, since no
        // constructor takes them.
        DrmTodayException exception = new DrmTodayException(errorMessage, errorCode, cause);

        exception.serverMessage = detailMessage;
        exception.statusCode = status;
        String dt_error_description = null;
        if (error != null) {
            dt_error_description = error.description;
        }
        exception.detail = dt_error_description;
        return exception;
    }

    public DrmTodayException(String message, int errorCode, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }
}
