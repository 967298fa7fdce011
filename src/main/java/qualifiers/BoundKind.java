package qualifiers;

/**
 * Where a type use stands, as named in {@link Bound} and {@link Bounds}.
 */
public enum BoundKind {
    LOWER_BOUND,
    EXPLICIT_LOWER_BOUND,
    EXPLICIT_UPPER_BOUND,
    RECEIVER,
    RETURN
}
