/*
 * Holds one permission check's settings and results, copied from a PermissionBuilder. requestCode
 * is static and taken once from the shared counter when the class loads, so it is 1001 if nothing
 * else takes a code first. requestedPermissions is static too, so it collects names from every
 * checker for the life of the process. grantedResults is filled and cleared by PermissionRequest,
 * which holds only the granted results.
 */
package app.imagepick.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PermissionChecker {

    public static final int requestCode = RequestCodeSource.requestCodeCounter.incrementAndGet();
    public List<String> permissions;
    public PermissionHost host;
    public DenialListener denialListener;
    public GrantCallback grantCallback;
    public List<PermissionResult> grantedResults;
    public static Set<String> requestedPermissions = new HashSet<>();

    public PermissionChecker(PermissionBuilder builder) {
        this.host = builder.host;
        this.permissions = builder.permissions;
        this.denialListener = builder.denialListener;
        this.grantCallback = builder.grantCallback;
    }

    // 标记接口，具体处理在 PermissionRequest 中
    public interface DenialListener {
    }

    public interface GrantCallback {
    }

    public static class PermissionBuilder {
        public PermissionHost host;
        public List<String> permissions;
        public DenialListener denialListener;
        public GrantCallback grantCallback;

        /**
         * Starts with an empty mutable list that the caller fills before building.
         */
        public PermissionBuilder(Activity activity) {
            this.host = new PermissionHost(activity);
            this.permissions = new ArrayList<>();
        }
    }

    public static class PermissionResult {
        public final String permission;
        public int grantResult = PackageManager.PERMISSION_DENIED;

        /**
         * start is the PackageManager grant state, either granted or denied.
         */
        public PermissionResult(String permission, int start) {
            this.permission = permission;
            this.grantResult = start;
        }
    }
}
