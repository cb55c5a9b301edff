/*
 * Stand-in for the grantor permission library (com.github.dfqin.grantor), which no registry
 * serves: the listener that hears how a permission request ended.
 */
package com.github.dfqin.grantor;

public interface a_2 {
    /** Every asked permission is granted. */
    void a(String[] permissions);

    /** Some are refused; these are the refused ones. */
    void b(String[] permissions);
}
