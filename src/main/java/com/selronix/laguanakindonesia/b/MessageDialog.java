/*
 * Shows a title and a message with a single OK button as a fragment-managed dialog. Callers build
 * it through newInstance, which stores both strings in the fragment arguments, and onCreateDialog
 * reads them back when the dialog is built.
 */
package com.selronix.laguanakindonesia.b;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public final class MessageDialog extends DialogFragment {

    @SuppressWarnings("SameParameterValue")
    public static MessageDialog newInstance(final String title, final String message) {
        final Bundle bundle = new Bundle();
        // These keys must match the ones read back in onCreateDialog.
        bundle.putString("title_key", title);
        bundle.putString("message_key", message);
        final MessageDialog dialog = new MessageDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Bundle arguments = getArguments();
        // Null arguments mean the dialog was not created through newInstance.
        if (arguments == null) {
            throw new AssertionError();
        }
        final String title = arguments.getString("title_key");
        final String message = arguments.getString("message_key");
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false);
        // A null listener leaves the button to just dismiss the dialog.
        builder.setPositiveButton(android.R.string.ok, null);
        return builder.create();
    }
}
