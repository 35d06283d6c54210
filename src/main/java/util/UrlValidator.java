/*
 * Accepts only well-formed http and https URLs with a host.
 */
package util;

import okhttp3.HttpUrl;

public final class UrlValidator {
    public static boolean isValid(String url) {
        return url != null && HttpUrl.parse(url) != null;
    }
}
