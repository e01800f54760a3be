/*
 * Five named constants selecting how comment input is presented.
 */
package cn.org.bjca.anysign.android.api.core.domain;

public enum CommentInputType {
    Scrollable,
    Normal,
    WhiteBoard,
    DoubleView,
    Optional
}
