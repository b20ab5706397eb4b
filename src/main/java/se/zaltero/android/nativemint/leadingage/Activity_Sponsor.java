/*
 * Resolves a display colour, hands it with the serialized sponsor to Dialog_Sponsor, and ties the
 * activity's lifetime to that dialog by finishing on dismiss. It has a BaseMenuActivity base but
 * supplies no menu button listeners and ignores the restart-download answer.
 */
package se.zaltero.android.nativemint.leadingage;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import se.zaltero.android.nativemint.adapters.Person;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.dialogs.Dialog_Sponsor;
import se.zaltero.android.nativemint.other.Utils;

/**
 * One sponsor (the "sponsor" Person extra), shown in the app's sponsor view in the colour of the
 * module ("moduleColor", else the module's menu colour, else the theme). Closing it closes the screen.
 */
public class Activity_Sponsor extends BaseMenuActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String color = getIntent().getStringExtra("moduleColor");
		String moduleID = getIntent().getStringExtra("moduleID");
		// The database is queried only when no colour extra is given but a module id is. The
		// colour comes from CustomMenuColor in the first matching row.
		if (color == null && moduleID != null) {
			DBWriter db = new DBWriter(this);
			Cursor c = db.getModulesWithID(moduleID);
			if (c.moveToFirst()) color = c.getString(c.getColumnIndex("CustomMenuColor"));
			c.close();
			db.close();
		}
		// Accepts six or eight hex digits, with or without '#'. For example, "ff8800" becomes
		// "#ff8800". A value like "#fff" or "red" falls back to the theme colour, formatted with
		// %08X as "#AARRGGBB".
		if (color == null || !color.matches("#?[0-9a-fA-F]{6}([0-9a-fA-F]{2})?")) {
			color = String.format("#%08X", Utils.getThemeColor("ThemeColor"));
		} else if (!color.startsWith("#")) {
			color = "#" + color;
		}
		Dialog_Sponsor dialog = new Dialog_Sponsor(this, (Person) getIntent().getSerializableExtra("sponsor"), color);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				finish();
			}
		});
		dialog.show();
	}

	@Override
	protected View.OnClickListener getMenuButtonListener(String button) {
		// No listener is supplied for any top-bar button name.
		return null;
	}

	@Override
	public void questionAnswerRestartDownloadSplash(boolean pressedYes) {
	}
}
