package provider;

import b2.RenviLin;

/**
 * Marks a provider of the web engine.
 */
public interface WebProvider extends RenviLin {
}
