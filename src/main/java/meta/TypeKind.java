package meta;

/**
 * Java primitive type kinds, as named in {@link Bound#typeKinds()}.
 */
public enum TypeKind {
    BOOLEAN,
    BYTE,
    CHAR,
    DOUBLE,
    FLOAT,
    INT,
    LONG,
    SHORT
}
