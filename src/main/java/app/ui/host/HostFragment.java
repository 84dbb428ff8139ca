/*
 * A Fragment subclass that adds nothing to Fragment's behaviour.
 */
package app.ui.host;

import androidx.fragment.app.Fragment;

public class HostFragment extends Fragment {
}
