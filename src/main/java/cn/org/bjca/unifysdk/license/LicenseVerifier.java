/*
 * Loads the license asset bundled with the Android app, decodes it and accepts it only after three
 * checks in turn. First, the tbs field must carry a valid signature from a certificate issued
 * under an embedded CA and bearing a fixed subject common name. Second, a hash of this app's
 * package identity must match the hwinfo field. Third, the end date must not yet have passed.
 * loadLicense drives the flow, using LicenseParseUtils, verifySignature, the SHA-1 helper and the
 * package-name lookup, and it returns the parsed fields in a LicenseInfoBean.
 */
package cn.org.bjca.unifysdk.license;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import cn.org.bjca.unifysdk.util.IdentifierEncoder;
import cn.org.bjca.unifysdk.bean.LicenseInfoBean;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;
import java.util.TimeZone;

public class LicenseVerifier {

    public static LicenseInfoBean loadLicense(Context context) throws LicenseVerifyException {
        String licxml = "";
        InputStream inStream = null;
        try {

            inStream = context.getAssets().open("BJCAMobile.lic");
            // Sizes the buffer from available() and fills it with a single read; the asset holds
            // Base64 text that decodes, in the platform default charset, to the tag-based license
            // markup.
            int len = inStream.available();
            byte[] buffer = new byte[len];
            inStream.read(buffer);
            inStream.close();
            licxml = new String(Base64.decode(new String(buffer), Base64.NO_WRAP));
        } catch (IOException e2) {
            e2.printStackTrace();
            throw new LicenseVerifyException("\u672a\u627e\u5230license\u6587\u4ef6");
        }
        //解析字段
        String version = LicenseParseUtils.getTagValue(licxml, "version");
        String sn = LicenseParseUtils.getTagValue(licxml, "sn");
        String productname = LicenseParseUtils.getTagValue(licxml, "productname");
        String productversion = LicenseParseUtils.getTagValue(licxml, "productversion");
        String type = LicenseParseUtils.getTagValue(licxml, "type");
        // Dates are parsed before any check, so a missing or malformed start or end tag throws
        // RuntimeException from parseDate instead of LicenseVerifyException.
        Date start = LicenseParseUtils.parseDate(LicenseParseUtils.getTagValue(licxml, "start"));
        Date end = LicenseParseUtils.parseDate(LicenseParseUtils.getTagValue(licxml, "end"));
        String hwinfo = LicenseParseUtils.getTagValue(licxml, "hwinfo");
        String signalg = LicenseParseUtils.getTagValue(licxml, "signalg");
        String signvalue = LicenseParseUtils.getTagValue(licxml, "signvalue");
        String signcert = LicenseParseUtils.getTagValue(licxml, "signcert");
        String tbs = LicenseParseUtils.getTagValue(licxml, "tbs");
        LicenseInfoBean licenseInfoBean = new LicenseInfoBean();
        licenseInfoBean.setVersion(version);
        licenseInfoBean.setSn(sn);
        licenseInfoBean.setProductname(productname);
        licenseInfoBean.setProductversion(productversion);
        licenseInfoBean.setType(type);
        licenseInfoBean.setStart(start);
        licenseInfoBean.setEnd(end);
        licenseInfoBean.setHwinfo(hwinfo);
        licenseInfoBean.setSignalg(signalg);
        licenseInfoBean.setSignvalue(signvalue);
        licenseInfoBean.setSigncert(signcert);
        licenseInfoBean.setTbs(tbs);
        //校验license签名
        verifySignature(signvalue, signalg, tbs, signcert);
        // Runs only after the signature check passes. The string "Android_" plus the package name
        // is encoded and wrapped in mac tags, hashed with SHA-1 and Base64-encoded without line
        // breaks, and the result must equal hwinfo, ignoring case.
        String hwinfoStr = "<mac>" + IdentifierEncoder.encode("Android_" + getPackageName(context)) + "</mac>";
        String encoder = Base64.encodeToString(sha1Digest(hwinfoStr.getBytes()), Base64.NO_WRAP);
        if (!encoder.equalsIgnoreCase(hwinfo)) {
            throw new LicenseVerifyException("\u5e94\u7528\u552f\u4e00\u6807\u8bc6\u548clicense\u6587\u4ef6\u4e0d\u5339\u914d");
        }
        //校验license过期时间
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        // The line above sets the process-wide default zone to GMT+8 for all later date code. end
        // is midnight GMT+8 at the start of its day, so a license stops being accepted from the
        // first instant of its end date.
        if (Calendar.getInstance().getTime().after(end)) {
            throw new LicenseVerifyException("License\u6388\u6743\u5df2\u8fc7\u671f");
        }
        return licenseInfoBean;
    }

