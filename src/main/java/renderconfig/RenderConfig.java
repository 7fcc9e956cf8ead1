package renderconfig;

/**
 * Whether the cashier renders its page (true) or redirects (false).
 */
public class RenderConfig {
    public boolean shouldRender;
}
