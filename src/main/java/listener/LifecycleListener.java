package listener;

public interface LifecycleListener {

    void onShowLoading();

    void onHideLoading();
}
