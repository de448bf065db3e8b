/*
 * Wraps an Observer so that calls from several threads reach it one at a time. A caller that finds
 * emitting false delivers directly, while callers arriving during a delivery append
 * NotificationLite-encoded events to an AppendBuffer under this object's lock. Only onNext drains
 * that buffer afterward, looping until no queue remains. The first terminal event sets terminated,
 * and later events are dropped.
 */
package observer;

import rx.Observer;

import rx.exceptions.Exceptions;

import rx.internal.operators.NotificationLite;

import rx.exceptions.OnErrorThrowable;

/**
 * Emitter that serializes (non-overlapping) access to event emitter methods and terminal state.
 */
public class SerializedObserver<T> implements Observer<T> {

  private final Observer<? super T> downstream;

  /** Guarded by this. */
  private boolean emitting;
  /** Guarded by this. */
  private AppendBuffer queue;
  /**
   * Being volatile lets the checks outside the lock return early once terminated, without taking
   * the monitor.
   */
  private volatile boolean terminated;

  public SerializedObserver(Observer<? super T> s) {
    downstream = s;
  }

  @Override
  public void onCompleted() {
    if (terminated) {
      return;
    }
    synchronized (this) {
      // Rechecked under the lock because another thread may have terminated between the first
      // check and acquiring the monitor.
      if (terminated) {
        return;
      }
      // Set before queuing, so later onNext calls are dropped even while this completion still
      // waits in the buffer.
      terminated = true;
      if (emitting) {
        AppendBuffer q = this.queue;
        if (q == null) {
          q = new AppendBuffer();
          this.queue = q;
        }
        q.add(NotificationLite.completed());
        return;
      }
      emitting = true;
    }
    downstream.onCompleted();
  }

  @Override
  public void onNext(T t) {
    if (terminated) {
      return;
    }
    synchronized (this) {
      if (terminated) {
        return;
      }
      if (emitting) {
        AppendBuffer q = queue;
        if (q == null) {
          q = new AppendBuffer();
          queue = q;
        }
        q.add(NotificationLite.next(t));
        return;
      }
      emitting = true;
    }
    try {
      downstream.onNext(t);
    } catch (Throwable e) {
      // A throwing downstream ends the stream; throwOrReport rethrows fatal errors and otherwise
      // passes the error, with t attached, to downstream.onError.
      terminated = true;
      Exceptions.throwOrReport(e, downstream, t);
      return;
    }
    for (;;) {
      final AppendBuffer q;
      synchronized (this) {
        // The queue is taken and cleared under the lock, so events arriving meanwhile go into a
        // fresh buffer while this one is replayed outside the lock.
        q = queue;
        if (q == null) {
          // Clearing emitting in the same locked step that finds no queue ensures no event is left
          // queued with no thread to drain it.
          emitting = false;
          return;
        }
        queue = null;
      }
      for (Object o : q.items) {
        // The array has spare slots past size, and a null marks the end of the added entries.
        if (o == null) {
          break;
        }
        try {
          // accept returns true for a completed or error notification, which ends the drain.
          if (NotificationLite.accept(downstream, o)) {
            terminated = true;
            return;
          }
        } catch (Throwable e) {
          terminated = true;
          Exceptions.throwIfFatal(e);
          // The value attached is t, the item delivered directly, not the queued item that failed.
          downstream.onError(OnErrorThrowable.addValueAsLastCause(e, t));
          return;
        }
      }
    }
  }

  @Override
  public void onError(Throwable e) {
    Exceptions.throwIfFatal(e);
    if (terminated) {
      return;
    }
    synchronized (this) {
      if (terminated) {
        return;
      }
      terminated = true;
      if (emitting) {
        AppendBuffer q = queue;
        if (q == null) {
          q = new AppendBuffer();
          queue = q;
        }
        q.add(NotificationLite.error(e));
        return;
      }
      emitting = true;
    }
    downstream.onError(e);
  }

  static final class AppendBuffer {

    Object[] items;
    int size;

    public void add(Object item) {
      int s = size;
      Object[] a = items;
      if (a == null) {
        a = new Object[16];
        items = a;
      } else if (s == a.length) {
        // Grows by a quarter of the current size; for example, 16 becomes 20 and then 25.
        Object[] array = new Object[s + (s >> 2)];
        System.arraycopy(a, 0, array, 0, s);
        a = array;
        items = array;
      }
      a[s] = item;
      size = s + 1;
    }
  }
}
