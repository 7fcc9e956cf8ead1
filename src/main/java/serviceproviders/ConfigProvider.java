package serviceproviders;

/**
 * Default provider registered under the SessionProvider key.
 */
public class ConfigProvider implements SessionProvider {
}
