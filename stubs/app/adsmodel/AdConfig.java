// Stand-in for the mobile ads SDK's request configuration that AdsBridge.initialize hands to the
// start-up (tc0); the callers read nothing from it.
package app.adsmodel;

public class AdConfig {
}
