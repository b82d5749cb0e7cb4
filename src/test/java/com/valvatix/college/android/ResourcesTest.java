/*
 * Checks, with Robolectric's native graphics, that the panel drawable keeps its fixed id, that the
 * raw login music has the same id in the app's R class and the SDK's, and that the drawable
 * decodes to a bitmap still carrying its nine-patch chunk.
 */
package com.valvatix.college.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import unnamed.NativePathRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(NativePathRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResourcesTest {

    @Test
    public void panelDrawableDecodesWithItsNinePatchChunkUnderItsPinnedId() {
        assertEquals(2130837506, R.drawable.ui_form_context_back);
        assertEquals(uld.sdk.R$raw.music_login, R.raw.music_login);
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // The reverse lookup shows the number names this entry in the running resource table, not
        // only in the generated R class.
        assertEquals("ui_form_context_back", res.getResourceEntryName(2130837506));
        Bitmap bitmap = BitmapFactory.decodeResource(res, R.drawable.ui_form_context_back);
        assertNotNull(bitmap);
        assertTrue(NinePatch.isNinePatchChunk(bitmap.getNinePatchChunk()));
    }
}
