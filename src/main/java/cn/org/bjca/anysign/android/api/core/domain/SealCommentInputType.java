/*
 * Two named constants, Normal and DoubleView, for seal comment input.
 */
package cn.org.bjca.anysign.android.api.core.domain;

public enum SealCommentInputType {
    Normal,
    DoubleView
}
