package app.purchase.iap.core.callback;

/**
 * Gets a task's answer; for IapTask, a Boolean: whether any of its products is owned.
 */
public interface ResultCallback {

    void onResult(Object data);
}
