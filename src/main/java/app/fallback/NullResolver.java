/*
 * Provides one shared resolver instance whose resolve ignores its key and returns null for every
 * key, a null key included.
 */
package app.fallback;

public final class NullResolver extends BaseResolver {

    public static final NullResolver INSTANCE = new NullResolver();

    @Override
    public final Object resolve(ResolverKey key) {
        return null;
    }
}
