package app.pool;

import android.util.Log;

import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for wrapping existing {@link Pools.Pool} pools so that objects have reset methods called
 * before they are put back into the pool.
 *
 * @see Resetter
 * @see Poolable
 */

public final class FactoryPools {

    /**
     * Shared resetter for pools whose objects need no cleanup; it is stateless, so one instance
     * serves every element type.
     */
    public static final Resetter<Object> NO_OP_RESETTER =
            new Resetter<Object>() {
                @Override
                public void reset(Object object) {
                    // Do nothing.
                }
            };


    /**
     * Poolable objects get their in-pool flag toggled by the wrapper, but no state is cleared on
     * release.
     */
    public static <T extends Poolable> Pools.Pool<T> createPool(
            Pools.Pool<T> pool, Factory<T> factory) {
        return wrapPool(pool, factory, FactoryPools.<T>noOpResetter());
    }

    public static <T> Pools.Pool<T> wrapPool(
            Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
        return new ResettingPool<T>(pool, factory, resetter);
    }

    /**
     * The cast is unchecked but harmless because the shared resetter ignores its argument.
     */
    @SuppressWarnings("unchecked")
    public static <T> Resetter<T> noOpResetter() {
        return (Resetter<T>) NO_OP_RESETTER;
    }

    /**
     * Capacity of pool depends on the maxPoolSize
     */
    public static <T extends Poolable> Pools.Pool<T> createPoolOfSize(
            int maxPoolSize, Factory<T> factory) {
        // The wrapped pool keeps at most maxPoolSize released objects; acquiring past that just
        // creates new ones.
        return createPool(new Pools.SynchronizedPool<T>(maxPoolSize), factory);
    }

    /**
     * Returns a new pool of lists with a maximum size of 20.
     *
     * <p> The lists stored in the returned pool will be cleared before being added to the pool. </p>
     */
    public static <T> Pools.Pool<List<T>> createListPool() {
        // Twenty is only the number of idle lists kept, not a limit on how many can be handed out.
        return createListPoolOfSize(20);
    }

    /**
     * Returns a new pool of lists with the given maximum size.
     *
     * <p> The lists stored in the returned pool will be cleared before being added to the pool. </p>
     */
    public static <T> Pools.Pool<List<T>> createListPoolOfSize(
            int maxPoolSize) {
        return wrapPool(
                new Pools.SynchronizedPool<List<T>>(maxPoolSize),
                new Factory<List<T>>() {
                    @Override
                    public List<T> create() {
                        return new ArrayList<T>();
                    }
                },
                new Resetter<List<T>>() {
                    @Override
                    public void reset(List<T> object) {
                        // Clearing on release means a list taken from the pool is always empty,
                        // whether fresh or reused.
                        object.clear();
                    }
                });
    }

    /**
     * Interface for creating new objects of a specific type for use in a pool.
     *
     * @param <T> The type of object that will be produced by the factory.
     */
    public interface Factory<T> {
        /**
         * Returns a new instance of the class this {@link Factory} is responsible for creating.
         */
        T create();
    }

    /**
     * An interface to allow resetting the state of an object before it is put in the pool so that it
     * does not need be cleared before it is retrieved again from the pool.
     *
     * @param <T> The type of object {@link #reset} will be called on.
     */
    public interface Resetter<T> {
        /**
         * Resets the given object to be pooled.
         *
         * @param object An object that is being pooled.
         */
        void reset(T object);
    }

    /**
     * An interface for objects that track through a {@link StateVerifier} whether they are
     * currently in a pool.
     */
    public interface Poolable {
        // - FactoryPools.acquire: set false
        // - FactoryPools.release: set true

        /**
         * Return the {@link StateVerifier} for the {@link Poolable} implementation.
         *
         * @return {@link StateVerifier} used to track when an object created for a pool is in the
         * pool.
         * @see StateVerifier
         */
        StateVerifier stateVerifier();
    }

    /**
     * Wraps another pool so that an empty pool never yields null and every released object is
     * reset first.
     */
    public static final class ResettingPool<T> implements Pools.Pool<T> {
        public final Factory<T> factory;
        public final Pools.Pool<T> pool;
        public final Resetter<T> resetter;

        public ResettingPool(
                Pools.Pool<T> pool,
                Factory<T> factory,
                Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        /**
         * Takes an object from the wrapped pool, creating a new one if the pool is empty.
         */
        @SuppressWarnings("unchecked")
        @Override
        public T acquire() {
            T result = this.pool.acquire();
            // A null from the wrapped pool means it is empty, so a new object is built by the
            // factory.
            if (result == null) {
                result = this.factory.create();
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }

            // Marked as out of the pool after creation or reuse, so throwIfReleased passes while
            // the caller holds it.
            if (result instanceof Poolable) {
                ((Poolable) result).stateVerifier().setReleased(false /*isInPool*/);
            }

            return result;
        }

        /**
         * Resets the object and puts it back into the wrapped pool.
         */
        @Override
        public boolean release(T instance) {
            // The flag is set before reset, so a reset that checks throwIfReleased on this object
            // would throw.
            if (instance instanceof Poolable) {
                ((Poolable) instance).stateVerifier().setReleased(true /*isInPool*/);
            }
            this.resetter.reset(instance);
            // The result is the wrapped pool's answer; a full pool can refuse the object even
            // though it was already reset and marked released.
            return this.pool.release(instance);
        }
    }

}
