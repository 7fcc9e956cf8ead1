package host;

public interface PluginRegistry {
    // Class<?> because a page may register itself under a key it does not implement.
    void setProvider(Class<?> type, Object provider);
}
