/*
 * Wraps an AlertDialog. The Builder passes the title, message and buttons to an
 * AlertDialog.Builder, and create wraps the built dialog, so callers only see the show, dismiss
 * and cancelable calls.
 */
package com.evterel.component.widget;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A message dialog with up to two buttons, made by its Builder. Each button closes it and then
 * runs its listener.
 */
public class MsgDialog {
    private final AlertDialog dialog;

    private MsgDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    /** A button's action. */
    public interface OnClickListener {
        void onClick();
    }

    /**
     * Can be changed after create, and returns this for chaining.
     */
    public MsgDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        // Skips the call when the dialog is not on screen, so dismissing twice does nothing the
        // second time.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** Builds a MsgDialog. */
    public static class Builder {
        private final AlertDialog.Builder builder;

        public Builder(Context context) {
            // Takes the context that the AlertDialog will be shown in.
            builder = new AlertDialog.Builder(context);
        }

        public Builder setTitle(String title) {
            builder.setTitle(title);
            return this;
        }

        public Builder setMessage(String message) {
            builder.setMessage(message);
            return this;
        }

        public Builder setPositiveButton(String text, OnClickListener listener) {
            builder.setPositiveButton(text, (d, which) -> {
                // With a null listener, the button only closes the dialog.
                if (listener != null) listener.onClick();
            });
            return this;
        }

        public Builder setNegativeButton(String text, OnClickListener listener) {
            builder.setNegativeButton(text, (d, which) -> {
                if (listener != null) listener.onClick();
            });
            return this;
        }

        public MsgDialog create() {
            // Each call builds a new AlertDialog from the same settings.
            return new MsgDialog(builder.create());
        }
    }
}
