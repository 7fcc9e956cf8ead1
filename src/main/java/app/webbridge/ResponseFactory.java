package app.webbridge;

import provider.WebProvider;
import render.RenderRequest;
import render.Renderer;

/**
 * Provider that builds a Renderer for each RenderRequest it is given.
 */
public interface ResponseFactory extends WebProvider {

    Renderer createResponse(final RenderRequest request);

}
