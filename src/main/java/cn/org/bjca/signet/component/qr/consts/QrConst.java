package cn.org.bjca.signet.component.qr.consts;

/**
 * Constants of the QR scanner; the scanner implements it and uses none yet.
 */
public interface QrConst {
}
