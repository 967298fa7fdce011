/*
 * Replacement for play-services-fitness's Value (see com.google.android.gms.fitness.Fitness): one field's
 * value in a data point.
 */
package com.google.android.gms.fitness.data;

public final class Value {
    private final int format;
    /**
     * Ints are held as a float here, so values above 2^24 round; Play Services keeps them exact.
     */
    private float number;

    Value(int format) {
        this.format = format;
    }

    public void setFloat(float value) {
        number = value;
    }

    public void setInt(int value) {
        number = value;
    }

    public float asFloat() {
        return number;
    }

    public int asInt() {
        return (int) number;
    }

    @Override
    public String toString() {
        return format == Field.FORMAT_INT32 ? String.valueOf(asInt()) : String.valueOf(number);
    }
}
