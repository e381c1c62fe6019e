package app.pool;

/**
 * A helper class for defensive programming related to the state of an object that should only be
 * used between certain parts of its lifecycle. A simple example would be a pooled object that should
 * not be handed out while it is still in the pool.
 *
 * @see FactoryPools.Poolable
 */

public abstract class StateVerifier {
    public StateVerifier() {
    }


    /**
     * Every Poolable should own its own verifier; sharing one would mix the in-pool state of
     * different objects.
     */
    public static StateVerifier createVerifier() {
        return new DefaultStateVerifier();
    }


    public abstract void setReleased(boolean released);


    public abstract void throwIfReleased();

    public static class DefaultStateVerifier extends StateVerifier {
        /**
         * Volatile because acquire and release may run on different threads from the checks.
         */
        public volatile boolean isReleased;

        public DefaultStateVerifier() {
            super();
        }


        /**
         * Sets the {@link FactoryPools.Poolable} object's released state.
         */
        @Override
        public void setReleased(boolean isReleased) {
            this.isReleased = isReleased;
        }


        /**
         * Throws if the {@link FactoryPools.Poolable} object has been set released.
         */
        @Override
        public void throwIfReleased() {
            // True here means the object sits in the pool, so using it now would touch state
            // another holder may get.
            if (isReleased) {
                throw new IllegalStateException("Already released");
            }
        }
    }
}
