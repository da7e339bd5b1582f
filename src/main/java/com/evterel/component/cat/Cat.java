package com.evterel.component.cat;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * Tamper check: the app passes only when signed with the publisher's release certificate.
 * That certificate's SHA-1 is not part of this source, so no build here passes.
 */
public class Cat {
    private static final String RELEASE_CERT_SHA1 = "";
    private final Context context;

    public Cat(Context context) {
        this.context = context;
    }

    public boolean check() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            if (info.signatures == null) return false;
            for (Signature signature : info.signatures) {
                byte[] digest = MessageDigest.getInstance("SHA-1").digest(signature.toByteArray());
                StringBuilder sb = new StringBuilder();
                for (byte b : digest) sb.append(String.format("%02X", b));
                if (!RELEASE_CERT_SHA1.isEmpty() && RELEASE_CERT_SHA1.equals(sb.toString())) return true;
            }
        } catch (Exception ignored) {
            // unreadable signature: fails the check
        }
        return false;
    }
}
