// Stand-in for the Mobile Ads SDK's banner listener (obfuscated name kept as the caller overrides
// it).
package v4;

/** The placeholder banner reports its load through l(). */
public abstract class AdListener {
    public void l() {
    }
}
