/*
 * Builds a Context whose assets come from a test resource folder. The folder's files are zipped
 * under assets/ into a temporary .apk, that archive is added to a new AssetManager, and a
 * ContextWrapper returns this manager from getAssets. getApplicationContext returns the wrapper
 * itself, so code that moves to the application context still sees these assets, while every other
 * call goes to the base context.
 */
package com.solsavio.test;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A context whose assets are the files of a test resource folder, for the SDK code that reads
 * assets (e.g. GRPluginFactory.loadPluginInfo). The folder is packed as assets/ of a small
 * package and loaded into an AssetManager; everything else is the application's.
 */
public final class TestAssets {

    private TestAssets() {
    }

    public static Context context(Context base, String resourceDir) throws Exception {
        // A missing folder gives a null URL and fails at toURI; Paths.get needs the folder as
        // plain files on the class path, not inside a jar.
        URL url = TestAssets.class.getClassLoader().getResource(resourceDir);
        Path dir = Paths.get(url.toURI());
        File apk = File.createTempFile("assets", ".apk");
        // Each call makes a new archive; deleteOnExit removes it only when the JVM ends.
        apk.deleteOnExit();
        List<Path> files;
        try (Stream<Path> walk = Files.walk(dir)) {
            files = walk.filter(Files::isRegularFile).collect(Collectors.toList());
        }
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            for (Path file : files) {
                // Entry names keep sub-folder paths relative to the folder and always use forward
                // slashes, whatever the platform separator.
                zip.putNextEntry(new ZipEntry("assets/" + dir.relativize(file).toString().replace('\\', '/')));
                zip.write(Files.readAllBytes(file));
                zip.closeEntry();
            }
        }
        final AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getAbsolutePath());
        return new ContextWrapper(base) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }

            @Override
            public Context getApplicationContext() {
                return this;
            }
        };
    }
}
