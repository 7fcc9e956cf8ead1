/*
 * Base for bus subscribers: subclasses list action names and handle messages, while the
 * overridable defaults steer how BusManager registers, dispatches and removes them.
 */
package app.bus;

public abstract class BusAction {

    public void onRegistered() {

    }

    public abstract String[] getActionNames();

    public abstract BusMessage handle(WeakContextHolder context, BusMessage message);

    public boolean isExclusive() {
        return false;
    }

    /**
     * 相同 group 名对象的 handle 只会回调一次
     */
    public String getGroup() {
        return null;
    }

    public boolean isRemovable() {
        return false;
    }
    public String getFilterName() {
        return null;
    }
}
