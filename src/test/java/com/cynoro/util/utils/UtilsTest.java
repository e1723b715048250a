/*
 * Checks string cutting and empty checks, byte reading and hex output, finding a test data file,
 * CRC32 checksums over a directory tree with an excluded path, and page numbers of
 * ExtendedChunkTO.
 */
package com.cynoro.util.utils;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Strings, bytes, files and chunks. */
public class UtilsTest {

    @Test
    void cutsStrings() {
        // The expected result keeps the first 8 characters and appends "...", while a 5-character
        // string comes back unchanged.
        assertEquals("HelloWor...", StringUtils.cut("HelloWorldAgain", 10));
        assertEquals("short", StringUtils.cut("short", 10));
        assertTrue(StringUtils.emptyOrNull(""));
        // A single space counts as content, not as empty.
        assertFalse(StringUtils.emptyOrNull(" "));
        assertTrue(CollectionUtils.emptyOrNull(null));
    }

    @Test
    void readsBytesAndFiles(@TempDir Path folder) throws Exception {
        byte[] bytes = { 0, (byte) 0xF0, 65 };
        assertArrayEquals(bytes, ByteUtils.getBytesFromInputStream(new ByteArrayInputStream(bytes)));
        // Hex output has two lower-case digits.
        assertEquals("f0", ByteUtils.byteToHex((byte) 0xF0));

        String path = FileUtils.getFileName("TestDataFile");
        assertTrue(path.endsWith("test-data.txt"));
        assertEquals("test data\n", Files.readString(Path.of(path)));

        Files.createDirectories(folder.resolve("sub"));
        Files.writeString(folder.resolve("a.txt"), "first line\nsecond line\nthird\n");
        Files.writeString(folder.resolve("sub/b.txt"), "b");
        Files.createDirectories(folder.resolve("skipped"));
        Files.writeString(folder.resolve("skipped/c.txt"), "c");
        // Keys are paths relative to the root and start with the separator; the skipped directory
        // is excluded by its absolute path, so c.txt gets no entry.
        Map<String, Checksum> checksums = ChecksumUtils.getChecksum(folder.toString(),
                Set.of(folder.resolve("skipped").toAbsolutePath().toString()));
        assertEquals(Set.of(File.separator + "a.txt", File.separator + "sub" + File.separator + "b.txt"), checksums.keySet());
        CRC32 expected = new CRC32();
        expected.update("first line\nsecond line\nthird\n".getBytes());
        // Compared with a CRC32 computed here over the same bytes written to a.txt.
        assertEquals(expected.getValue(), checksums.get(File.separator + "a.txt").getValue());
        // A root given relative to the working directory yields keys relative to that root, so
        // b.txt is keyed as the separator plus b.txt.
        String relative = Path.of("").toAbsolutePath().relativize(folder.resolve("sub")).toString();
        assertEquals(Set.of(File.separator + "b.txt"), ChecksumUtils.getChecksum(relative, Set.of()).keySet());
    }

    @Test
    void numbersPages() {
        assertEquals(3, new ExtendedChunkTO<String>(List.of("x"), false, 21, 25, 10).getPageNumber());
        // Only the second and fourth arguments differ from the line above, and the expected page
        // number drops from 3 to 2.
        assertEquals(2, new ExtendedChunkTO<String>(List.of("x"), true, 21, 20, 10).getPageNumber());
    }
}
