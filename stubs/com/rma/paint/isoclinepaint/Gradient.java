/*
 * Stand-in for the maker's interface com.rma.paint.isoclinepaint.Gradient (not obtainable). Own
 * code, written from the callers: maps a value to what it is painted with, such as a colour.
 */
package com.rma.paint.isoclinepaint;

public interface Gradient<V, C> {

	C compute(V value);
}
