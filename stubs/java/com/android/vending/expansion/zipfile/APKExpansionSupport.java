// Stand-in for Google Play's APK Expansion Zip library (com.android.vending.expansion.zipfile): finds the app's
// expansion files. The app ships none, so, as the library does when no file is found, it answers null
// (no expansion library here).
package com.android.vending.expansion.zipfile;

import android.content.Context;

import java.io.IOException;

public class APKExpansionSupport {
    /** @return the expansion files of these versions as one zip, or null when there are none */
    public static ZipResourceFile getAPKExpansionZipFile(Context ctx, int mainVersion, int patchVersion) throws IOException {
        return null;
    }
}
