/*
 * Extends WebProvider with one method that builds a Renderer from a RenderRequest.
 */
package app.webbridge;

import provider.WebProvider;
import render.RenderRequest;
import render.Renderer;

public interface RenderFactory extends WebProvider {

    Renderer createRenderer(final RenderRequest request);

}
