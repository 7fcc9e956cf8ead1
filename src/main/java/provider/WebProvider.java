package provider;

/**
 * Marks a provider of the web engine.
 */
public interface WebProvider extends Provider {
}
