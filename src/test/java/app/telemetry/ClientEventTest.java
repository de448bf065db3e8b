/*
 * Serializes a ClientEvent and parses the bytes with protobuf's UnknownFieldSet, which reads any
 * message by tag and wire type without its schema. This checks the tag each field is written
 * under: the window under tag 1 with start and end under 1 and 2, the batches under 2 and the
 * label under 4. Fields left at their default are omitted, while an all-default element of a
 * repeated message field still appears.
 */
package app.telemetry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.protobuf.ByteString;
import com.google.protobuf.UnknownFieldSet;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ClientEventTest {

    @Test
    public void toByteArrayWritesEveryFieldUnderItsTag() throws Exception {
        ClientEvent event = ClientEvent.newBuilder()
                .setClientInfo(Window.newBuilder().setEndMs(900L).setStartMs(300L).build())
                .addEvent(EventBatch.newBuilder().setLogSource("calendar").setEvents(Arrays.asList(
                        DroppedEvent.newBuilder().setEventTimeMs(1234567890123L)
                                .setReason(DroppedEvent.DropReason.CACHE_FULL).build(),
                        DroppedEvent.newBuilder().build())).build())
                .addEvent(EventBatch.newBuilder().setEvents(Arrays.asList(DroppedEvent.newBuilder()
                        .setReason(DroppedEvent.DropReason.SERVER_ERROR).build())).build())
                .setLabel("upload")
                .build();

        UnknownFieldSet message = UnknownFieldSet.parseFrom(event.toByteArray());

        UnknownFieldSet window = nested(message, 1).get(0);
        assertEquals(Arrays.asList(300L), window.getField(1).getVarintList());
        assertEquals(Arrays.asList(900L), window.getField(2).getVarintList());
        assertEquals("upload", message.getField(4).getLengthDelimitedList().get(0).toStringUtf8());
        // metadata was never set, so tag 3 is absent
        assertFalse(message.hasField(3));

        List<UnknownFieldSet> batches = nested(message, 2);
        assertEquals(2, batches.size());
        assertEquals("calendar", batches.get(0).getField(1).getLengthDelimitedList().get(0).toStringUtf8());
        List<UnknownFieldSet> dropped = nested(batches.get(0), 2);
        // The time needs more than 32 bits, so this also checks it is written as a full 64-bit
        // varint.
        assertEquals(Arrays.asList(1234567890123L), dropped.get(0).getField(1).getVarintList());
        // The drop reason is written as its enum number, in a varint under tag 3.
        assertEquals(Arrays.asList(2L), dropped.get(0).getField(3).getVarintList());
        // an all-default message is still an element of the repeated field, with no bytes
        assertEquals(0, dropped.get(1).asMap().size());
        // the empty log source is left out; the reason stays under tag 3
        assertFalse(batches.get(1).hasField(1));
        assertEquals(Arrays.asList(6L), nested(batches.get(1), 2).get(0).getField(3).getVarintList());
    }

    /**
     * Each length-delimited value under the tag is parsed as its own message, one per repeated
     * element, in the order written.
     */
    private static List<UnknownFieldSet> nested(UnknownFieldSet set, int tag) throws Exception {
        List<UnknownFieldSet> messages = new java.util.ArrayList<>();
        for (ByteString bytes : set.getField(tag).getLengthDelimitedList()) {
            messages.add(UnknownFieldSet.parseFrom(bytes));
        }
        return messages;
    }
}
