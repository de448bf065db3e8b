package app.observers;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.internal.util.EndConsumerHelper;
import io.reactivex.rxjava3.core.Observer;

public abstract class ResourceObserver<T> implements Observer<T>, Disposable {
    final AtomicReference<Disposable> upstream = new AtomicReference<>();

    @Override
    public final void onSubscribe(Disposable disposable) {
        // onStart runs only when EndConsumerHelper.setOnce returns true for this disposable.
        if (EndConsumerHelper.setOnce(this.upstream, disposable, this.getClass())) {
            this.onStart();
        }

    }

    @Override
    public final void dispose() {
        // Disposes whatever upstream reference is currently held.
        DisposableHelper.dispose(this.upstream);
    }

    // called once the upstream has been set
    protected void onStart() {
    }
}
