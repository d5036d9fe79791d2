/*
 * RxJava Scheduler that runs work on the calling thread. Direct scheduling runs the task at once,
 * or after blocking the caller for the delay. Each worker keeps a priority queue ordered by
 * execution time, then by sequence number. The call that finds the worker idle drains the queue,
 * while reentrant calls made by a running task only enqueue and return, so their items run after
 * earlier ones on the same thread. Delayed worker tasks are wrapped in SleepingRunnable, which
 * sleeps inside the drain loop until the task is due.
 */
package scheduler;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.disposables.EmptyDisposable;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A Scheduler which executes actions on the caller's thread immediately.
 * <p>This scheduler is typically used to implement <em>trampolining</em> (building of queues
 * of tasks to run on that thread). The trampoline's queue allows reentrant calls to
 * schedule to be fair to work items scheduled before.</p>
 */
public final class ImmediateScheduler extends Scheduler {

    private static final ImmediateScheduler instance = new ImmediateScheduler();

    @Override
    @NonNull
    public Disposable scheduleDirect(@NonNull Runnable run) {
        // The plugin hook can wrap the task before it runs synchronously. The returned disposable
        // cannot cancel anything, because the task has already run.
        run = RxJavaPlugins.onSchedule(run);
        run.run();
        return EmptyDisposable.INSTANCE;
    }

    @Override
    @NonNull
    public Disposable scheduleDirect(@NonNull Runnable run, long delayTime, TimeUnit unit) {
        // The caller's thread is blocked for the whole delay. On interrupt the flag is restored,
        // the error goes to RxJavaPlugins and the task is skipped.
        try {
            unit.sleep(delayTime);
            run = RxJavaPlugins.onSchedule(run);
            run.run();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            RxJavaPlugins.onError(e);
        }
        return EmptyDisposable.INSTANCE;
    }

    ImmediateScheduler() {
    }

    /**
     * The constructor is package-private, so outside code shares this one instance.
     */
    public static ImmediateScheduler getInstance() {
        return instance;
    }

    @Override
    @NonNull
    public Worker createWorker() {
        // Each worker has its own queue, counters and disposed flag, so disposing one worker
        // leaves the others untouched.
        return new ImmediateWorker();
    }

    /**
     * Wrapper task that waits until its execution time and skips the actual task
     * if the worker has been disposed.
     */
    static final class SleepingRunnable implements Runnable {

        private final Runnable task;
        private final ImmediateWorker worker;
        private final long execTime;

        /**
         * @param task     actual action to run
         * @param execTime absolute time in millis
         */
        SleepingRunnable(Runnable task, ImmediateWorker worker, long execTime) {
            this.task = task;
            this.worker = worker;
            this.execTime = execTime;
        }

        @Override
        public void run() {
            // Checked before sleeping and again after, so a dispose that happens during the sleep
            // still skips the task.
            if (worker.disposed) {
                return;
            }

            // execTime is absolute, so time spent waiting in the queue reduces the sleep.
            long timeLeft = execTime - worker.now(TimeUnit.MILLISECONDS);

            if (timeLeft > 0) {
                try {
                    Thread.sleep(timeLeft);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    RxJavaPlugins.onError(e);
                    return;
                }
            }

            if (worker.disposed) {
                return;
            }

            task.run();
        }

    }

    /**
     * A queue entry: the runnable, its absolute due time, a sequence number from the worker's
     * counter and a flag that cancels it.
     */
    static final class TimedRunnable implements Comparable<TimedRunnable> {

        final Runnable runnable;
        final long execTime;
        final int sequence;
        volatile boolean disposed;

        TimedRunnable(Runnable runnable, Long execTime, int sequence) {
            this.runnable = runnable;
            this.execTime = execTime;
            this.sequence = sequence;
        }

        @Override
        public int compareTo(TimedRunnable that) {
            // Equal times fall back to the sequence number, so two entries due in the same
            // millisecond with sequences 1 and 2 run in the order they were added.
            int result = Long.compare(execTime, that.execTime);
            if (result == 0) {
                return Integer.compare(sequence, that.sequence);
            }
            return result;
        }
    }

    static final class ImmediateWorker extends Scheduler.Worker {
        final PriorityBlockingQueue<TimedRunnable> queue;
        private final AtomicInteger wip = new AtomicInteger();
        final AtomicInteger counter = new AtomicInteger();

        volatile boolean disposed;

        ImmediateWorker() {
            queue = new PriorityBlockingQueue<>();
        }

        @Override
        @NonNull
        public Disposable schedule(@NonNull Runnable action, long delayTime, @NonNull TimeUnit unit) {
            // The delay is turned into an absolute millisecond time that is used both for queue
            // order and for the sleep.
            long execTime = now(TimeUnit.MILLISECONDS) + unit.toMillis(delayTime);

            return enqueue(new SleepingRunnable(action, this, execTime), execTime);
        }

        /**
         * Adds the entry, then drains only when wip moves from 0, which makes this call the one
         * that runs the queue. Reentrant and concurrent callers just increment wip and return a
         * disposable that can remove their entry.
         */
        Disposable enqueue(Runnable action, long execTime) {
            if (disposed) {
                return EmptyDisposable.INSTANCE;
            }
            TimedRunnable timedRunnable = new TimedRunnable(action, execTime, counter.incrementAndGet());

            queue.add(timedRunnable);

            if (wip.getAndIncrement() == 0) {
                int missed = 1;
                for (; ; ) {
                    // A dispose seen during the drain clears the queue, so pending entries never
                    // run.
                    if (disposed) {
                        queue.clear();
                        return EmptyDisposable.INSTANCE;
                    }
                    TimedRunnable polled = queue.poll();
                    if (polled == null) {
                        // Subtracts the signals this loop has accounted for. Example: the outer
                        // call sets wip to 1 and a task it runs enqueues again, raising wip to 2.
                        // When the queue empties, addAndGet(-1) leaves 1, so the loop polls once
                        // more, then subtracts 1 and exits at 0.
                        missed = wip.addAndGet(-missed);
                        if (missed == 0) {
                            return EmptyDisposable.INSTANCE;
                        }
                    } else if (!polled.disposed) {
                        polled.runnable.run();
                    }
                }
            }
            // Only the non-draining path reaches this line; the draining path returns
            // EmptyDisposable after running everything.
            return Disposable.fromRunnable(new DisposeTask(timedRunnable));
        }

        @NonNull
        @Override
        public Disposable schedule(@NonNull Runnable action) {
            // Zero-delay tasks are queued at the current time without the SleepingRunnable
            // wrapper.
            return enqueue(action, now(TimeUnit.MILLISECONDS));
        }


        @Override
        public void dispose() {
            // Only sets the flag: the drain loop clears the queue on its next check, and
            // SleepingRunnable skips any wrapped task still waiting.
            disposed = true;
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }

        final class DisposeTask implements Runnable {
            final TimedRunnable timedTask;

            DisposeTask(TimedRunnable timedTask) {
                this.timedTask = timedTask;
            }

            @Override
            public void run() {
                // The flag also covers an entry already taken from the queue but not yet run,
                // which the drain loop then skips.
                timedTask.disposed = true;
                queue.remove(timedTask);
            }
        }
    }
}
