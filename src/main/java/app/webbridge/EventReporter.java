/*
 * Defines one call that reports a category, an action, a numeric value and string metadata.
 */
package app.webbridge;

import java.util.Map;

import provider.WebProvider;

public interface EventReporter extends WebProvider {

    public void reportEvent(final String category,
            final String action,
            final long value,
            final Map<String, String> metaInfo);
}
