package serviceproviders;

import provider.WebProvider;

/**
 * Marks the session provider.
 */
public interface SessionProvider extends WebProvider {
}
