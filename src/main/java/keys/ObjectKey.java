package keys;

import java.security.MessageDigest;

import util.NullChecks;

import cache.CacheKey;

public final class ObjectKey implements CacheKey {
  private final Object object;

  public ObjectKey(Object object) {
    // Null is rejected here, so equals, hashCode and updateDigest can use object directly.
    this.object = NullChecks.checkNotNull(object);
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof ObjectKey) {
      ObjectKey other = (ObjectKey) o;
      return object.equals(other.object);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return object.hashCode();
  }

  @Override
  public void updateDigest(MessageDigest messageDigest) {
    // The digest comes from toString, so equal wrapped objects should also produce equal strings.
    messageDigest.update(object.toString().getBytes(CHARSET));
  }

  @Override
  public String toString() {
    return "ObjectKey{" + "object=" + object + '}';
  }
}
