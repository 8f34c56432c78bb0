/*
 * Runs ExoPlayer Loader.Loadable jobs on a fixed pool of maxTasks threads and reports their
 * outcome through Loader.Callback on a Looper the caller chooses. startLoading wraps each job in a
 * LoadTask, records it in the shared tasks list and submits it; LoadTask.run loads on a pool
 * thread and posts a message, and handleMessage on the looper thread calls the callback, resubmits
 * retries and drops the task from the list once it ends. The tasks list, guarded by its own
 * monitor, holds the pending work: its size drives getPendingCount, isLoading and canStartLoading.
 */
package com.branovex.sdk.downloader;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.branovex.utils.Logger;
import com.google.android.exoplayer2.upstream.Loader;
import com.branovex.android.network.RetryPolicy;
import com.google.android.exoplayer2.util.TraceUtil;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

class ThreadPoolDownloadLoader implements DownloadLoader {
    /**
     * Both the pool size and the cap checked by canStartLoading; startLoading itself does not
     * check it.
     */
    private final int maxTasks;
    private final List<LoadTask> tasks;
    private final ExecutorService executor;

    ThreadPoolDownloadLoader(final String threadName, int maxTasks, final int priority) {
        this.maxTasks = maxTasks;
        this.tasks = new ArrayList<>();
        this.executor = Executors.newFixedThreadPool(maxTasks, new ThreadFactory() {
            int threadCount = 0;

            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, threadName + "-" + (++this.threadCount));
                t.setPriority(priority);
                return t;
            }
        });
    }

    @Override
    public void cancelLoading() {
        while (true) {
            LoadTask nextTask;
            // Size check and read take separate locks, so the list may empty in between; a null
            // task just sends the loop back to the check. Each cancel of a running task may block
            // up to 30 seconds.
            if (this.getPendingCount() > 0) {
                synchronized (this.tasks) {
                    if (this.tasks.size() > 0) {
                        nextTask = this.tasks.get(0);
                    } else {
                        nextTask = null;
                    }
                }

                if (nextTask != null) {
                    nextTask.cancel();
                    synchronized (this.tasks) {
                        this.tasks.remove(nextTask);
                    }
                }
                continue;
            }

            return;
        }
    }

    @Override
    public boolean canStartLoading() {
        synchronized (tasks) {
            return tasks.size() < maxTasks;
        }
    }

    @Override
    public List<Loader.Loadable> getLoadables() {
        List<Loader.Loadable> chunks = new ArrayList<>();
        synchronized (this.tasks) {
            for (LoadTask task : this.tasks) {
                chunks.add(task.getLoadable());
            }
        }

        return chunks;
    }

    @Override
    public int getPendingCount() {
        synchronized (tasks) {
            return tasks.size();
        }
    }

    @Override
    public void release() {
        // Running tasks are canceled before shutdown, which only stops new submissions.
        if (isLoading()) {
            cancelLoading();
        }
        executor.shutdown();
    }

    @Override
    public void startLoading(Looper loopThread, Loader.Loadable task, Loader.Callback callback, RetryPolicy dataSource) {
        LoadTask loadTask = new LoadTask(loopThread, task, callback, dataSource);
        // Recorded before submission so the task counts as pending before it can run and remove
        // itself.
        synchronized (tasks) {
            tasks.add(loadTask);
        }
        executor.submit(loadTask);

    }

    @Override
    public boolean isLoading() {
        synchronized (tasks) {
            return tasks.size() > 0;
        }
    }

    @SuppressLint("HandlerLeak")
    private final class LoadTask extends Handler implements Runnable {
        private final Loader.Loadable loadable;
        private final Loader.Callback callback;
        private final RetryPolicy dataSource;
        private volatile boolean canceled;
        private volatile Thread loadThread;
        /**
         * Drained when run starts and released when it ends, so cancel waits for the current run
         * only.
         */
        private Semaphore finished = new Semaphore(0);

        LoadTask(Looper looper, Loader.Loadable loadable, Loader.Callback callback, RetryPolicy dataSource) {
            super(looper);
            this.loadable = loadable;
            this.callback = callback;
            this.dataSource = dataSource;
            this.canceled = false;
        }

        private void removeFromTasks() {
            synchronized (tasks) {
                tasks.remove(this);
            }
        }

        /**
         * A positive delay posts message 3, whose handler resubmits later, e.g. 2000 reruns after
         * 2 s; zero or less resubmits at once.
         */
        void retryAfter(long retryDelay) {
            if (retryDelay > 0) {
                sendEmptyMessageDelayed(3, retryDelay);
            } else {
                executor.submit(this);
            }
        }

        /**
         * A task waiting for a delayed retry has no run to report, so its message is removed and
         * cancellation is reported here.
         */
        void cancel() {
            canceled = true;
            loadable.cancelLoad();
            if (loadThread != null) {
                loadThread.interrupt();

                try {
                    // Returns at once if the last run already finished, since its permit is still
                    // there; otherwise waits at most 30000 ms, and the result is not checked.
                    finished.tryAcquire(30000, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    Logger.error("LoadTask", "Interrupted when canceling task: " + e.getMessage());
                }
            }

            if (this.hasMessages(3)) {
                this.removeMessages(3);
                callback.onLoadCanceled(loadable, 0, 0, false);
                removeFromTasks();
            }
        }

        // Message codes: 0 = load finished, 1 = load error, 2 = fatal error, 3 = delayed retry
        @Override
        public void handleMessage(Message msg) {
            // Errors are rethrown on the looper thread before the cancel check, so they surface
            // even for canceled tasks.
            if (msg.what == 2) {
                throw (Error) msg.obj;
            }

            if (canceled) {
                callback.onLoadCanceled(loadable, 0, 0, false);
                removeFromTasks();
                return;
            }

            Loader.LoadErrorAction retryAction;
            switch (msg.what) {
            case 0:
                this.callback.onLoadCompleted(this.loadable, 0, 0);
                removeFromTasks();
                break;
            case 1:
                // The policy's attempt count is passed as the error count; RETRY_RESET_ERROR_COUNT
                // resets the policy before taking its next delay, and any action other than the
                // two retries drops the task with no further callback.
                retryAction = this.callback.onLoadError(this.loadable, 0, 0, (IOException) msg.obj, this.dataSource.getAttempt());
                if (retryAction == Loader.RETRY_RESET_ERROR_COUNT) {
                    this.dataSource.reset();
                    this.retryAfter(this.dataSource.nextDelayMs());
                } else if (retryAction == Loader.RETRY) {
                    this.retryAfter(this.dataSource.nextDelayMs());
                } else {
                    removeFromTasks();
                }
                break;
            case 3:
                executor.submit(this);
            }

        }

        @Override
        public void run() {
            finished.drainPermits();
            try {
                loadThread = Thread.currentThread();
                // A task canceled before it starts skips the load but still sends 0, which
                // handleMessage turns into a cancel callback.
                if (!canceled) {
                    TraceUtil.beginSection(loadable.getClass().getSimpleName() + ".load()");
                    loadable.load();
                    TraceUtil.endSection();
                }

                sendEmptyMessage(0);
            } catch (InterruptedIOException e) {
                // An interruption caused by cancel is reported as 0 so it ends as a cancellation,
                // not an error.
                if (canceled) {
                    sendEmptyMessage(0);
                } else {
                    obtainMessage(1, e).sendToTarget();
                }
            } catch (IOException e) {
                obtainMessage(1, e).sendToTarget();
            } catch (Exception e) {
                Logger.error("LoadTask", "Unexpected exception loading stream", e);
                // Wrapped so handleMessage's cast to IOException holds, as
                // UnexpectedLoaderException extends IOException.
                obtainMessage(1, new Loader.UnexpectedLoaderException(e)).sendToTarget();
            } catch (Error e) {
                Logger.error("LoadTask", "Unexpected error loading stream", e);
                obtainMessage(2, e).sendToTarget();
                throw e;
            } finally {
                finished.release();
            }
        }

        Loader.Loadable getLoadable() {
            return loadable;
        }
    }
}
