// Stand-in for Google Play's APK Expansion Zip library (com.android.vending.expansion.zipfile): the entries of the
// app's expansion files. This app ships no expansion file, so none is ever opened (no expansion library here).
package com.android.vending.expansion.zipfile;

import android.content.res.AssetFileDescriptor;

public class ZipResourceFile {
    public ZipEntryRO[] getAllEntries() {
        return new ZipEntryRO[0];
    }

    public static final class ZipEntryRO {
        public String mFileName;

        /** A descriptor of the stored (uncompressed) entry; none exist here. */
        public AssetFileDescriptor getAssetFileDescriptor() {
            return null;
        }
    }
}
