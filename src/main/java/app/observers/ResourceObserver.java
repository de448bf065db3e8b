package app.observers;

import java.util.concurrent.atomic.AtomicReference;

import app.disposable.Disposable;
import app.disposal.DisposableHelper;
import app.helpers.ConsumerHelper;
import app.reactive.Observer;

public abstract class ResourceObserver<T> implements Observer<T>, Disposable {
    final AtomicReference<Disposable> upstream = new AtomicReference<>();

    @Override
    public final void onSubscribe(Disposable disposable) {
        // onStart runs only when ConsumerHelper.setOnce returns true for this disposable.
        if (ConsumerHelper.setOnce(this.upstream, disposable, this.getClass())) {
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
