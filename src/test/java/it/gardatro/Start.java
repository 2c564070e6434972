/*
 * Walks through the screens the app opens at start: each pass of the loop idles the main looper,
 * saves the current screen, then starts the next intent the app asked for, and the walk ends when
 * none is left. Screens are numbered from 1 in the order they open. Native graphics mode lets
 * view.draw produce real pixels for the PNG files.
 */
package it.gardatro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app in Robolectric as Android's launcher does, or, given -Dlink=URL, hands the link
 * over as a browser's Share does; Android also starts what the app asks for on opening. Prints the
 * texts on each screen and saves it, and the dialog when one is open, as PNG under target/.
 * Run by the README's start command, not by the test command.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppHost {

	@Test
	public void start() throws Exception {
		String link = System.getProperty("link");
		Activity screen = link == null ? launch() : start(share(link));
		for (int n = 1; screen != null; n++) {
			idle();
			save(screen.getWindow().getDecorView(), "screen" + n);
			Intent next = started();
			screen = next == null ? null : start(next);
		}
		// Only the latest dialog is checked, and it is saved only when it is still showing.
		Dialog dialog = dialog();
		if (dialog != null && dialog.isShowing())
			save(dialog.getWindow().getDecorView(), "dialog");
	}

	private static void save(View view, String name) throws Exception {
		System.out.println("== " + name + " (target/" + name + ".png)");
		print(view);
		// The bitmap takes the view's laid-out size, and the target directory must already exist
		// for the output stream to open.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void print(View view) {
		// Hidden views are skipped together with their children, so only visible text is printed,
		// in depth-first order.
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
