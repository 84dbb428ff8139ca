/*
 * Routes activity results to listeners registered by request code; each listener is removed before
 * it is called, so it fires at most once.
 */
package app.activityresult;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

public class ResultFragment extends Fragment {
    /**
     * Keyed by request code; entries are added from outside this class.
     */
    public SparseArray<ActivityResultListener> pendingListeners = new SparseArray<>();

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Retaining the fragment keeps pendingListeners across configuration changes such as
        // rotation.
        setRetainInstance(true);
    }

    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        ActivityResultListener activityResultListener = this.pendingListeners.get(i);
        this.pendingListeners.remove(i);
        if (activityResultListener != null) {
            activityResultListener.deliverResult(i2, intent);
        }
    }
}
