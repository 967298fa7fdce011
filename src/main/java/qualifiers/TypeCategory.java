package qualifiers;

/**
 * Literal categories, as named in {@link CategoryFilter}.
 */
public enum TypeCategory {
    NULL
}
