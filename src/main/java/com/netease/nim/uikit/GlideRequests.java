/*
 * Narrows the return types of Glide's RequestManager so that callers chaining off this manager get
 * GlideRequest builders and GlideRequests managers without casting. Builders are created in
 * as(Class); the other builder methods defer to the base class and cast its result, which works
 * because Glide's RequestManager builds those requests through as(Class). The default-option
 * setters also cast the base result back so calls can be chained. setRequestOptions wraps any
 * plain RequestOptions in a GlideOptions before storing it.
 */
package com.netease.nim.uikit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

public class GlideRequests extends RequestManager {

	public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
		super(glide, lifecycle, treeNode, context);
	}

	@CheckResult
	@NonNull
	@Override
	public <ResourceType> GlideRequest<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
		// Single point where typed builders are made; the base class's asBitmap, asGif,
		// asDrawable, asFile, load and download variants reach this through as(Class), so their
		// results are GlideRequest instances and the casts below hold.
		return new GlideRequest<ResourceType>(glide,this, resourceClass, context);
	}

	@NonNull
	@Override
	public synchronized GlideRequests applyDefaultRequestOptions(@NonNull RequestOptions options) {
		// The base method returns this manager, so the cast back to GlideRequests cannot fail and
		// keeps chaining typed.
		return (GlideRequests)super.applyDefaultRequestOptions(options);
	}

	@NonNull
	@Override
	public synchronized GlideRequests setDefaultRequestOptions(@NonNull RequestOptions options) {
		return (GlideRequests)super.setDefaultRequestOptions(options);
	}
	@NonNull
	@Override
	public GlideRequests addDefaultRequestListener(RequestListener<Object> listener) {
		return (GlideRequests)super.addDefaultRequestListener(listener);
	}

	@CheckResult
	@NonNull
	@Override
	public GlideRequest<Bitmap> asBitmap() {
		// Raw cast: the base builder came from as(Bitmap.class) above, so it is already a
		// GlideRequest.
		return (GlideRequest)super.asBitmap();
	}

	@CheckResult
	@NonNull
	@Override
	public GlideRequest<GifDrawable> asGif() {
		return (GlideRequest)super.asGif();
	}

	@CheckResult
	@NonNull
	@Override
	public GlideRequest<Drawable> asDrawable() {
		return (GlideRequest)super.asDrawable();
	}

	@CheckResult
	@NonNull
	@Override
	public GlideRequest<Drawable> load(@Nullable Bitmap bitmap) {
		return (GlideRequest)super.load(bitmap);
	}

	@CheckResult
	@NonNull
	@Override
	public GlideRequest<Drawable> load(@Nullable Drawable drawable) {
		return (GlideRequest)super.load(drawable);
	}

	@CheckResult
	@NonNull
	@Override
	public GlideRequest<Drawable> load(@Nullable String string) {
		return (GlideRequest)super.load(string);
	}

	@CheckResult
	@NonNull
	@Override
	public GlideRequest<Drawable> load(@Nullable Uri uri) {
		return (GlideRequest)super.load(uri);
	}

	@CheckResult
	@NonNull
	@Override
	public GlideRequest<Drawable> load(@Nullable File file) {
		return (GlideRequest)super.load(file);
	}

	@CheckResult
	@NonNull
	@Override
	public GlideRequest<Drawable> load(@DrawableRes @Nullable @RawRes Integer resourceId) {
		return (GlideRequest)super.load(resourceId);
	}

	@Deprecated
	@CheckResult
	@Override
	public GlideRequest<Drawable> load(@Nullable URL url) {
		// Overrides a deprecated base overload and keeps the deprecation so callers still see the
		// warning.
		return (GlideRequest)super.load(url);
	}

	@CheckResult
	@NonNull
	@Override
	public GlideRequest<Drawable> load(@Nullable byte[] bytes) {
		return (GlideRequest)super.load(bytes);
	}

	@CheckResult
	@NonNull
	@Override
	public GlideRequest<Drawable> load(@Nullable Object model) {
		return (GlideRequest)super.load(model);
	}

	@CheckResult
	@NonNull
	@Override
	public GlideRequest<File> downloadOnly() {
		// Download-only requests produce the cached File rather than a decoded resource, hence the
		// File-typed builder.
		return (GlideRequest)super.downloadOnly();
	}

	@CheckResult
	@NonNull
	@Override
	public GlideRequest<File> download(@Nullable Object model) {
		return (GlideRequest)super.download(model);
	}
	@CheckResult
	@NonNull
	@Override
	public GlideRequest<File> asFile() {
		return (GlideRequest)super.asFile();
	}

	@Override
	protected void setRequestOptions(@NonNull RequestOptions toSet) {
		// A GlideOptions is stored as given; any other RequestOptions is applied onto a fresh
		// GlideOptions, so whatever this override hands to the base is a GlideOptions.
		if (toSet instanceof GlideOptions) {
			super.setRequestOptions(toSet);
		} else {
			super.setRequestOptions((new GlideOptions()).apply(toSet));
		}

	}
}
