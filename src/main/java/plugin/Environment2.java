package plugin;

/**
 * Type and version of the component that owns a PaymentCore.
 */
public abstract class Environment2 {
    public abstract String getType();

    public abstract String getVersion();

    public String getEnvName() {
        return "Android";
    }
}
