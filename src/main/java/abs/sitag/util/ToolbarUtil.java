/*
 * Installs the layout's MaterialToolbar as the action bar and shows titles in a custom TextView
 * inside it instead of in the toolbar's own title.
 */
package abs.sitag.util;

import abs.sitag.R;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.appbar.MaterialToolbar;

public class ToolbarUtil {

    private ToolbarUtil() {}

    /**
     * The title is read after setSupportActionBar and then the activity title is cleared, so the
     * text appears only in toolbarTitle. The layout must contain R.id.toolbar with a toolbarTitle
     * view inside it.
     */
    public static void initToolbar(final AppCompatActivity appCompatActivity) {
        MaterialToolbar toolbar = appCompatActivity.findViewById(R.id.toolbar);
        appCompatActivity.setSupportActionBar(toolbar);

        final CharSequence title = toolbar.getTitle();

        appCompatActivity.setTitle(null);
        TextView txtTitle = toolbar.findViewById(R.id.toolbarTitle);
        txtTitle.setText(title);
    }

    /**
     * Changes only the custom TextView and leaves the action bar title as initToolbar left it.
     */
    public static void setTitle(final AppCompatActivity appCompatActivity, final String title) {
        final MaterialToolbar toolbar = appCompatActivity.findViewById(R.id.toolbar);
        final TextView txtTitle = toolbar.findViewById(R.id.toolbarTitle);
        txtTitle.setText(title);
    }
}
