package com.kongzue.dialog.util;

/*
 * Stand-in for com.kongzue.dialog.util.BaseDialog of the DialogV3 library (not served by any
 * registry). Only what the app uses: the type handed to button listeners.
 */

/**
 * Base class of the stand-in's dialogs; listeners receive the dialog as this type.
 */
public abstract class BaseDialog {
}
