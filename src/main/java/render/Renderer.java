/*
 * Rendering takes two steps: prepare builds the options from a request, and render then receives
 * them.
 */
package render;

import launch.RenderOptions;

public interface Renderer {
    RenderOptions prepare(RenderRequest request);

    Object render(RenderRequest request, RenderOptions options);
}
