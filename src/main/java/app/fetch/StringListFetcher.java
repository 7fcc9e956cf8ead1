/*
 * Contract for fetching a list of strings from a URL, given a parameter string and a cache expiry.
 */
package app.fetch;

import java.util.List;

public interface StringListFetcher {
    List<String> fetchStringList(String url, String paramString, long cacheExpiry);
}
