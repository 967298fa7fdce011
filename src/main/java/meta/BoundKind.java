package meta;

/**
 * Where a type use stands, as named in {@link Bound}.
 */
public enum BoundKind {
    LOWER_BOUND
}
