package app.preference.tutorial;

import androidx.fragment.app.Fragment;

/**
 * Common base class of the tutorial fragments.
 */
public class BaseFragment extends Fragment {
}
