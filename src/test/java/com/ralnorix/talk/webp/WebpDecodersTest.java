/*
 * Checks that WebpResourceDecoder, a Glide decoder, claims only WebP streams and decodes them to a
 * Drawable at the image's own size.
 */
package com.ralnorix.talk.webp;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.Options;
import com.ralnorix.talk.TalkTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(TalkTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebpDecodersTest {

    /**
     * This builds a 12 by 8 solid-colour image encoded in the given format; native graphics mode
     * lets compress produce real encoded bytes.
     */
    private static byte[] image(Bitmap.CompressFormat format) {
        Bitmap bitmap = Bitmap.createBitmap(12, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF1E88E5);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, 100, out);
        return out.toByteArray();
    }

    @Test
    public void decodesWebpAndLeavesOtherFormatsToGlide() throws Exception {
        WebpResourceDecoder decoder = new WebpResourceDecoder(RuntimeEnvironment.getApplication());
        Options options = new Options();
        byte[] webp = image(Bitmap.CompressFormat.WEBP_LOSSLESS);

        // Each check gets a fresh stream, because reading the header may use up bytes.
        assertTrue(decoder.handles(new ByteArrayInputStream(webp), options));
        // PNG input is refused, so Glide's own decoders handle it.
        assertFalse(decoder.handles(new ByteArrayInputStream(image(Bitmap.CompressFormat.PNG)), options));

        // The requested 12 by 8 matches the source, so the intrinsic size shows the image's real
        // dimensions.
        Drawable drawable = decoder.decode(new ByteArrayInputStream(webp), 12, 8, options).get();
        assertEquals(12, drawable.getIntrinsicWidth());
        assertEquals(8, drawable.getIntrinsicHeight());
    }
}
