/*
 * Dismisses the dialog it is attached to on any click, whichever button was pressed.
 */
package app.ui;

import android.content.DialogInterface;

/** The OK button of the screen's dialogs: closes the dialog. */
public final class OkClickListener implements DialogInterface.OnClickListener {
    public final MainScreen screen;

    public OkClickListener(MainScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
