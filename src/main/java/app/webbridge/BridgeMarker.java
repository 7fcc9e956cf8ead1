/*
 * Adds no methods to WebProvider, so implementations differ by type alone.
 */
package app.webbridge;

import provider.WebProvider;

public interface BridgeMarker extends WebProvider {
}
