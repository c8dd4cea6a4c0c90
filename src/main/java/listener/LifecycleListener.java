package listener;

public interface LifecycleListener {

    void onStart2();

    void onStop2();
}
