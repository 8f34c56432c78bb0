package com.bumptech.glide.util.pool;

import android.util.Log;

import com.bumptech.glide.u.l.c;

import java.util.ArrayList;
import java.util.List;

/** Utility methods that produce pools, factories and resetters. */
public final class FactoryPools {
    /**
     * One shared no-op instance serves every type; the unchecked cast in emptyResetter works
     * because reset never reads its argument.
     */
    private static final Resetter<Object> EMPTY_RESETTER =
            new Resetter<Object>() {
                @Override
                public void reset(Object object) {
                    // Do nothing.
                }
            };

    /** A callback to create a new object to place in a pool when no objects are available. */
    public interface Factory<T> {
        T create();
    }

    /**
     * A callback used to reset an object before it is placed back in a pool.
     */
    public interface Resetter<T> {
        void reset(T object);
    }

    /**
     * An object whose verifier is told when it is taken from a pool and when it is returned to one.
     */
    public interface Poolable {
        c getVerifier();
    }

    /**
     * Returns a new pool with a simple factory that produces new objects as necessary and does
     * nothing to reset returned objects.
     *
     * @param size The maximum number of objects to store in the pool.
     * @param factory The Factory to use to produce new instances as necessary.
     * @param <T> The type of object the pool will contain.
     */
    public static <T extends Poolable> e.h.o.e_2<T> create(int size, Factory<T> factory) {
        // Returned objects keep their state, since the empty resetter does nothing.
        return createPool(new e.h.o.g_2<T>(size), factory);
    }

    private static <T extends Poolable> e.h.o.e_2<T> createPool(
            e.h.o.e_2<T> pool, Factory<T> factory) {
        return createPool(pool, factory, FactoryPools.emptyResetter());
    }

    private static <T> e.h.o.e_2<T> createPool(
            e.h.o.e_2<T> pool, Factory<T> factory, Resetter<T> resetter) {
        return new FactoryPool<>(pool, factory, resetter);
    }

    @SuppressWarnings("unchecked")
    private static <T> Resetter<T> emptyResetter() {
        return (Resetter<T>) EMPTY_RESETTER;
    }

    /**
     * Returns a list pool of size 20 that clears lists when they are returned.
     *
     * <p>See {@link FactoryPools#createListPool(int)}.
     */
    public static <T> e.h.o.e_2<List<T>> createDefaultListPool() {
        return createListPool(20);
    }

    /**
     * Lists are cleared as they come back, so each list handed out starts empty; size sets only
     * the backing pool's capacity.
     */
    public static <T> e.h.o.e_2<List<T>> createListPool(int size) {
        return createPool(
                new e.h.o.g_2<List<T>>(size),
                new Factory<List<T>>() {
                    @Override
                    public List<T> create() {
                        return new ArrayList<>();
                    }
                },
                new Resetter<List<T>>() {
                    @Override
                    public void reset(List<T> object) {
                        object.clear();
                    }
                });
    }

    /**
     * Adds to a backing pool: creation on demand through the factory, a reset on return, and
     * verifier notification for Poolable objects.
     */
    private static final class FactoryPool<T> implements e.h.o.e_2<T> {
        private final Factory<T> factory;
        private final Resetter<T> resetter;
        private final e.h.o.e_2<T> pool;

        FactoryPool(e.h.o.e_2<T> pool, Factory<T> factory, Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        /**
         * When the backing pool yields null a new object comes from the factory; either way a
         * Poolable's verifier is told it is not recycled.
         */
        @Override
        public T a() {
            T result = pool.a();
            if (result == null) {
                result = factory.create();
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    String s = "Created new " + result.getClass();
                }
            }
            if (result instanceof FactoryPools.Poolable) {
                ((FactoryPools.Poolable) result).getVerifier().a(false /*isRecycled*/);
            }
            return result;
        }

        /**
         * Order is verifier, then reset, then the backing pool, whose answer is returned; the
         * object is reset even if that pool does not keep it.
         */
        @Override
        public boolean a(T instance) {
            if (instance instanceof FactoryPools.Poolable) {
                ((FactoryPools.Poolable) instance).getVerifier().a(true /*isRecycled*/);
            }
            resetter.reset(instance);
            return pool.a(instance);
        }
    }
}
