package plugin;

/**
 * Type and version of the component that owns a PaymentCore.
 */
public abstract class Environment {
    public abstract String getType();

    public abstract String getVersion();

    public String getEnvName() {
        return "Android";
    }
}
