/*
 * A mutable bean of certificate and key settings. It holds two integer formats, for the CA and the
 * CRL, and several string groups: CA material, a signing certificate and key, an encryption
 * certificate and key, and an SKF driver path with its password. Each group has file-path fields,
 * inline-data fields and, where a key is involved, a password. Every string field starts as ""
 * rather than null, so a getter returns "" until its setter is called. The two formats start at 0.
 * No field is validated or checked against another, and each setter stores exactly what it is
 * given.
 */
package cn.org.bjca.signet.coss.impl.bean.protocol.gateway;

public class CertOptions {

	/**
	 * Java gives both formats the default 0 until setCAFormat or setCRLFormat is called; the class
	 * gives no meaning to any value.
	 */
	private int CAFormat;
	private int CRLFormat;
	/**
	 * The "" initialisers let callers test for an unset value with an emptiness check instead of a
	 * null check, as long as no setter has stored null.
	 */
	private String CRLFile = "";
	private String CAFile = "";
	private String CAPath = "";
	private String CACertData = "";
	/**
	 * The Sign* and Enc* fields mirror each other: a certificate file, a key file, a key password,
	 * and inline certificate and key data.
	 */
	private String SignCertFile = "";
	private String SignKeyFile = "";
	private String SignKeyPassword = "";
	private String SignCertData = "";
	private String SignKeyData = "";
	private String EncCertFile = "";
	private String EncKeyFile = "";
	private String EncKeyPassword = "";
	private String EncCertData = "";
	private String EncKeyData = "";
	/**
	 * This is the only field whose name starts lower-case, so its accessors are getSkfDriverPath
	 * and setSkfDriverPath rather than following the SKFPassword pattern.
	 */
	private String skfDriverPath = "";
	private String SKFPassword = "";

	public String getCACertData() {
		return CACertData;
	}

	public String getCAFile() {
		return CAFile;
	}

	public int getCAFormat() {
		return CAFormat;
	}

	public String getCAPath() {
		return CAPath;
	}

	public String getCRLFile() {
		return CRLFile;
	}

	public int getCRLFormat() {
		return CRLFormat;
	}

	public String getEncCertData() {
		return EncCertData;
	}

	public String getEncCertFile() {
		return EncCertFile;
	}

	public String getEncKeyData() {
		return EncKeyData;
	}

	public String getEncKeyFile() {
		return EncKeyFile;
	}

	public String getEncKeyPassword() {
		return EncKeyPassword;
	}

	public String getSKFPassword() {
		return SKFPassword;
	}

	public String getSignCertData() {
		return SignCertData;
	}

	public String getSignCertFile() {
		return SignCertFile;
	}

	public String getSignKeyData() {
		return SignKeyData;
	}

	public String getSignKeyFile() {
		return SignKeyFile;
	}

	public String getSignKeyPassword() {
		return SignKeyPassword;
	}

	public String getSkfDriverPath() {
		return skfDriverPath;
	}

	/**
	 * Setters assign directly with no checks, so passing null replaces the "" default and the
	 * matching getter then returns null.
	 */
	public void setCACertData(String cACertData) {
		CACertData = cACertData;
	}

	public void setCAFile(String cAFile) {
		CAFile = cAFile;
	}

	public void setCAFormat(int cAFormat) {
		CAFormat = cAFormat;
	}

	public void setCAPath(String cAPath) {
		CAPath = cAPath;
	}

	public void setCRLFile(String cRLFile) {
		CRLFile = cRLFile;
	}

	public void setCRLFormat(int cRLFormat) {
		CRLFormat = cRLFormat;
	}

	public void setEncCertData(String encCertData) {
		EncCertData = encCertData;
	}

	public void setEncCertFile(String encCertFile) {
		EncCertFile = encCertFile;
	}

	public void setEncKeyData(String encKeyData) {
		EncKeyData = encKeyData;
	}

	public void setEncKeyFile(String encKeyFile) {
		EncKeyFile = encKeyFile;
	}

	public void setEncKeyPassword(String encKeyPassword) {
		EncKeyPassword = encKeyPassword;
	}

	public void setSKFPassword(String sKFPassword) {
		SKFPassword = sKFPassword;
	}

	public void setSignCertData(String signCertData) {
		SignCertData = signCertData;
	}

	public void setSignCertFile(String signCertFile) {
		SignCertFile = signCertFile;
	}

	public void setSignKeyData(String signKeyData) {
		SignKeyData = signKeyData;
	}

	public void setSignKeyFile(String signKeyFile) {
		SignKeyFile = signKeyFile;
	}

	public void setSignKeyPassword(String signKeyPassword) {
		SignKeyPassword = signKeyPassword;
	}

	public void setSkfDriverPath(String skfDriverPath) {
		this.skfDriverPath = skfDriverPath;
	}

}
