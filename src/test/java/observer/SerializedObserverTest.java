/*
 * Sends values to a SerializedObserver from four threads at once. It checks that the wrapped
 * Observer never runs two onNext calls at the same time and gets every value, with each thread's
 * order kept. It also checks that exactly one terminal event arrives and that calls after it are
 * dropped.
 */
package observer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import rx.Observer;

public class SerializedObserverTest {

    @Test
    public void valuesFromSeveralThreadsArriveOneAtATimeAndNothingAfterTerminal() throws Exception {
        // Plain ArrayLists, so adding from several threads is only sound if the observer
        // serializes its calls.
        List<Integer> values = new ArrayList<>();
        List<Object> terminals = new ArrayList<>();
        AtomicInteger inside = new AtomicInteger();
        AtomicBoolean overlapped = new AtomicBoolean();
        SerializedObserver<Integer> observer = new SerializedObserver<>(new Observer<Integer>() {
            @Override
            public void onNext(Integer value) {
                // inside counts calls currently in onNext; a count above one means two threads
                // overlapped, and once set the flag stays true because compareAndSet only changes
                // it from false.
                overlapped.compareAndSet(false, inside.incrementAndGet() > 1);
                values.add(value);
                inside.decrementAndGet();
            }

            @Override
            public void onCompleted() {
                terminals.add("completed");
            }

            @Override
            public void onError(Throwable e) {
                terminals.add(e);
            }
        });

        int threads = 4, count = 5000;
        List<Thread> emitters = new ArrayList<>();
        for (int t = 0; t < threads; t++) {
            // Thread t sends base t*count up to base+count-1, e.g. thread 2 sends 10000 to 14999,
            // so value/count identifies the sender.
            int base = t * count;
            emitters.add(new Thread(() -> {
                for (int i = 0; i < count; i++) {
                    observer.onNext(base + i);
                }
            }));
        }
        emitters.forEach(Thread::start);
        for (Thread thread : emitters) {
            thread.join();
        }
        // All emitters have joined, so this onCompleted is the terminal event; the onNext, onError
        // and second onCompleted after it must not reach the wrapped observer.
        observer.onCompleted();
        observer.onNext(-1);
        observer.onError(new RuntimeException());
        observer.onCompleted();

        assertFalse(overlapped.get());
        assertEquals(threads * count, values.size());
        int[] next = new int[threads];
        // For value 5003, value/count is 1, so it must equal 5000 plus the number of thread 1's
        // values already seen, 3.
        for (int value : values) {
            // each thread's values arrive in the order it sent them
            assertEquals(value / count * count + next[value / count]++, value);
        }
        assertEquals(Collections.singletonList("completed"), terminals);
    }
}
