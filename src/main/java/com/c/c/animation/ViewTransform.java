/*
 * Keeps one zero-length, fill-after animation per view whose public fields describe a translation,
 * rotation, scale and alpha that the framework applies at draw time. getOrCreate returns the
 * cached instance while it is still the view's animation, or else creates and installs a fresh
 * one. Setters record the old screen bounds with refreshBounds, change the field, then call
 * invalidateView so the parent redraws the union of old and new areas. applyTransformation and
 * computeBounds share buildMatrix, and the Camera, Matrix and RectF fields are scratch objects
 * reused across calls.
 */
package com.c.c.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Applies translation, rotation, scale and alpha to a view through a
 * zero-length, fill-after animation, without changing the layout.
 * Even though this class extends Animation, you should not use it as an
 * animation but only change its properties.
 */

public final class ViewTransform extends Animation
{

    /**
     * Parses the SDK string, so this is true on API levels below 11.
     */
    public static final boolean legacySdk = Integer.valueOf(
            Build.VERSION.SDK).intValue() < 11;

    /**
     * Weak keys let an entry drop once its view is collected; each value reaches its view only
     * through a WeakReference, so the map never keeps a key alive.
     */
    private static final WeakHashMap<View, ViewTransform> cache = new WeakHashMap<View, ViewTransform>();
    public final WeakReference<View> viewRef;
    private final Camera camera = new Camera();
    /**
     * lastBounds holds the parent-space area before a change; currentBounds is scratch for the
     * area after it.
     */
    private final RectF lastBounds = new RectF(), currentBounds = new RectF();
    private final Matrix matrix = new Matrix();

    public float translationX, translationY;
    public float rotationX, rotationY, rotationZ;
    public float pivotX, pivotY;
    /**
     * When false, the pivot is the view's centre, recomputed from its current size on each build.
     */
    public boolean hasPivot;
    public float alpha = 1f;
    public float scaleX = 1, scaleY = 1;

    public static ViewTransform getOrCreate(View forView)
    {
        WeakHashMap<View, ViewTransform> cache = ViewTransform.cache;
        ViewTransform at = cache.get(forView);
        // If another animation replaced this one, a new identity instance is installed and the
        // earlier property values are lost.
        if (at == null || at != forView.getAnimation())
        {
            at = new ViewTransform(forView);
            cache.put(forView, at);
        }
        return at;
    }

    private ViewTransform(View removeView)
    {
        // Zero duration with fill-after keeps the final transformation applied for as long as the
        // animation stays on the view.
        setDuration(0);
        setFillAfter(true);
        removeView.setAnimation(this);
        viewRef = new WeakReference<View>(removeView);
    }

    public final void setTranslationX(float x)
    {
        // Unchanged values skip work; refreshBounds must run before the assignment so lastBounds
        // still reflects the old translation.
        if (translationX != x)
        {
            refreshBounds();
            this.translationX = x;
            invalidateView();
        }
    }

    public final void setTranslationY(float y)
    {
        if (translationY != y)
        {
            refreshBounds();
            this.translationY = y;
            invalidateView();
        }
    }

    public final void refreshBounds()
    {
        View view = viewRef.get();
        if (view == null) return;
        computeBounds(lastBounds, view);
    }

    public final void invalidateView()
    {
        View view = viewRef.get();
        // A detached view has no parent region to redraw.
        if (view == null || view.getParent() == null) return;
        RectF dirty = currentBounds;
        computeBounds(dirty, view);
        // The union covers both positions: at left 0 and width 100, moving translationX from 0 to
        // 50 gives old 0..100, new 50..150, so 0..150 is invalidated after rounding outward with
        // floor and ceil.
        dirty.union(lastBounds);
        ((View) view.getParent()).invalidate(
                (int) Math.floor(dirty.left),
                (int) Math.floor(dirty.top),
                (int) Math.ceil(dirty.right),
                (int) Math.ceil(dirty.bottom)
        );
    }

    private void computeBounds(RectF dest, View view)
    {
        // Starts from the view's local rectangle, maps it through the current transform, then
        // shifts it into parent coordinates by left and top.
        dest.set(0, 0, view.getWidth(), view.getHeight());
        Matrix m = this.matrix;
        m.reset();
        buildMatrix(m, view);
        m.mapRect(dest);
        dest.offset(view.getLeft(), view.getTop());
        // Orders the edges so the union and the integer invalidate rectangle get left at most
        // right and top at most bottom.
        if (dest.right < dest.left)
        {
            float f = dest.right;
            dest.right = dest.left;
            dest.left = f;
        }
        if (dest.bottom < dest.top)
        {
            float f = dest.top;
            dest.top = dest.bottom;
            dest.bottom = f;
        }
    }

    private void buildMatrix(Matrix m, View view)
    {
        float width = view.getWidth();
        float height = view.getHeight();
        float pivotX = hasPivot ? this.pivotX : width / 2.0f;
        float pivotY = hasPivot ? this.pivotY : height / 2.0f;
        float rotationX = this.rotationX;
        float rotationY = this.rotationY;
        float rotationZ = this.rotationZ;
        if (rotationX != 0 || rotationY != 0 || rotationZ != 0)
        {
            Camera camera = this.camera;
            camera.save();
            camera.rotateX(rotationX);
            camera.rotateY(rotationY);
            camera.rotateZ(-rotationZ);
            camera.getMatrix(m);
            camera.restore();
            // Moving the pivot to the origin before the camera rotation and back after makes the
            // rotation turn about the pivot rather than the top-left corner.
            m.preTranslate(-pivotX, -pivotY);
            m.postTranslate(pivotX, pivotY);
        }
        float scaleX = this.scaleX, scaleY = this.scaleY;
        if (scaleX != 1f || scaleY != 1f)
        {
            // Scaling about the origin moves the pivot; the translation puts it back: with width
            // 100, pivotX 50 and scaleX 2, the pivot lands at 100 and the shift of
            // -(50/100)*(200-100) = -50 returns it to 50.
            m.postScale(scaleX, scaleY);
            m.postTranslate(
                    -(pivotX / width) * ((width * scaleX) - width),
                    -(pivotY / height) * ((height * scaleY) - height)
            );
        }
        // Translation is applied last, so it is not scaled or rotated.
        m.postTranslate(translationX, translationY);
    }

    /**
     * The interpolated time is ignored; each draw rebuilds the matrix and alpha from the current
     * fields.
     */
    @Override
    protected final void applyTransformation(float it, Transformation t)
    {
        View view = viewRef.get();
        if (view != null)
        {
            t.setAlpha(alpha);
            buildMatrix(t.getMatrix(), view);
        }
    }
}
