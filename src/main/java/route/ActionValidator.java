package route;

import provider.Provider;

/**
 * Extending Provider lets implementations be stored and fetched through ProviderRegistry.
 */
public interface ActionValidator extends Provider {
    boolean isAllowed(String source, String target);
}
