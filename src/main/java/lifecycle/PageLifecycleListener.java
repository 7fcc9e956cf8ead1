package lifecycle;

/**
 * Key under which a page registers for lifecycle notices.
 */
public interface PageLifecycleListener {
}
