/*
 * Shows toasts that use a custom layout and are centred vertically. The public show methods take a
 * string or resolve a resource id, then pass one of the TIME_ values to initialize. initialize
 * inflates the layout, sets the text and picks the system toast length.
 */
package abs.sitag.util;

import abs.sitag.R;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class CustomToast {
	/**
	 * These are not final, so changing them at runtime moves the LENGTH_LONG threshold in
	 * initialize.
	 */
	public static int TIME_SHORT = 2000;
	public static int TIME_MEDIUM = 2500;
	public static int TIME_LONG = 3500;
	public static int TIME_VERY_LONG = 4500;

	/**
	 * The constructor is private, so the class is used only through its static methods.
	 */
	private CustomToast() {
		super();
	}

	private static void initialize(Context ctx, String msg, int duration, int color) {
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
		View toastRoot = inflater.inflate(R.layout.toast_customized, null);

		TextView txtMessage = toastRoot.findViewById(R.id.txtToastMessage);

		txtMessage.setText(msg);

		// Android offers only two toast lengths, so any duration at or above TIME_LONG maps to
		// LENGTH_LONG. For example, TIME_VERY_LONG 4500 gives long, and TIME_MEDIUM 2500 gives
		// short.
		Toast toast = Toast.makeText(ctx, msg, duration >= TIME_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);

		if (color != 0) {
			txtMessage.setTextColor(Color.RED);
		}

		// The inflated view replaces the one makeText built, which is why the text is also set on
		// txtMessage.
		toast.setView(toastRoot);
		toast.show();
	}

	private static void initialize(Context ctx, String msg, int duration) {
		initialize(ctx, msg, duration, 0);
	}

	public static void showShort(Context ctx, int msgResId) {
		initialize(ctx, ctx.getResources().getString(msgResId), TIME_SHORT);
	}

	public static void showShort(Context ctx, String msg) {
		initialize(ctx, msg, TIME_SHORT);
	}

	public static void showLong(Context ctx, int msgResId) {
		initialize(ctx, ctx.getResources().getString(msgResId), TIME_LONG);
	}

	public static void showLong(Context ctx, String msg) {
		initialize(ctx, msg, TIME_LONG);
	}

	public static void showVeryLong(Context ctx, String msg) {
		initialize(ctx, msg, TIME_VERY_LONG);
	}

	public static void showVeryLong(Context ctx, int msgResId) {
		initialize(ctx, ctx.getResources().getString(msgResId), TIME_VERY_LONG);
	}

}
