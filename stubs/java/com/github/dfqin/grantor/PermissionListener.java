/*
 * Stand-in for the grantor permission library (com.github.dfqin.grantor), which no registry
 * serves: the listener that hears how a permission request ended.
 */
package com.github.dfqin.grantor;

public interface PermissionListener {
    /** Every asked permission is granted. */
    void permissionGranted(String[] permissions);

    /** Some are refused; these are the refused ones. */
    void permissionDenied(String[] permissions);
}
