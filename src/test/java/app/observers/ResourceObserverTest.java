/*
 * Checks ResourceObserver's subscription contract with a PublishSubject. The first onSubscribe
 * calls onStart once. A second one is disposed at once and reported to the RxJavaPlugins error
 * handler as a ProtocolViolationException, while the first upstream stays subscribed. dispose()
 * then disposes that upstream, so the subject loses its observer and later values never arrive.
 */
package app.observers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.exceptions.ProtocolViolationException;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class ResourceObserverTest {

    @After
    public void resetPlugins() {
        // The error handler is global to the JVM, so it is reset here to keep this test's
        // collecting handler from catching errors in other tests.
        RxJavaPlugins.reset();
    }

    @Test
    public void onStartRunsOnceAndDisposeDisposesUpstream() {
        List<Throwable> errors = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(errors::add);
        int[] starts = {0};
        List<Integer> values = new ArrayList<>();
        ResourceObserver<Integer> observer = new ResourceObserver<Integer>() {
            @Override
            protected void onStart() {
                starts[0]++;
            }

            @Override
            public boolean isDisposed() {
                // The test answers isDisposed from the upstream reference the base class holds,
                // which DisposableHelper reports as disposed once it holds the disposed marker.
                return DisposableHelper.isDisposed(upstream.get());
            }

            @Override
            public void onNext(Integer value) {
                values.add(value);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        };
        PublishSubject<Integer> subject = PublishSubject.create();

        subject.subscribe(observer);
        subject.onNext(1);
        // a second upstream is refused: disposed at once, reported, no second onStart
        Disposable second = Disposable.empty();
        observer.onSubscribe(second);

        assertEquals(1, starts[0]);
        assertTrue(second.isDisposed());
        // The refused subscription goes to the plugin error handler set above, not to this
        // observer's onError.
        assertTrue(errors.get(0) instanceof ProtocolViolationException);
        assertTrue(subject.hasObservers());

        observer.dispose();
        // Sent after dispose, so the value list still holds only 1, as the last assertion expects.
        subject.onNext(2);

        assertTrue(observer.isDisposed());
        assertFalse(subject.hasObservers());
        assertEquals(java.util.Collections.singletonList(1), values);
    }
}
