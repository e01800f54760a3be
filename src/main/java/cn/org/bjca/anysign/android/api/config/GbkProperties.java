/*
 * Properties whose getProperty turns each found value back into its ISO8859-1 bytes and decodes
 * them as gb2312, falling back to the raw value; missing keys give null.
 */
package cn.org.bjca.anysign.android.api.config;

import java.io.UnsupportedEncodingException;
import java.util.Properties;

public class GbkProperties extends Properties {

	private static final long serialVersionUID = 1L;

	@Override
	public String getProperty(String key) {
		String value = super.getProperty(key);
		if (value == null) {
			return null;
		} else {
			// Properties reads as ISO8859-1; re-decode the raw bytes as gb2312
			try {
				return new String(value.getBytes("ISO8859-1"), "gb2312");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			return value;
		}
	}
	
}
