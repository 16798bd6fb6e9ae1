/*
 * Keeps at most one AlertDialog per id. showTbDlg closes and forgets any dialog under the same id,
 * then builds a new one with a title, a message and two buttons, stores it and shows it.
 * closeTbDlg removes the entry and dismisses the dialog if it is still showing.
 */
package renmelio.base.ui.notification;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.SparseArray;
import android.view.View;

/**
 * The SDK's dialogs by id: one shown dialog per id.
 */
public class TbDialogMgr {
	private final SparseArray<AlertDialog> mdialogs = new SparseArray<AlertDialog>();

	/**
	 * Shows a question with a cancel and an OK button; each button hands its view to its listener.
	 */
	public void showTbDlg(int dlgId, Context context, int msgResId, int titleResId,
						  int cancelTextResId, final View.OnClickListener cancelListener,
						  int okTextResId, final View.OnClickListener okListener) {
		// Without this, a dialog shown earlier under the same id would stay on screen with no
		// entry left to close it.
		closeTbDlg(dlgId);
		final AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(titleResId)
				.setMessage(msgResId)
				.create();
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(cancelTextResId), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				// The listener receives the Button view that getButton returns for which, here the
				// negative button.
				cancelListener.onClick(dialog.getButton(which));
			}
		});
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(okTextResId), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				okListener.onClick(dialog.getButton(which));
			}
		});
		mdialogs.put(dlgId, dialog);
		dialog.show();
	}

	public void closeTbDlg(int dlgId) {
		AlertDialog dialog = mdialogs.get(dlgId);
		// The entry is dropped even when the dialog is no longer showing, for example after a
		// button already dismissed it.
		mdialogs.remove(dlgId);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