    /**
     * Splits text such as "CN=abc, O=org" on commas and then on "=", mapping the upper-cased,
     * trimmed keys to trimmed values: CN to abc and O to org. A later duplicate key overwrites an
     * earlier one, and a part lacking "=" throws ArrayIndexOutOfBoundsException.
     */
    private static Properties parseKeyValues(String value) {
        Properties properties = new Properties();
        String[] splits = value.split(",");
        for (int i = 0; i < splits.length; i++) {
            String[] splits2 = splits[i].split("=");
            properties.setProperty(splits2[0].trim().toUpperCase(), splits2[1].trim());
        }
        return properties;
    }

    /**
     * The steps run in a fixed order: decode the signing certificate, check the license signature
     * with it, check the certificate against the embedded CA key, then compare its subject name.
     * Every failure, including the LicenseVerifyExceptions thrown inside, is caught below and
     * rethrown with a prefixed message.
     */
    private static void verifySignature(String signvalue, String signAlg, String tbs, String signcert) throws LicenseVerifyException {
        try {
            //获取CA证书
            byte[] ca = Base64.decode("MIIEiDCCA3CgAwIBAgIKEAAAAAAAAAIAAjANBgkqhkiG9w0BAQUFADBaMQswCQYDVQQGEwJDTjENMAsGA1UECgwEQkpDQTEdMBsGA1UECwwUUHVibGljIFRydXN0IFJvb3QgQ0ExHTAbBgNVBAMMFFB1YmxpYyBUcnVzdCBSb290IENBMB4XDTA1MDEwMTA4MDAwMFoXDTI0MTIzMTA4MDAwMFowUjELMAkGA1UEBhMCQ04xDTALBgNVBAoMBEJKQ0ExGDAWBgNVBAsMD1B1YmxpYyBUcnVzdCBDQTEaMBgGA1UEAwwRUHVibGljIFRydXN0IENBLTEwggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQC8HFQIaqUVTNX9mSB7Ymn7bKz6pjckK/N4iLaC2wDvL/OcAAnctU8BZ6Ootv2TiS7mtdIT636eN23kvGy4mWrL3a2kCS+NQwk6Xh7gW1VB9lvNDu1KpjxZ7KKncpfyHgedxSWQAQQewixNVgLNU3S60waxFQ4ppjixYJXhSacqxvDVeR79vYX/FxAi0pWJ+tmbvBpDsr4A4k89LdeE8AafErGL8GM/Kji+rSTVoMSrG04JrzXXDxEYPeAEemcOn4WqwfDFkg/wcIvLmdUbackBRmfR5Sbge5yKUEt/JBOfv5BmHu34zFrU8BUXMz1uQcfc37VyIYEMQGGl1R5obOTnAgMBAAGjggFWMIIBUjAfBgNVHSMEGDAWgBRgV2OcMBtwogEDmdLaNvRpCMA8pTAdBgNVHQ4EFgQUrDvsrwyjUA7vr6+0T2w729FX0okwDAYDVR0PBAUDAwcGADA/BgNVHSAEODA2MDQGADAwMC4GCCsGAQUFBwIBFiJodHRwOi8vd3d3LmJqY2Eub2cuY24vY3BzL2Nwcy5odG1sMA8GA1UdEwQIMAYBAf8CAQIwga8GA1UdHwSBpzCBpDBzoHGgb6RtMGsxCzAJBgNVBAYTAkNOMQ0wCwYDVQQKDARCSkNBMR0wGwYDVQQLDBRQdWJsaWMgVHJ1c3QgUm9vdCBDQTEdMBsGA1UEAwwUUHVibGljIFRydXN0IFJvb3QgQ0ExDzANBgNVBAMTBnB0cm9vdDAtoCugKYYnaHR0cDovL2xkYXAuYmpjYS5vcmcuY24vYXJsL3B0cm9vdC5jcmwgMA0GCSqGSIb3DQEBBQUAA4IBAQBzt6iN086M2tHqf86Iz9moALhCWgtY3LD0INjedUahaOXwl0lg2Q4iKes7D+UDee9A/DFM1AmVH2WVkZYlouG8zkILtSpBJVTQVVWct3gtGMw0pqUrBE+cNrMXT3GdHlwF64FjyDG8xgSwzLxzkMnv+EMpHqGxGvik2kx/47Sb6KTTSwC4O0vqhesJwQpfHh4eqkl8/caTzae8N3uEPiI++PEGu8iskmU//2LIuxvRITdi0yaYZ3xIe1gYYW38XsiupjCePf8MGX6Ltow5oAPe9xhisujFWWdk5pUkpyQCSQFlYjIE0ZZEkwTc6KEXY5C0rMAORiY0bt5ZoZAgjT9k", Base64.NO_WRAP);
            //解析签名证书
            byte[] signatureCert = Base64.decode(signcert, Base64.NO_WRAP);
            CertificateFactory certificatefactory = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) certificatefactory.generateCertificate(new ByteArrayInputStream(signatureCert));
            //验证签名
            Signature sDig = Signature.getInstance(signAlg);
            sDig.initVerify(cert);
            // The signature covers the tbs text as platform-default-charset bytes, and signAlg
            // comes from the license, so an unknown algorithm name fails at getInstance and lands
            // in the catch.
            sDig.update(tbs.getBytes());
            if (!sDig.verify(Base64.decode(signvalue, Base64.NO_WRAP))) {
                throw new LicenseVerifyException("license\u6587\u4ef6\u9a8c\u7b7e\u5931\u8d25");
            }
            //验证证书
            X509Certificate ca21 = (X509Certificate) certificatefactory.generateCertificate(new ByteArrayInputStream(ca));
            // Checks that the embedded CA's public key signed this certificate; a mismatch throws,
            // and the catch converts it.
            cert.verify(ca21.getPublicKey());
            //验证使用者
            String dn = getSubjectCn(cert.getSubjectDN().toString());
            if (!dn.equalsIgnoreCase("\u4ea7\u54c1\u6388\u6743\u7ba1\u7406\u5458")) {
                throw new LicenseVerifyException("license\u9a8c\u8bc1\u7b7e\u540d\u5931\u8d25\uff0c\u4e0d\u662f\u6709\u6548\u7684license\u7b7e\u540d\u8005\u8bc1\u4e66!");
            }
        } catch (Exception e) {
            //抛出签名验证失败的异常
            e.printStackTrace();
            throw new LicenseVerifyException("license\u9a8c\u8bc1\u7b7e\u540d\u5931\u8d25\uff1a"+e.getMessage());
        }
    }

    /**
     * Returns the SHA-1 digest of source; any failure to obtain the digest is rethrown unchecked.
     */
    public static byte[] sha1Digest(byte[] source) {
        MessageDigest messagedigest = null;
        try {
            messagedigest = MessageDigest.getInstance("SHA1");
            return messagedigest.digest(source);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Looks up this context's own package; if the lookup fails it returns the empty string, and
     * the hwinfo hash is then computed over "Android_" alone.
     */
    public static String getPackageName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the CN attribute, matched by its upper-cased key, or the empty string when it is
     * absent.
     */
    private static String getSubjectCn(String subject) {
        Properties subjectProp = parseKeyValues(subject);
        return subjectProp.getProperty("CN", "");
    }
}
