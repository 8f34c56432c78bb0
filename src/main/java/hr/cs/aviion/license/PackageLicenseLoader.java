package hr.cs.aviion.license;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the player SDK licence that the app package ships for one build flavour and operator, as
 * the class-path resource {@code license/<flavour>/<operator>.lic}. A package without that file
 * has no licence: both getters then give an empty array, which the SDK's licence check refuses.
 */
public class PackageLicenseLoader {

    private final String flavour;
    private final String operator;

    public PackageLicenseLoader(String flavour, String operator) {
        this.flavour = flavour;
        this.operator = operator;
    }

    private String getResourcePath() {
        return "license/" + flavour + "/" + operator + ".lic";
    }

    /**
     * The shipped licence bytes, or an empty array when the package has none or it can't be read.
     */
    public byte[] getLicenseData() {
        InputStream in = PackageLicenseLoader.class.getClassLoader() == null ? null
                : PackageLicenseLoader.class.getClassLoader().getResourceAsStream(getResourcePath());
        if (in == null) {
            return new byte[0];
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return new byte[0];
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * The licence to retry with after the SDK refused the first one (Amazon builds): the same
     * shipped data, read afresh. Nothing is generated here.
     */
    public byte[] buildLicense() {
        return getLicenseData();
    }
}
