/*
 * Claims a buffer for Glide only on Android 9 or later and only when its first twelve bytes carry
 * the RIFF/WEBP header, then lets the platform ImageDecoder build the drawable.
 */
package com.ralnorix.talk.webp;

import android.content.Context;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.engine.Resource;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Glide decoder for WebP images, still or animated, held in a buffer; other formats are left to
 * Glide's own decoders.
 */
public class WebpBytebufferDecoder implements ResourceDecoder<ByteBuffer, Drawable> {

    public WebpBytebufferDecoder(Context context) {
    }

    /** A WebP file starts with "RIFF", four size bytes, then "WEBP". */
    static boolean isWebp(ByteBuffer buffer) {
        // Absolute get(index) reads relative to position without moving it, so the buffer is left
        // as Glide passed it.
        return buffer.remaining() >= 12
                && buffer.get(buffer.position()) == 'R' && buffer.get(buffer.position() + 1) == 'I'
                && buffer.get(buffer.position() + 2) == 'F' && buffer.get(buffer.position() + 3) == 'F'
                && buffer.get(buffer.position() + 8) == 'W' && buffer.get(buffer.position() + 9) == 'E'
                && buffer.get(buffer.position() + 10) == 'B' && buffer.get(buffer.position() + 11) == 'P';
    }

    @Override
    public boolean handles(@NonNull ByteBuffer source, @NonNull Options options) {
        // ImageDecoder exists from Android 9 (P); below that this returns false and Glide uses
        // other decoders.
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P && isWebp(source);
    }

    @Override
    public Resource<Drawable> decode(@NonNull ByteBuffer source, int width, int height, @NonNull Options options) throws IOException {
        // width and height are not used, so the drawable keeps the image's own size; an animated
        // WebP comes back as an animated drawable.
        return new SimpleResource<>(ImageDecoder.decodeDrawable(ImageDecoder.createSource(source)));
    }
}
