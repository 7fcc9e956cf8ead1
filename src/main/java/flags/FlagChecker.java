package flags;

import runtime.RuntimeConfig;

public class FlagChecker {
    /**
     * The session asks for the page to be rendered.
     */
    public static boolean isFlagSet(RuntimeConfig config) {
        return config.isRenderable();
    }
}
