package cn.org.bjca.signet.coss.bean;

import java.io.Serializable;

/**
 * One entry of CossGetSignListResult.signList, as the server sends it.
 */
public class SignData implements Serializable {
}
