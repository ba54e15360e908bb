package cn.norrovia.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Text files by path. */
public class FileUtils {
    public static boolean exists(String path) {
        // false for a directory as well as for a missing path.
        return new File(path).isFile();
    }

    /** @return the file's text, or "" when it cannot be read */
    public static String read(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A missing or unreadable file reads as "", the same as an empty one.
            return "";
        }
    }

    public static boolean delete(String path) {
        return new File(path).delete();
    }
}
