package com.blankj.utilcode.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public final class PermissionHelper {
  // request permissions return code
  private static int pendingRequestCode = -1;
  private static PermissionCallback callback;


  public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    // Results are ignored until a request has stored its code (pendingRequestCode stays -1 before that)
    // and when the code belongs to a different request.
    if (PermissionHelper.pendingRequestCode == -1 || requestCode != PermissionHelper.pendingRequestCode) return;
    if (callback != null) {
      // Denial is read again from the system, not from grantResults.
      String[] deniedPermissions = collectDenied(activity, permissions);
      if (deniedPermissions.length > 0) {
        callback.onDenied(deniedPermissions);
      } else {
        callback.onGranted();
      }
    }
  }

  @TargetApi(Build.VERSION_CODES.M)
  public static void request(Context context, int requestCode, String[] permissions, PermissionCallback callback) {
    request(context, requestCode, permissions, callback, null);
  }

  @TargetApi(Build.VERSION_CODES.M)
  public static void request(Context context, int requestCode, String[] permissions, PermissionCallback callback, RationaleRequest rationaleRequest) {
    if (!(context instanceof Activity)) throw new RuntimeException("Context must be an Activity");
    // A new call replaces any pending code and callback.
    PermissionHelper.pendingRequestCode = requestCode;
    PermissionHelper.callback = callback;
    String[] deniedPermissions = collectDenied(context, permissions);
    if (deniedPermissions.length > 0) {
      // When the system says a rationale should be shown, rationaleRequest gets the denied list
      // first and must call proceed() to continue. Without one, the request goes straight out.
      if (shouldShowRationale(context, deniedPermissions)) {
        if (rationaleRequest != null) {
          rationaleRequest.start(context, requestCode, deniedPermissions);
        } else {
          ((Activity) context).requestPermissions(deniedPermissions, requestCode);
        }
      } else {
        ((Activity) context).requestPermissions(deniedPermissions, requestCode);
      }
    } else {
      // Nothing is denied, so success is reported at once with no dialog.
      if (PermissionHelper.callback != null) {
        PermissionHelper.callback.onGranted();
      }
    }
  }

  public static abstract class RationaleRequest {
    private Context context;
    private int requestCode;
    private String[] permissions;

    void start(Context context, int requestCode, String[] permissions) {
      this.context = context;
      this.requestCode = requestCode;
      this.permissions = permissions;
      showRationale();
    }

    protected abstract void showRationale();

    @TargetApi(Build.VERSION_CODES.M)
    public void proceed() {
      ((Activity) context).requestPermissions(permissions, requestCode);
    }
  }

  public static boolean anyWithoutRationale(Context context, String... permissions) {
    for (String permission : permissions) {
      if (!shouldShowRationale(context, permission)) return true;
    }
    return false;
  }

  private static String[] collectDenied(Context context, String[] permissions) {
    List<String> deniedPermissions = new ArrayList<>();
    for (String permission : permissions) {
      if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
        deniedPermissions.add(permission);
      }
    }
    return deniedPermissions.toArray(new String[deniedPermissions.size()]);
  }

  private static boolean shouldShowRationale(Context context, String... permissions) {
    // Below API 23 this is always false, so the rationale step is skipped.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      for (String permission : permissions) {
        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission)) {
          return true;
        }
      }
    }
    return false;
  }

  public interface PermissionCallback {
    void onGranted();

    void onDenied(String[] deniedPermissions);
  }
}
