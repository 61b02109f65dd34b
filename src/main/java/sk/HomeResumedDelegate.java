package sk;

import androidx.fragment.app.FragmentActivity;

/**
 * Told when the home screen is resumed.
 */
public interface HomeResumedDelegate {

    void parseHomeResumed(FragmentActivity fragmentActivity);
}
