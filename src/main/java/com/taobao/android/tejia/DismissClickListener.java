/*
 * Button listener that dismisses the dialog whichever button was pressed, holding no state.
 */
package com.taobao.android.tejia;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
