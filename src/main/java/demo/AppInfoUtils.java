package demo;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * Reads the app's signing certificate, for the script's getFor.
 */
public class AppInfoUtils {

    public final String SHA1 = "SHA1";
    private static AppInfoUtils sInstance;

    /**
     * Synchronized so that two threads calling at once can't create two instances.
     */
    public static synchronized AppInfoUtils getInstance() {
        if (sInstance == null) {
            sInstance = new AppInfoUtils();
        }
        return sInstance;
    }

    /**
     * The {@code type} digest of the package's first signing certificate, as upper-case hex pairs
     * joined by ':', or an empty string where the package has no certificate or can't be read.
     */
    public String getSignInfo(Context context, String packageName, String type) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            // Only the first certificate is read. A null or empty array throws here, as does an
            // unknown type, and that ends in the empty string below.
            byte[] digest = MessageDigest.getInstance(type).digest(signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                if (hex.length() > 0) {
                    hex.append(':');
                }
                // Each byte becomes two upper-case digits, so -1 gives "FF". A 20-byte SHA-1 gives
                // 59 characters.
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
