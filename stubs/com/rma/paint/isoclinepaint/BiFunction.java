/*
 * Stand-in for the maker's interface com.rma.paint.isoclinepaint.BiFunction (not obtainable). Own
 * code, written from the callers: a function of two arguments, such as the value of an isocline
 * field at (x, y).
 */
package com.rma.paint.isoclinepaint;

public interface BiFunction<A, B, R> {

	R compute(A a, B b);
}
