/*
 * Static file helpers: filtering directory listings by name suffix, turning a Uri into a
 * filesystem path, reading extensions, walking folders recursively, and copying assets or files
 * onto storage. listFilesRecursive builds its filter through createExtensionFilter and recurses
 * into each subdirectory the filter lets through. copyAssets streams one asset folder into a
 * same-named folder under outDir and leaves files already there untouched.
 */
package jp.garvilin.stampic.file;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

    /**
     * A null array yields a filter that accepts every name, so listings are not narrowed at all.
     */
    public static FilenameFilter createExtensionFilter(String[] extensions) {
        return new ExtensionFilter(extensions);
    }

    /**
     * A content URI is resolved through the media store DATA column, or null when the query gives
     * no row; any other URI yields its path part.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        String path;
        if (null != uri && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            // Only the DATA column is requested, so index 0 in getString below is that column.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            path = cursor.moveToFirst() ? cursor.getString(0) : null;
            cursor.close();
        } else {
            path = uri.getPath();
        }
        return path;
    }

    /**
     * ファイルの拡張子を取得する
     *
     * @param file ファイル
     * @return 拡張子
     */
    public static String getFileExtension(File file) {
        String result = null;
        // Directories yield null even when their name contains a dot.
        if (file.isDirectory()) {
            return result;
        }
        String name = file.getName();
        // The last dot wins, so "a.tar.gz" gives "gz", ".hidden" gives "hidden", and a name with
        // no dot keeps the null result.
        int index = name.lastIndexOf(".");
        if (index != -1) {
            result = name.substring(index + 1);
        }
        return result;
    }

    /**
     * フォルダ配下のファイルリストを取得する（サブフォルダも含む）
     *
     * @param dirPath    処理対象のフォルダ
     * @param extensions 検索ファイル拡張子
     * @return サブフォルダを含むリスト
     */
    public static List<String> listFilesRecursive(String dirPath, String[] extensions) {
        List<String> result = new ArrayList<>();
        if (dirPath == null) {
            return result;
        }
        File target = new File(dirPath);
        if (!target.exists() || !target.isDirectory()) {
            return result;
        }
        // The filter lets every subdirectory through whatever its name, which is what allows the
        // loop below to descend into it.
        File[] files = target.listFiles(createExtensionFilter(extensions));
        if (files == null) {
            return result;
        }
        // Results come depth-first in the order listFiles returns, with each subfolder's files
        // inserted where the folder appeared.
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                List<String> subfolder = listFilesRecursive(files[i].getPath(), extensions);
                result.addAll(subfolder);
            } else {
                result.add(files[i].getPath());
            }
        }
        return result;
    }

    public static void copyAssets(AssetManager as, String inDirpath, File outDir) throws IOException {
        String files[] = as.list(inDirpath);
        // Nothing is copied when the asset path has no entries or outDir does not exist; outDir
        // itself is never created here.
        if (files == null || files.length == 0 || outDir == null || !outDir.exists()) {
            return;
        }
        // The asset path is mirrored under outDir; mkdir creates only the last component, so if
        // its parent is absent mkdir returns false and the method returns without copying.
        File assetOutDir = new File(outDir.getAbsolutePath() + File.separator + inDirpath);
        if (!assetOutDir.exists()) {
            if (!assetOutDir.mkdir()) {
                return;
            }
        }
        // One 4 KB buffer is reused for every file.
        byte[] buf = new byte[1024 * 4];
        for (String file : files) {
            File outFile = new File(assetOutDir.getAbsolutePath() + File.separator + file);
            // Existing files are kept, so repeated calls only fill in files that are missing.
            if (outFile.exists()) {
                continue;
            }
            // Each entry is opened as a file asset; both streams are closed even when a read or
            // write throws, and the IOException then reaches the caller.
            try (InputStream is = as.open(inDirpath + File.separator + file);
                 OutputStream os = new FileOutputStream(outFile.getAbsoluteFile())) {
                int len;
                while (true) {
                    len = is.read(buf);
                    if (-1 == len) {
                        break;
                    }
                    os.write(buf, 0, len);
                }
            }
        }
    }


    /**
     * Copies src over dst through file channels, truncating any existing dst; returns false after
     * printing the stack trace when a file can't be opened or the transfer throws.
     */
    public static boolean copyFile(File src, File dst) {
        try (FileChannel srcChannel = new FileInputStream(src).getChannel();
             FileChannel dstChannel = new FileOutputStream(dst).getChannel()) {
            srcChannel.transferTo(0, srcChannel.size(), dstChannel);
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
}
