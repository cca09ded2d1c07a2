package com.telratix;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

public class UpdateTest extends AppTestBase {

    @Test
    public void experiment() throws Exception {
        PackageManager pm = app.getPackageManager();
        shadowOf(pm).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(Files.readAllBytes(new File("src/test/data/update/app-signer.der").toPath()))};
        for (String n : new String[]{"same-signer", "other-signer", "other-app"}) {
            PackageInfo pi = pm.getPackageArchiveInfo(new File("src/test/data/update/" + n + ".apk").getAbsolutePath(), PackageManager.GET_SIGNATURES);
            System.out.println("EXP " + n + " " + (pi == null ? null : pi.packageName + " " + Arrays.toString(pi.signatures)));
        }
        Object input = Class.forName("android.content.pm.parsing.result.ParseTypeImpl").getMethod("forParsingWithoutPlatformCompat").invoke(null);
        input = input.getClass().getMethod("reset").invoke(input);
        Object r = Class.forName("android.util.apk.ApkSignatureVerifier").getMethod("verify", Class.forName("android.content.pm.parsing.result.ParseInput"), String.class, int.class)
            .invoke(null, input, new File("src/test/data/update/same-signer.apk").getAbsolutePath(), 2);
        System.out.println("EXP err " + r.getClass().getMethod("getErrorMessage").invoke(r) + " " + r.getClass().getMethod("getException").invoke(r));
        Object ex = r.getClass().getMethod("getException").invoke(r);
        if (ex != null) ((Throwable) ex).printStackTrace(System.out);
        PackageInfo inst = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_SIGNATURES);
        System.out.println("EXP installed " + inst.versionCode + " " + Arrays.toString(inst.signatures));
    }
}
