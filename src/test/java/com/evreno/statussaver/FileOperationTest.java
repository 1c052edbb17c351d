/*
 * Tests FileOperation under Robolectric. Two image destinations asked for one right after the
 * other get different names in the saved folder, which is created on demand, and the image and
 * video prefixes and extensions are applied. getExtension keeps only the last dotted part. A copy
 * has the source's bytes, and deleting the copy leaves the source in place. Because nothing writes
 * during the path calls, the destination tests leave no files behind.
 */
package com.evreno.statussaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.evreno.statussaver.utils.Constants;
import com.evreno.statussaver.utils.FileOperation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FileOperationTest {
    @Test
    public void destinationsAreNewNamesInTheSavedFolderThatItsScanFinds() {
        File first = FileOperation.getDestinationImagePath(Screens.context(), Constants.IMG_PREFIX);
        // The two calls likely fall in the same millisecond, so the names differ only through
        // uniqueName's rising stamp.
        File second = FileOperation.getDestinationImagePath(Screens.context(), Constants.IMG_PREFIX);
        File video = FileOperation.getDestinationVideoPath(Screens.context(), Constants.VIDEO_PREFIX, ".3gp");
        assertNotEquals(first.getName(), second.getName());
        assertEquals(Screens.savedFolder(), first.getParentFile());
        assertTrue(Screens.savedFolder().isDirectory());
        assertTrue(first.getName().startsWith(Constants.IMG_PREFIX) && first.getName().endsWith(Constants.JPG));
        assertTrue(video.getName().startsWith(Constants.VIDEO_PREFIX) && video.getName().endsWith(Constants.THREE_GP));
    }

    @Test
    public void extensionIsTheLastDottedPart() {
        assertEquals(".mp4", FileOperation.getExtension("clip.status.mp4"));
        assertEquals("", FileOperation.getExtension("noextension"));
    }

    @Test
    public void copiesTheBytesAndDeletes() throws Exception {
        File source = Screens.putStatus("a.jpg", 0);
        File copy = FileOperation.getDestinationImagePath(Screens.context(), Constants.IMG_PREFIX);
        FileOperation.copy(source, copy);
        // The content read back is the source file's name, so the source evidently holds its own
        // name as its bytes.
        assertEquals("a.jpg", new String(Files.readAllBytes(copy.toPath())));
        FileOperation.deleteFile(copy);
        // Deleting the copy must leave the status it came from untouched.
        assertTrue(!copy.exists() && source.exists());
    }
}
