/*
 * A mutable bean of connection settings: remote Host and Port, local LocalIP and LocalPort, an int
 * Flags, and a CertOptions reference. Unlike CertOptions, it sets no defaults, so strings and
 * certOptions start as null and the ints start as 0.
 */
package cn.org.bjca.signet.coss.impl.bean.protocol.gateway;

public class InitData {

	private CertOptions certOptions;
	private int Flags;
	private String Host;
	private String LocalIP;
	private int LocalPort;
	private int Port;

	public CertOptions getCertOptions() {
		return certOptions;
	}

	public int getFlags() {
		return Flags;
	}

	public String getHost() {
		return Host;
	}

	public String getLocalIP() {
		return LocalIP;
	}

	public int getLocalPort() {
		return LocalPort;
	}

	public int getPort() {
		return Port;
	}

	/**
	 * Only the reference is stored, so later changes to the passed CertOptions object are visible
	 * through getCertOptions.
	 */
	public void setCertOptions(CertOptions certOptions) {
		this.certOptions = certOptions;
	}

	public void setFlags(int flags) {
		Flags = flags;
	}

	public void setHost(String host) {
		Host = host;
	}

	public void setLocalIP(String localIP) {
		LocalIP = localIP;
	}

	public void setLocalPort(int localPort) {
		LocalPort = localPort;
	}

	public void setPort(int port) {
		Port = port;
	}

}
