/*
 * One helper that reads a whole file into memory; read errors surface as IOException.
 */
package files;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * File helpers.
 */
public final class FileUtils {
    private FileUtils() {
    }

    public static byte[] readBytes(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }
}
