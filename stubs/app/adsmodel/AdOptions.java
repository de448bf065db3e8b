// Stand-in for the mobile ads SDK's start-up options: AdsBridge and InitializeTask hand
// getData() to the start-up (tc0).
package app.adsmodel;

public class AdOptions {

    private final Object data;

    public AdOptions(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
