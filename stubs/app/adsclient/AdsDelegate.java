// Stand-in for the mobile ads SDK's client that AdsBridge wraps: AdsBridge.getVersion answers
// its getVersion.
package app.adsclient;

public interface AdsDelegate {
    String getVersion();
}
