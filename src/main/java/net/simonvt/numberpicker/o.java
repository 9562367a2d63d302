/*
 * Exposes three int constants, each assigned once in the static initializer.
 */
package net.simonvt.numberpicker;

public final class o {

    public static final int np__decrement;
    public static final int np__increment;
    public static final int np__numberpicker_input;
    static {
        np__decrement = 2131296256;
        np__increment = 2131296257;
        np__numberpicker_input = 2131296608;
    }
}
