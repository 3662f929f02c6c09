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

public final class y_2 {
  // request permissions return code
  private static int pW = -1;
  private static a_2 a;


  public static void a(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    // Results are ignored until a request has stored its code (pW stays -1 before that) and when
    // the code belongs to a different request.
    if (y_2.pW == -1 || requestCode != y_2.pW) return;
    if (a != null) {
      // Denial is read again from the system, not from grantResults.
      String[] deniedPermissions = a_4(activity, permissions);
      if (deniedPermissions.length > 0) {
        a.b(deniedPermissions);
      } else {
        a.eG();
      }
    }
  }

  @TargetApi(Build.VERSION_CODES.M)
  public static void a(Context context, int requestCode, String[] permissions, a_2 callback) {
    a(context, requestCode, permissions, callback, null);
  }

  @TargetApi(Build.VERSION_CODES.M)
  public static void a(Context context, int requestCode, String[] permissions, a_2 callback, b_2 rationaleRequest) {
    if (!(context instanceof Activity)) throw new RuntimeException("Context must be an Activity");
    // A new call replaces any pending code and callback.
    y_2.pW = requestCode;
    y_2.a = callback;
    String[] deniedPermissions = a_4(context, permissions);
    if (deniedPermissions.length > 0) {
      // When the system says a rationale should be shown, rationaleRequest gets the denied list
      // first and must call eI() to continue. Without one, the request goes straight out.
      if (b(context, deniedPermissions)) {
        if (rationaleRequest != null) {
          rationaleRequest.a(context, requestCode, deniedPermissions);
        } else {
          ((Activity) context).requestPermissions(deniedPermissions, requestCode);
        }
      } else {
        ((Activity) context).requestPermissions(deniedPermissions, requestCode);
      }
    } else {
      // Nothing is denied, so success is reported at once with no dialog.
      if (y_2.a != null) {
        y_2.a.eG();
      }
    }
  }

  public static abstract class b_2 {
    private Context context;
    private int pX;
    private String[] c;

    void a(Context context, int requestCode, String[] permissions) {
      this.context = context;
      this.pX = requestCode;
      this.c = permissions;
      eH();
    }

    protected abstract void eH();

    @TargetApi(Build.VERSION_CODES.M)
    public void eI() {
      ((Activity) context).requestPermissions(c, pX);
    }
  }

  public static boolean a(Context context, String... permissions) {
    for (String permission : permissions) {
      if (!b(context, permission)) return true;
    }
    return false;
  }

  private static String[] a_4(Context context, String[] permissions) {
    List<String> deniedPermissions = new ArrayList<>();
    for (String permission : permissions) {
      if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
        deniedPermissions.add(permission);
      }
    }
    return deniedPermissions.toArray(new String[deniedPermissions.size()]);
  }

  private static boolean b(Context context, String... permissions) {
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

  public interface a_2 {
    void eG();

    void b(String[] deniedPermissions);
  }
}
