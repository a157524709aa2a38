/*
 * Declares a package-private listener type for SimpleStyleDialog button clicks; it adds no members
 * of its own.
 */
package com.fennonex.track.dswwebapp.activity;

import com.fenrefen.simplestyledialog.SimpleStyleDialog;

class StyleDialogListener implements SimpleStyleDialog.OnButtonClickListener {
}
