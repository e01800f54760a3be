/*
 * Single-constant enum whose only value is SET_HANDWRITING, with no fields or methods.
 */
package cn.org.bjca.signet.coss.enums;

public enum SetSignImgType {
	SET_HANDWRITING
}
