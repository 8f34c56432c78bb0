/*
 * Thread factory that names each new thread from a fixed prefix plus a counter. Player uses it for
 * its progress scheduler, so those threads are named prefix-1, prefix-2 and so on.
 */
package hr.cs.aviion.engine;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {
    private final AtomicInteger threadCount = new AtomicInteger();
    private final String namePattern;

    public NamedThreadFactory(final String namePrefix) {
        this.namePattern = namePrefix + "-%d";
    }

    @Override
    public Thread newThread(final Runnable r) {
        // addAndGet increments before formatting, so the first thread gets 1. The atomic counter
        // keeps numbers distinct when threads are created concurrently.
        return new Thread(r, String.format(namePattern, threadCount.addAndGet(1)));
    }
}
