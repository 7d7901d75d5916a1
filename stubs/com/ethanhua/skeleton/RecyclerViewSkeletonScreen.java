// Replacement for com.ethanhua:skeleton (not served): while shown, the list displays count copies of
// a placeholder layout (with a light band sweeping over them when shimmer is on) in place of its
// adapter; hide() puts the adapter back.
package com.ethanhua.skeleton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewSkeletonScreen implements SkeletonScreen {
    private final Builder builder;

    private RecyclerViewSkeletonScreen(Builder builder) {
        this.builder = builder;
    }

    @Override
    public void show() {
        builder.recyclerView.setAdapter(new SkeletonAdapter(builder));
        if (builder.frozen) {
            builder.recyclerView.setLayoutFrozen(true);
        }
    }

    @Override
    public void hide() {
        builder.recyclerView.setLayoutFrozen(false);
        builder.recyclerView.setAdapter(builder.adapter);
    }

    public static class Builder {
        final RecyclerView recyclerView;
        RecyclerView.Adapter<?> adapter;
        int layoutRes;
        int count = 10;
        boolean shimmer = true;
        int duration = 1000;
        int colorRes;
        int angle = 20;
        boolean frozen = true;

        Builder(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
            this.colorRes = android.R.color.white;
        }

        public Builder adapter(RecyclerView.Adapter<?> adapter) {
            this.adapter = adapter;
            return this;
        }

        public Builder load(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        public Builder shimmer(boolean shimmer) {
            this.shimmer = shimmer;
            return this;
        }

        public Builder count(int count) {
            this.count = count;
            return this;
        }

        public Builder duration(int duration) {
            this.duration = duration;
            return this;
        }

        public Builder frozen(boolean frozen) {
            this.frozen = frozen;
            return this;
        }

        public Builder color(int colorRes) {
            this.colorRes = colorRes;
            return this;
        }

        public Builder angle(int angle) {
            this.angle = angle;
            return this;
        }

        public RecyclerViewSkeletonScreen show() {
            RecyclerViewSkeletonScreen screen = new RecyclerViewSkeletonScreen(this);
            screen.show();
            return screen;
        }
    }

    private static class SkeletonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final Builder builder;

        SkeletonAdapter(Builder builder) {
            this.builder = builder;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext()).inflate(builder.layoutRes, parent, false);
            View view = item;
            if (builder.shimmer) {
                ShimmerLayout shimmer = new ShimmerLayout(parent.getContext(),
                        ContextCompat.getColor(parent.getContext(), builder.colorRes), builder.duration, builder.angle);
                shimmer.setLayoutParams(item.getLayoutParams());
                shimmer.addView(item);
                view = shimmer;
            }
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return builder.count;
        }
    }

    /** Draws a translucent band of the shimmer colour across its child, sweeping left to right. */
    private static class ShimmerLayout extends FrameLayout {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Matrix matrix = new Matrix();
        private final ValueAnimator animator = ValueAnimator.ofFloat(-1f, 2f);
        private final int color;
        private final int angle;
        private float progress;

        ShimmerLayout(Context context, int color, int duration, int angle) {
            super(context);
            this.color = color;
            this.angle = angle;
            setWillNotDraw(false);
            animator.setDuration(duration);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(a -> {
                progress = (float) a.getAnimatedValue();
                invalidate();
            });
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            animator.start();
        }

        @Override
        protected void onDetachedFromWindow() {
            animator.cancel();
            super.onDetachedFromWindow();
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            int w = getWidth();
            if (w == 0) {
                return;
            }
            int band = w / 3;
            int clear = color & 0x00FFFFFF;
            int half = (color & 0x00FFFFFF) | 0x80000000;
            LinearGradient gradient = new LinearGradient(0, 0, band, 0, new int[]{clear, half, clear}, null,
                    Shader.TileMode.CLAMP);
            matrix.setRotate(angle);
            matrix.postTranslate(progress * w, 0);
            gradient.setLocalMatrix(matrix);
            paint.setShader(gradient);
            canvas.drawRect(0, 0, w, getHeight(), paint);
        }
    }
}
