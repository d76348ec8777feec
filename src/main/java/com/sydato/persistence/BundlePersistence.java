/*
 * Caches the UTF-8 text of a manifest file in a static, process-wide concurrent map keyed by
 * product identifier. The first readManifest call for an identifier reads the whole file, and
 * later calls return the stored string. clearManifestCache removes the entry, so the next read
 * goes back to disk.
 */
package com.sydato.persistence;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Keeps each guide bundle's manifest (its summary) once read; an update of the bundle drops it. */
public class BundlePersistence {

    private static final Map<String, String> MANIFESTS = new ConcurrentHashMap<>();

    public static String readManifest(String productIdentifier, File file) throws IOException {
        // On a hit the file argument is ignored, so a call that passes a different file for the
        // same identifier still gets the first text.
        String manifest = MANIFESTS.get(productIdentifier);
        if (manifest == null) {
            manifest = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            MANIFESTS.put(productIdentifier, manifest);
        }
        return manifest;
    }

    public static void clearManifestCache(String productIdentifier) {
        MANIFESTS.remove(productIdentifier);
    }
}
