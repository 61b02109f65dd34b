package androidx.fragment.app;

/**
 * The app's base dialog fragment: b() is the activity it is shown over.
 */
public class KingdeeDialogFragment extends DialogFragment {

    protected FragmentActivity b() {
        return getActivity();
    }
}
