package app.util;

/** Holds one value. */
public class Holder<T> {
}
