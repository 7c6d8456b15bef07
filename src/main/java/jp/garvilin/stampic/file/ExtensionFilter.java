/*
 * Filename filter that keeps every directory and any file whose name ends with one of the given
 * suffixes; a null suffix array accepts everything.
 */
package jp.garvilin.stampic.file;

import java.io.File;
import java.io.FilenameFilter;

class ExtensionFilter implements FilenameFilter {
    private final String[] extensions;

    ExtensionFilter(String[] extensions) {
        this.extensions = extensions;
    }

    @Override
    public boolean accept(File dir, String name) {
        if (extensions == null) {
            return true;
        }

        // The entry is rebuilt from dir and name because accept receives them separately and needs
        // a File to ask whether it is a directory.
        File file = new File(dir.getPath() + File.separator + name);
        if (file.isDirectory()) {
            return true;
        }

        for (int i = 0; i < extensions.length; i++) {
            if (name.endsWith(extensions[i])) {
                return true;
            }
        }
        return false;
    }
}
