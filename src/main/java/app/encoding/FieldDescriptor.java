package app.encoding;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Describes a named field together with the annotations attached to it.
 */
public final class FieldDescriptor {

  /**
   * Part of equality and hashing, together with the property map.
   */
  private final String name;

  /**
   * Keyed by annotation type, so at most one annotation per type is kept.
   */
  private final Map<Class<?>, Object> properties;

  /**
   * Describes a field with the given {@code name}.
   */
  public static Builder builder(String name) {
    return new Builder(name);
  }

  /**
   * Creates a descriptor with no properties. It equals a builder-built descriptor of the same name
   * that had no properties added.
   */
  public static FieldDescriptor of(String name) {
    return new FieldDescriptor(name, Collections.emptyMap());
  }

  private FieldDescriptor(String name, Map<Class<?>, Object> properties) {
    this.name = name;
    this.properties = properties;
  }

  /**
   * Name of the described field.
   */
  public String getName() {
    return name;
  }

  /**
   * Returns a property of the given type. These properties are used to further annotate the
   * field.
   */
  public <T extends Annotation> T getProperty(Class<T> type) {
    // The cast holds because addProperty stores each annotation under its own annotationType.
    // Returns null when no annotation of that type was added.
    return (T) properties.get(type);
  }

  @Override
  public String toString() {
    // Lists only the annotation values; their type keys are left out.
    return "FieldDescriptor{"
        + "name=" + name
        + ", properties=" + properties.values()
        + '}';
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof FieldDescriptor)) {
      return false;
    }
    FieldDescriptor other = (FieldDescriptor) o;
    return name.equals(other.name) && properties.equals(other.properties);
  }

  @Override
  public int hashCode() {
    return name.hashCode() * 31 + properties.hashCode();
  }

  /**
   * Builds a {@link FieldDescriptor}.
   */
  public static final class Builder {

    private final String name;

    private Map<Class<?>, Object> properties = null;

    Builder(String name) {
      this.name = name;
    }

    public FieldDescriptor build() {
      // Copies the map, so properties added to this builder later do not change descriptors
      // already built.
      return new FieldDescriptor(
          name,
          properties == null
              ? Collections.emptyMap()
              : Collections.unmodifiableMap(new HashMap<>(properties)));
    }

    /**
     * Attaches an annotation to the described field in order to further describe it.
     */
    public <T extends Annotation> Builder addProperty(T annotation) {
      if (properties == null) {
        properties = new HashMap<>();
      }
      // A second annotation of the same type replaces the first.
      properties.put(annotation.annotationType(), annotation);
      return this;
    }
  }
}
