package com.branovex.android.network;

import java.util.Random;

/**
 * Counts the attempts of one request and gives the delay before the next one: retryDelayMs grown
 * by backoffMultiplier per attempt, spread by up to jitter of itself, capped at timeoutMs. After
 * maxRetries attempts the delay is -1, which ends retrying.
 */
public class RetryPolicy {

    public final int maxRetries;
    private final long retryDelayMs;
    private final float backoffMultiplier;
    private final float jitter;
    private final long timeoutMs;
    private final Random random = new Random();
    private int attempt;

    public RetryPolicy(int maxRetries, long retryDelayMs, float backoffMultiplier, float jitter, long timeoutMs) {
        this.maxRetries = maxRetries;
        this.retryDelayMs = retryDelayMs;
        this.backoffMultiplier = backoffMultiplier;
        this.jitter = jitter;
        this.timeoutMs = timeoutMs;
    }

    /** Starts counting again, after a request succeeded. */
    public synchronized void reset() {
        attempt = 0;
    }

    /** The number of attempts that failed so far. */
    public synchronized int getAttempt() {
        return attempt;
    }

    /** Counts a failed attempt and returns the delay before the next one, or -1 to give up. */
    public synchronized long nextDelayMs() {
        if (attempt >= maxRetries) {
            return -1L;
        }
        double delay = retryDelayMs * Math.pow(backoffMultiplier, attempt);
        delay += delay * jitter * (random.nextDouble() * 2 - 1);
        attempt++;
        return Math.max(0L, Math.min(timeoutMs, (long) delay));
    }
}
