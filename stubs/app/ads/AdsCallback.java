// Stand-in for the mobile ads SDK's start-up listener: AdsBridge.initialize and InitializeTask
// pass it to the start-up (tc0), which calls onInitialized once start-up is done.
package app.ads;

public interface AdsCallback {
    void onInitialized();
}
