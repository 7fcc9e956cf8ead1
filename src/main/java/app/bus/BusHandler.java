package app.bus;

/**
 * Native handler of the page's loading messages (showLoading, dismissLoading), named by getName().
 */
public abstract class BusHandler extends BusAction {

    public abstract String getName();

    public abstract BusMessage onMessage(WeakContextHolder context, BusMessage message);

    @Override
    public String[] getActionNames() {
        return new String[]{"showLoading", "dismissLoading"};
    }

    @Override
    public String getFilterName() {
        return getName();
    }

    @Override
    public BusMessage handle(WeakContextHolder context, BusMessage message) {
        return onMessage(context, message);
    }
}
