/*
 * Robolectric tests of the start-up update check. Each test rewrites the backend's "version" entry
 * through offer() to serve one package from DIR. It then starts the app logged in and waits for
 * the download thread, or for the main activity's threads, to end. Finally it checks the progress
 * dialog, the toasts, the downloaded file and whether an installer activity was started. The
 * @Before gives the installed app the "app" certificate, and offer() registers what the host's
 * parser would read for the download path, so the app's signer comparison has real certificates on
 * both sides.
 */
package com.telratix;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

import java.io.File;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update check at start. src/test/data/update holds this app's package (com.telratix, versionCode 2)
 * made with aapt and signed (v1, apksigner) with signers.keystore: same-signer.apk by "app", whose
 * certificate is app-signer.der, other-signer.apk by "other", and other-app.apk (com.telratix.other) by "app".
 */
public class UpdateTest extends AppTestBase {
    /**
     * Relative to the test's working directory.
     */
    private static final String DIR = "src/test/data/update/";

    @Before
    public void installedAppSignedByApp() throws Exception {
        // Without this the installed package has no certificate of "app" to match a downloaded
        // package's signer against.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(Files.readAllBytes(new File(DIR + "app-signer.der").toPath()))};
    }

    /** Serves the file as version `number`, and gives the host's parser (no signatures under Robolectric) what it would read. */
    private File offer(String number, String file) throws Exception {
        JsonObject v = server.data().getAsJsonObject("version");
        // Set on the server data in place. "2" starts a download in these tests, while "1" and "0"
        // start none.
        v.addProperty("inVersionNum", number);
        // The absolute path on disk is served as the apk. For missing.apk no such file exists, so
        // the download fails.
        v.addProperty("apk", new File(DIR + file).getAbsolutePath());
        // Where the downloaded file is expected: the cache dir of the xUtils app context, or the
        // JVM temp dir when x.app() is null, under the served file's own name.
        File download = new File(x.app() != null ? x.app().getCacheDir() : new File(System.getProperty("java.io.tmpdir")), file);
        // Removes a leftover from an earlier test or loop pass, so the length and content checks
        // only see this download.
        download.delete();
        // The file is parsed from DIR, but its info is registered under the download path. When
        // parsing gives null, nothing is registered.
        PackageInfo info = app.getPackageManager().getPackageArchiveInfo(DIR + file, 0);
        if (info != null) {
            try (JarFile jar = new JarFile(DIR + file)) {
                JarEntry manifest = jar.getJarEntry("AndroidManifest.xml");
                // JarEntry.getCertificates returns null until the entry's stream has been read to
                // the end, so the manifest is read fully first.
                jar.getInputStream(manifest).readAllBytes();
                info.signatures = new Signature[]{new Signature(manifest.getCertificates()[0].getEncoded())};
            }
            shadowOf(app.getPackageManager()).setPackageArchiveInfo(download.getAbsolutePath(), info);
        }
        return download;
    }

    /** Whether a thread started on a runnable of the class (or its inner classes) still runs. */
    private static boolean running(String cls) {
        // For a thread started on a Runnable, the second-to-last frame is that runnable's run,
        // just above Thread.run. The prefix match also catches inner classes named cls$....
        for (StackTraceElement[] st : Thread.getAllStackTraces().values()) {
            if (st.length > 1 && st[st.length - 2].getClassName().startsWith(cls)) return true;
        }
        return false;
    }

    private static ProgressDialog progress() {
        // Returns the first shown ProgressDialog, or null when none was shown.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog) return (ProgressDialog) d;
        }
        return null;
    }

    @Test
    public void higherVersionIsDownloadedAndInstalled() throws Exception {
        File download = offer("2", "same-signer.apk");
        startLoggedIn();
        final Intent[] installer = new Intent[1];
        // The one-element array carries the started intent out of the lambda.
        waitFor(() -> (installer[0] = shadowOf(app).getNextStartedActivity()) != null);
        ProgressDialog p = progress();
        assertEquals("A new version is available", shadowOf(p).getTitle());
        assertEquals("Bug fixes", shadowOf(p).getMessage());
        // The progress bar's maximum is the file's size, and its progress reached that maximum.
        assertEquals(download.length(), p.getMax());
        assertEquals(p.getMax(), p.getProgress());
        assertArrayEquals(Files.readAllBytes(new File(DIR + "same-signer.apk").toPath()), Files.readAllBytes(download.toPath()));
        assertEquals(Intent.ACTION_VIEW, installer[0].getAction());
        assertEquals("file://" + download.getAbsolutePath(), installer[0].getDataString());
        assertEquals("application/vnd.android.package-archive", installer[0].getType());
        // The progress dialog closes once the installer has been started.
        waitFor(() -> !p.isShowing());
    }

    @Test
    public void failedDownloadOrOtherSignerClosesTheProgressAndSaysSo() throws Exception {
        String[] files = {"other-signer.apk", "missing.apk"};
        for (int i = 0; i < files.length; i++) {
            offer("2", files[i]);
            startLoggedIn();
            // Waits until the progress dialog exists and no download thread is left running.
            waitFor(() -> progress() != null && !running("org.xutils.HttpManager$Download"));
            assertFalse(files[i], progress().isShowing());
            // Toasts aren't reset between passes, so the count is 1 after other-signer.apk and 2
            // after missing.apk.
            assertEquals(files[i], i + 1, ShadowToast.shownToastCount());
            assertEquals(app.getString(R.string.update_failed), ShadowToast.getTextOfLatestToast());
            // Clears the shown dialogs, so progress() in the next pass finds that pass's dialog.
            ShadowDialog.reset();
        }
    }

    @Test
    public void onlyThisAppFromTheSameSignerIsInstalled() throws Exception {
        // Three cases: a different signer, a different package from the right signer, and a file
        // that is a certificate rather than a package.
        for (String file : new String[]{"other-signer.apk", "other-app.apk", "app-signer.der"}) {
            File download = offer("2", file);
            startLoggedIn();
            waitFor(() -> progress() != null && !running("org.xutils.HttpManager$Download"));
            // The whole file is downloaded, yet no installer is started.
            assertEquals(file, new File(DIR + file).length(), download.length());
            assertNull(file, shadowOf(app).getNextStartedActivity());
            ShadowDialog.reset();
        }
    }

    @Test
    public void sameOrLowerVersionOffersNothing() throws Exception {
        for (String number : new String[]{"1", "0"}) {
            offer(number, "same-signer.apk");
            startLoggedIn();
            // Waits for threads started on runnables of BaseMainActivity's inner classes to end,
            // so the check has finished before asserting that no dialog appeared.
            waitFor(() -> !running("com.telratix.ViewController.BaseMainActivity$"));
            assertNull(number, progress());
        }
    }
}
