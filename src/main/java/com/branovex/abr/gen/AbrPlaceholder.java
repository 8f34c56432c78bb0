/*
 * Declares an empty public class with no fields or methods.
 */
package com.branovex.abr.gen;

public class AbrPlaceholder {
}
