/*
 * Checked exception whose message says why loading or verifying the license failed.
 */
package cn.org.bjca.unifysdk.license;

public class LicenseVerifyException extends Exception{

    private static final long serialVersionUID = 1924157804313346372L;
    public LicenseVerifyException(String message){
        super(message);
    }
}
