package sk;

import androidx.fragment.app.FragmentActivity;

/**
 * Told when the home screen is created.
 */
public interface HomeCreatedDelegate {

    void parseHomeCreated(FragmentActivity fragmentActivity);
}
