package imagetarget;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;

import app.drawable.transition.Transition;

/**
 * Glide's target for a loaded resource, as the app's loads name it: the resource arrives in
 * onResourceReady, a failure in onLoadFailed.
 */
public abstract class SimpleTarget<R> extends CustomTarget<R> {
    public abstract void onResourceReady(R resource, Transition<? super R> transition);

    public void onLoadFailed(Exception e, Drawable errorDrawable) {
    }

    @Override
    public final void onResourceReady(@NonNull R resource, @Nullable com.bumptech.glide.request.transition.Transition<? super R> transition) {
        onResourceReady(resource, (Transition<? super R>) null);
    }

    @Override
    public final void onLoadFailed(@Nullable Drawable errorDrawable) {
        onLoadFailed(null, errorDrawable);
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }
}
