/*
 * Wraps Android runtime permissions as enum constants. Each constant holds a request code, the
 * manifest permission and a display name. A caller starts with checkPermissionAndDoAction, which
 * either calls the caller's PermissionListener at once or sends a request. The caller then passes
 * its permission result to actionOnPermissionGranted. That method matches the request code, calls
 * the listener if access was granted, or shows PermissionDialog if the system will no longer
 * prompt. getStoragePermission picks the constant that fits the running SDK.
 */
package abs.sitag.util;

import abs.sitag.R;
import abs.sitag.SITagApp;
import abs.sitag.dialogs.PermissionDialog;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public enum PermissionsUtil {

    /**
     * Display names are read from resources when the enum class is initialised.
     * SITagApp.getContext() must therefore return a context the first time any constant is used.
     */
    @Deprecated(since = "API 10")
    REQUEST_STORAGE_9(
            0,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            SITagApp.getContext().getResources().getString(R.string.txtStorage)
    ),
    REQUEST_BLUETOOTH_CONNECT(
         1,
         Manifest.permission.BLUETOOTH_CONNECT,
         SITagApp.getContext().getResources().getString(R.string.txtBluetooth)
    ),
    REQUEST_BLUETOOTH_SCAN(
            2,
            Manifest.permission.BLUETOOTH_SCAN,
            SITagApp.getContext().getResources().getString(R.string.txtBluetooth)
    ),
    @Deprecated(since = "API 13")
    REQUEST_STORAGE_12(
            3,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            SITagApp.getContext().getResources().getString(R.string.txtStorage)
    ),
    REQUEST_IMAGE_STORAGE(
            4,
            Manifest.permission.READ_MEDIA_IMAGES,
            SITagApp.getContext().getResources().getString(R.string.txtStorage)
    );

    /**
     * Used as the request code. The values must stay distinct so that actionOnPermissionGranted
     * matches each result to exactly one constant.
     */
    private final int permissionID;
    private final String androidPermission;
    private final String permissionName;

    PermissionsUtil(int permissionID, String androidPermission, String permissionName) {
        this.permissionID = permissionID;
        this.permissionName = permissionName;
        this.androidPermission = androidPermission;
    }

    public int getPermissionID() {
        return permissionID;
    }

    public String getPermissionName() {
        return permissionName;
    }

    /**
     * The activity must implement PermissionListener. Before Android 6 permissions are granted at
     * install, so the listener runs straight away. When a request is sent, the answer arrives
     * later through the activity's onRequestPermissionsResult, not here.
     */
    public static void checkPermissionAndDoAction(Activity activity, PermissionsUtil permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity, permission.androidPermission)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{permission.androidPermission},
                        permission.permissionID);
            } else {
                ((PermissionListener) activity).onPermissionGranted(permission);
            }
        } else {
            ((PermissionListener) activity).onPermissionGranted(permission);
        }
    }

    /**
     * Fragment variant: fragment.requestPermissions sends the result to the fragment's own
     * onRequestPermissionsResult, which must pass it to the Fragment overload of
     * actionOnPermissionGranted. The fragment must implement PermissionListener.
     */
    public static void checkPermissionAndDoAction(Fragment fragment, PermissionsUtil permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(fragment.requireActivity(), permission.androidPermission)
                    != PackageManager.PERMISSION_GRANTED) {
                fragment.requestPermissions(new String[]{permission.androidPermission},
                        permission.permissionID);
            } else {
                ((PermissionListener) fragment).onPermissionGranted(permission);
            }
        } else {
            ((PermissionListener) fragment).onPermissionGranted(permission);
        }
    }

    /**
     * AppCompatActivity extends FragmentActivity, so this more specific overload is chosen for an
     * AppCompatActivity. Both overloads add the dialog with an empty tag.
     */
    private static void showPermissionDialog(final String permissionName,
                                      final AppCompatActivity activity) {
        final PermissionDialog permissionDialog = new PermissionDialog();

        final Bundle args = new Bundle();
        args.putString(PermissionDialog.PARAM_PERMISSION_NAME, permissionName);
        permissionDialog.setArguments(args);
        permissionDialog.show(activity.getSupportFragmentManager(), "");
    }

    private static void showPermissionDialog(final String permissionName,
                                      final FragmentActivity activity) {
        final PermissionDialog permissionDialog = new PermissionDialog();

        final Bundle args = new Bundle();
        args.putString(PermissionDialog.PARAM_PERMISSION_NAME, permissionName);
        permissionDialog.setArguments(args);
        permissionDialog.show(activity.getSupportFragmentManager(), "");
    }

    /**
     * Results with a different request code are ignored, so a host that handles several
     * permissions can call this once per constant. An empty grantResults array, as when the
     * request is interrupted, takes the denied path.
     */
    public static void actionOnPermissionGranted(int requestCode,
                                                 int[] grantResults,
                                                 final AppCompatActivity activity,
                                                 final PermissionsUtil permission) {
        if (requestCode == permission.permissionID) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ((PermissionListener) activity).onPermissionGranted(permission);
            } else {
                // shouldShowRequestPermissionRationale returns false when the system will no
                // longer prompt, for example after a permanent denial, and only then is the dialog
                // shown. Otherwise a denial ends with nothing shown.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity,
                        permission.androidPermission)) {
                    showPermissionDialog(permission.getPermissionName(), activity);
                }
            }
        }
    }

    public static void actionOnPermissionGranted(int requestCode,
                                                 int[] grantResults,
                                                 final Fragment fragment,
                                                 final PermissionsUtil permission) {
        if (requestCode == permission.permissionID) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ((PermissionListener) fragment).onPermissionGranted(permission);
            } else {
                // requireActivity throws if the fragment has been detached by the time the result
                // arrives.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(fragment.requireActivity(),
                        permission.androidPermission)) {
                    showPermissionDialog(permission.getPermissionName(), fragment.requireActivity());
                }
            }
        }
    }

    public interface PermissionListener {
        void onPermissionGranted(final PermissionsUtil permission);
    }

    /**
     * && keeps result false after the first denied permission and skips the remaining checks. With
     * no arguments the method returns true.
     */
    public static boolean arePermissionsGranted(Activity activity, PermissionsUtil ... permissions) {
        boolean result = true;

        for (PermissionsUtil permission : permissions) {
            result = result && (ContextCompat.checkSelfPermission(activity, permission.androidPermission)
                    == PackageManager.PERMISSION_GRANTED);
        }

        return result;
    }

    /**
     * SDK 28 (P) and below returns REQUEST_STORAGE_9, SDK 30 returns REQUEST_STORAGE_12, and SDK
     * 33 (TIRAMISU) and above returns REQUEST_IMAGE_STORAGE.
     */
    public static PermissionsUtil getStoragePermission() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            return REQUEST_STORAGE_9;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return REQUEST_STORAGE_12;
        } else {
            return REQUEST_IMAGE_STORAGE;
        }
    }
}
