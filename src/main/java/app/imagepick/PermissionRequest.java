/*
 * Base class for image actions that need runtime permissions. Subclasses supply the permission
 * list, how to request it and the action itself. checkPermissions builds a PermissionChecker once,
 * checks every permission and asks the system for any missing ones, then returns. After a grant,
 * the activity is expected to call it again. When everything is granted, performAction runs once:
 * inside the result loop for single-permission requests, or after a second check for
 * multi-permission ones.
 */
package app.imagepick;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.imagepick.permission.PermissionChecker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class PermissionRequest {
    public Activity activity;
    public PermissionChecker checker;
    /**
     * Reset on each checkPermissions and set after one requestPermissions call, so that call
     * happens at most once per check.
     */
    public boolean rationaleShown = false;
    public String[] permissions = null;
    /**
     * Set while this request waits for the permission answer; the activity then calls
     * checkPermissions again.
     */
    public boolean waiting = false;

    public PermissionRequest(Activity activity) {
        this.activity = activity;
    }

    /**
     * The checker is built on the first call only, so later changes to permissions are not seen.
     * The listener and callback are empty instances, which just keeps them non-null for the checks
     * below.
     */
    public void checkPermissions() {
        PermissionChecker.DenialListener mDenialListener = new PermissionChecker.DenialListener() {
        };

        PermissionChecker.GrantCallback mGrantCallback = new PermissionChecker.GrantCallback() {
        };

        // 获取权限
        if (checker == null) {
            PermissionChecker.PermissionBuilder builder = new PermissionChecker.PermissionBuilder(activity);
            Collections.addAll(builder.permissions, permissions);
            builder.grantCallback = mGrantCallback;
            builder.denialListener = mDenialListener;
            checker = new PermissionChecker(builder);
        }

        rationaleShown = false;
        // The builder always wraps the activity in a host, so this is reached only if checker.host
        // is cleared afterwards.
        if (checker.host == null) {
            throw new IllegalStateException("A non-null PermissionCheckFacade must be provided");
        }

        // Collects only the permissions that are not yet granted; the granted ones go into
        // grantedResults.
        List<String> permissionsRequestList = new ArrayList<>();
        int grantResult;
        // Rebuilt on every call.
        if (checker.grantedResults != null) {
            checker.grantedResults.clear();
            checker.grantedResults = null;
        }

        for (String each : checker.permissions) {
            Context context = checker.host.activity.getApplicationContext();
            if (context == null) {
                grantResult = PackageManager.PERMISSION_DENIED;
            } else {
                grantResult = ContextCompat.checkSelfPermission(context, each);
            }

            PermissionChecker.PermissionResult result = new PermissionChecker.PermissionResult(each, grantResult);
            if (result.grantResult == PackageManager.PERMISSION_GRANTED) {
                if (checker.grantedResults == null) {
                    checker.grantedResults = new ArrayList<>();
                }

                checker.grantedResults.add(result);
            } else {
                permissionsRequestList.add(each);
            }
        }

        // 还没有授权过
        if (!permissionsRequestList.isEmpty()) {
            // Every permission of this request, granted or not, is recorded in the static set,
            // which keeps one entry per name across all requests.
            for (String e : checker.permissions) {
                boolean alreadyOccurred = false;
                for (String e1 : PermissionChecker.requestedPermissions) {
                    if (e1.equals(e)) {
                        alreadyOccurred = true;
                    }
                }

                // 还没有记录的，需要记录
                if (!alreadyOccurred) {
                    PermissionChecker.requestedPermissions.add(e);
                }
            }

            // Returns without acting. The answer arrives in the activity's callback under
            // PermissionChecker.requestCode, which continues through waiting.
            waiting = true;
            // The request is asynchronous, so nothing runs here; only the missing permissions are
            // asked for.
            ActivityCompat.requestPermissions(checker.host.activity,
                    permissionsRequestList.toArray(new String[0]), PermissionChecker.requestCode);
            return;
        }

        // 系统当前的权限信息
        List<PermissionChecker.PermissionResult> results = checker.grantedResults;
        // If permissions is empty, nothing was checked and nothing runs.
        if (results == null || results.isEmpty()) {
            return;
        }

        for (PermissionChecker.PermissionResult r : results) {
            if (r != null) {
                // 处理异常：denialListener is null
                if (checker.denialListener == null) {
                    continue;
                }

                // 权限已经授予
                if (r.grantResult == PackageManager.PERMISSION_GRANTED) {
                    // 只申请一个权限时直接执行
                    if (permissions.length == 1) {
                        // With exactly one permission, this loop has one entry, so performAction
                        // runs once. The block below is skipped for that case.
                        performAction();
                    }

                    continue;
                }

                // 需要向用户解释时不做处理
                if (checker.host.activity.shouldShowRequestPermissionRationale(r.permission)) {
                    continue;
                }

                // 用户选择了不再询问，只处理一次
                if (!rationaleShown) {
                    requestPermissions();
                    rationaleShown = true;
                }
            }
        }

        // 处理结果回调
        if (results.isEmpty() || checker.grantCallback == null) {
            return;
        }

        // With several permissions, they are all rechecked against the activity, and one failure
        // stops performAction.
        if (permissions.length > 1) {
            boolean allGranted = true;
            for (int i = 0; i < results.size(); i++) {
                PermissionChecker.PermissionResult result = results.get(i);
                if (ContextCompat.checkSelfPermission(activity, result.permission) != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }

            // 全部获取的时候，才执行
            if (allGranted) {
                performAction();
            }
        }
    }

    public abstract void requestPermissions();

    public abstract void performAction();
}
