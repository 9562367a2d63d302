/*
 * Writes files and whole directory trees into one zip file. zipFiles opens the output and calls
 * addToZip for each top-level item, which recurses into directories and stores each regular file
 * under its path relative to that item's parent.
 */
package net.bravilix.welook.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    private static void addToZip(File folder, ZipOutputStream zos,
                                 String folderName) throws IOException {

        // The root call passes an empty prefix, so top-level names get no leading separator; a
        // file 'a.txt' inside folder 'logs' becomes the entry 'logs/a.txt'.
        folderName += (folderName.trim().length() == 0) ? "" : File.separator;
        folderName += folder.getName();

        if (!folder.isDirectory()) {
            byte[] bufferRead = new byte[1024 * 1024];
            int readCount;
            BufferedInputStream bin = new BufferedInputStream(
                    new FileInputStream(folder), 1024 * 1024);
            try {
                zos.putNextEntry(new ZipEntry(folderName));
                while ((readCount = bin.read(bufferRead)) != -1) {
                    zos.write(bufferRead, 0, readCount);
                }
            } finally {
                // The input is closed even if writing the entry fails.
                bin.close();
            }
            zos.flush();
            zos.closeEntry();
        } else {
            // Directories add no entry of their own, so an empty directory leaves nothing in the
            // archive.
            File[] fileList = folder.listFiles();
            for (File fileNeedZip : fileList) {
                addToZip(fileNeedZip, zos, folderName);
            }
        }
    }

    public static void zipFiles(ArrayList<java.io.File> compress, java.io.File zipFile) {
        try {
            ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(
                    new FileOutputStream(zipFile), 1024 * 1024));
            try {
                for (File f : compress) {
                    addToZip(f, out, "");
                }
            } finally {
                out.close();
            }
        } catch (Throwable t) {
            // Checked exceptions such as IOException escape unwrapped, even though zipFiles
            // declares none.
            throw ZipUtils.<RuntimeException>sneakyThrow(t);
        }
    }

    // rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
