package render;

import launch.RenderOptions;

/**
 * Builds the options from the request's config and leaves the view to the subclass.
 */
public abstract class BaseRenderer implements Renderer {
    @Override
    public RenderOptions prepare(RenderRequest request) {
        return RenderOptions.fromBundle(request.config.getParams());
    }

    @Override
    public Object render(RenderRequest request, RenderOptions options) {
        return createView(request, options);
    }

    public abstract Object createView(RenderRequest request, RenderOptions options);
}
