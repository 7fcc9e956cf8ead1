package provider;

/**
 * Marks a type that can be stored in and fetched from ProviderRegistry.
 */
public interface Provider {
}
