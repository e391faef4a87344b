package com.sc.basis.dialog;

/**
 * Callbacks with empty defaults, so a user overrides only ok or cancel.
 */
public abstract class BaseDialogListener {
    public void ok(Object o) {
    }

    public void cancel(Object o) {
    }
}
