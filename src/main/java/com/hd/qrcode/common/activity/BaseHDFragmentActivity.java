/*
 * Back handling for an activity that tracks its fragments in a list used as a stack, with the last
 * element visible. Back removes the top fragment and shows the new top in containerViewId, or
 * finishes the activity once the list is empty.
 */
package com.hd.qrcode.common.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.hd.qrcode.app.decode.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseHDFragmentActivity extends BaseActivity {

    public int containerViewId;

    public List<Fragment> fragmentStack = new ArrayList<>();

    @Override
    public void onBackPressed() {
        int size = fragmentStack.size();
        if (size > 0) {
            Fragment fragment = fragmentStack.get(size - 1);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
            this.fragmentStack.remove(fragment);

            int size1 = fragmentStack.size();
            if (size1 > 0) {
                // size still holds the count before removal, so size - 2 is the new top. For
                // example, with three fragments, index 2 is removed and index 1 is shown.
                Fragment fragment2 = fragmentStack.get(size - 2);
                fragment2.setArguments(null);
                int containerViewId1 = containerViewId;
                containerViewId = containerViewId1;
                FragmentManager fragmentManager1 = getSupportFragmentManager();
                FragmentTransaction transaction1 = fragmentManager1.beginTransaction();
                // containerViewId must hold a real container id whenever back is pressed with two
                // or more fragments listed.
                if (containerViewId1 == 0) {
                    throw new IllegalArgumentException("Must use non-zero containerViewId");
                } else {
                    transaction1.replace(containerViewId1, fragment2, null);
                    // A failed commit, such as one made after state is saved, is only logged, and
                    // the list stays shortened.
                    try {
                        transaction1.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                finish();
            }

        } else {
            finish();
        }
    }
}
