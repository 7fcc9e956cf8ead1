package bridgeproviders;

import app.webbridge.BridgeMarker;

/**
 * Default BridgeMarker: only marks the bridge as provided.
 */
public class BridgeMarkerProvider implements BridgeMarker {
}
