package meta;

/**
 * Literal categories, as named in {@link CategoryFilter}.
 */
public enum TypeCategory {
    PRIMITIVE,
    STRING
}
