/*
 * Checks FieldDescriptor and its builder: a descriptor without properties equals one from of()
 * with the same name, a property is found by its annotation type, and equality takes the
 * properties into account. A descriptor already built keeps its properties when another ProtoField
 * is added to the builder later.
 */
package app.encoding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import app.protobuf.ProtoField;
import app.telemetry.ClientEvent;

import org.junit.Test;

public class FieldDescriptorTest {

    @Test
    public void propertiesAreKeptByTypeAndCopiedOnBuild() throws Exception {
        ProtoField label = ClientEvent.class.getMethod("getLabel").getAnnotation(ProtoField.class);
        ProtoField events = ClientEvent.class.getMethod("getEvents").getAnnotation(ProtoField.class);

        FieldDescriptor.Builder builder = FieldDescriptor.builder("label");
        assertEquals(FieldDescriptor.of("label"), builder.build());

        FieldDescriptor described = builder.addProperty(label).build();
        // Another ProtoField added after the build changes only later builds, which the inequality
        // below shows.
        builder.addProperty(events);

        assertSame(label, described.getProperty(ProtoField.class));
        // getLabel carries tag 4, the same tag ClientEventTest reads the label under.
        assertEquals(4, described.getProperty(ProtoField.class).tag());
        assertNull(FieldDescriptor.of("label").getProperty(ProtoField.class));
        assertNotEquals(described, builder.build());
        assertEquals(described, FieldDescriptor.builder("label").addProperty(label).build());
    }
}
