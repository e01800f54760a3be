package cn.org.bjca.signet.component.seal.consts;

/**
 * Constants of the seal pad; the pad implements it and uses none yet.
 */
public interface SetSignImgConst {
}
