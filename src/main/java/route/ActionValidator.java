package route;

import b2.RenviLin;

/**
 * Extending RenviLin lets implementations be stored and fetched through ProviderRegistry.
 */
public interface ActionValidator extends RenviLin {
    boolean isAllowed(String source, String target);
}
