/*
 * Restricts typed text in an Android text field to integers within a range. The filter parses the
 * field's current text with the new input appended and accepts the edit only if that number lies
 * between the two bounds.
 */
package org.pridefen.capi.helper;

import android.text.InputFilter;
import android.text.Spanned;

public class InputFilterMinMax implements InputFilter {

    /**
     * The bounds may be given in either order, because the range check tests both orderings.
     */
    private int min, max;

    public InputFilterMinMax(int min, int max) {
        this.min = min;
        this.max = max;
    }

    /**
     * Integer.parseInt throws NumberFormatException here if either string is not a whole number,
     * so construction fails.
     */
    public InputFilterMinMax(String min, String max) {
        this.min = Integer.parseInt(min);
        this.max = Integer.parseInt(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // For example, with bounds 1 and 100, existing text "12" and typed "5", the parsed
            // value is 125. That is out of range, so the edit is rejected. Text that is not a
            // number, or a value too large for an int, also reaches the catch and is rejected.
            int input = Integer.parseInt(dest.toString() + source.toString());
            // Returning null tells Android to keep the edit unchanged.
            if (isInRange(min, max, input))
                return null;
        } catch (NumberFormatException nfe) {
        }
        // An empty string replaces the typed characters, so nothing is inserted.
        return "";
    }

    private boolean isInRange(int a, int b, int c) {
        // The bounds are inclusive. For a=10 and b=1, the second branch runs, so c=10 passes and
        // c=11 fails.
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }
}
