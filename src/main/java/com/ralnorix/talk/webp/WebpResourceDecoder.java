/*
 * Adapts stream input to the buffer decoder: handles peeks the header without consuming it, and
 * decode reads the whole stream into memory first.
 */
package com.ralnorix.talk.webp;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Glide decoder for WebP images read from a stream; it hands the bytes to WebpBytebufferDecoder.
 */
public class WebpResourceDecoder implements ResourceDecoder<InputStream, Drawable> {

    private final WebpBytebufferDecoder bufferDecoder;

    public WebpResourceDecoder(Context context) {
        bufferDecoder = new WebpBytebufferDecoder(context);
    }

    @Override
    public boolean handles(@NonNull InputStream source, @NonNull Options options) throws IOException {
        byte[] header = new byte[12];
        // mark and reset rewind after the peek, so whichever decoder Glide then picks reads from
        // the first byte.
        source.mark(header.length);
        int read = source.read(header);
        source.reset();
        // A stream shorter than twelve bytes, or a read returning fewer, is refused.
        return read == header.length && bufferDecoder.handles(ByteBuffer.wrap(header), options);
    }

    @Override
    public Resource<Drawable> decode(@NonNull InputStream source, int width, int height, @NonNull Options options) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] chunk = new byte[16384];
        // Reads in 16 KB chunks until end of stream; toByteArray then copies everything once more.
        for (int n; (n = source.read(chunk)) != -1; ) {
            bytes.write(chunk, 0, n);
        }
        return bufferDecoder.decode(ByteBuffer.wrap(bytes.toByteArray()), width, height, options);
    }
}
