/*
 * Coil image target that receives a loaded artwork drawable and shows it as the launcher
 * background with cross-fades. A result is applied only while its request id still matches the
 * activity's listOffset. The new image fades in, an optional previous image fades out, the
 * background overlay's opacity is set, and the activity then records which image view is current.
 */
package app.launcher.actions;

import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;

import app.binding.ActivityMainBinding;
import coil.target.Target;
import com.welrovan.MainActivity;
import kotlin.jvm.internal.Intrinsics;

public final class ImageLoadTarget implements Target {
   /**
    * This is compared with activity.listOffset when the image arrives, not when the request
    * starts.
    */
   public final int requestId;
   public final MainActivity activity;
   public final ImageView imageView;
   /**
    * Selects both the 25 px blur, on API 31 and later, and the full-opacity background overlay.
    * Without it the overlay settles at 0.7.
    */
   public final boolean blur;
   /**
    * May be null, for example when there is no earlier image to fade out.
    */
   public final ImageView fadeOutView;

   public ImageLoadTarget(int requestId, MainActivity activity, ImageView imageView, boolean blur, ImageView fadeOutView) {
      this.requestId = requestId;
      this.activity = activity;
      this.imageView = imageView;
      this.blur = blur;
      this.fadeOutView = fadeOutView;
   }

   /**
    * Nothing happens on start or on error, so a failed load leaves the views exactly as they were.
    */
   @Override
   public final void onStart(Drawable drawable) {
   }

   @Override
   public final void onSuccess(Drawable drawable) {
      MainActivity activity = this.activity;
      // Results of an outdated load request are ignored.
      if(this.requestId == activity.listOffset) {
         ImageView target = this.imageView;
         target.setImageDrawable(drawable);
         // RenderEffect exists only from API 31. Older devices show the image unblurred whatever
         // blur says.
         if(Build.VERSION.SDK_INT >= 31) {
            RenderEffect effect;
            if(this.blur) {
               Shader.TileMode tileMode = Shader.TileMode.CLAMP;
               effect = RenderEffect.createBlurEffect(25.0F, 25.0F, tileMode);
            } else {
               effect = null;
            }

            // Passing null clears any blur left on this reused view from an earlier load.
            target.setRenderEffect(effect);
         }

         // Any running fade on this view is cancelled first, so an older fade-out cannot pull the
         // new image back down.
         target.animate().cancel();
         target.animate().alpha(1.0F).setDuration(320L).start();
         View fadeOut = this.fadeOutView;
         ViewPropertyAnimator animator;
         ViewPropertyAnimator fadeAnimator;
         // The old view's animation is cancelled and then a fresh 320 ms fade to 0 is started,
         // matching the fade-in, so the two images cross-fade.
         if(fadeOut != null) {
            animator = fadeOut.animate();
            if(animator != null) {
               animator.cancel();
            }
         }

         if(fadeOut != null) {
            animator = fadeOut.animate();
            if(animator != null) {
               fadeAnimator = animator.alpha(0.0F);
               if(fadeAnimator != null) {
                  animator = fadeAnimator.setDuration(320L);
                  if(animator != null) {
                     animator.start();
                  }
               }
            }
         }

         ActivityMainBinding binding = activity.binding;
         if(binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
         }

         float alpha;
         if(this.blur) {
            alpha = 1.0F;
         } else {
            alpha = 0.7F;
         }

         binding.backgroundView.animate().alpha(alpha).setDuration(320L).start();
         // This is updated only for accepted results, so the activity's current background view
         // always matches the latest request.
         activity.backgroundImageView = target;
      }

   }

   @Override
   public final void onError(Drawable drawable) {
   }
}
