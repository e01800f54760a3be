/*
 * Builds and shows the SDK's dialogs and full-screen popups on an Activity: a loading dialog, a
 * one-button message dialog, an agreement confirmation popup whose text links open policy popups,
 * and the policy popups themselves. The popup paths cast the Context to Activity, so they need an
 * Activity context. showAgreementDialog makes the Activity window transparent while its popup is
 * up and restores it on dismiss. showPopupWindow installs the touch interceptor each popup ends up
 * with and places the popup on the decor view.
 */
package cn.org.bjca.signet.coss.impl.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.org.bjca.signet.coss.impl.dialog.ConfirmDialog;
import cn.org.bjca.signet.coss.impl.dialog.LoadingDialog;

/**
 * 弹框工具类
 */
public class PopupHelper {

    /**
     * 初始化窗口
     */
    private static PopupWindow createPopupWindow(View targetView) {
        // Full screen and focusable at creation; callers change focus and touch settings
        // afterwards.
        PopupWindow popupWindow = new PopupWindow(targetView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        return popupWindow;
    }

    /**
     * 构建 loading 框
     */
    public static LoadingDialog showLoadingDialog(Context context) {
        LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.show();
        return loadingDialog;
    }

    /**
     * 弹出个人信息保护政策
     *
     * @param context 应用程序上下文
     * @param mType   0：个人信息保护政策；1：电子认证服务协议
     */
    public static void showPopupDialog(final Context context, int mType) {
        // mType 0 or 1 picks the agreement text, matching the two links in showAgreementDialog.
        final View layout = DialogLayouts.createAgreementLayout(context, mType);

        // A finishing Activity gets no popup, since showing a window on it would fail.
        if (((Activity) context).isFinishing()) {
            return;
        }
        //创建PopupWindow并展示
        final PopupWindow popupWindow = new PopupWindow(layout,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getY() < 0 || event.getY() > layout.getHeight()
                        || event.getX() < 0 || event.getX() > layout.getWidth()) {
                    return true;
                }
                return false;
            }
        });
        //设置PopupWindow可触摸
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);

        showPopupWindow(popupWindow, layout, context, false);

        //关闭按钮
        ImageButton close = layout.findViewById(805306377);
        // The close button only dismisses this popup; the Activity stays open.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * 消息弹框
     */
    public static void showMessageDialog(final Context context, final String content,
                                         View.OnClickListener okListener) {
        // Only okListener is supplied; the other listener slot is null.
        ConfirmDialog dialog = new ConfirmDialog(context, "", content, "", "",
                null, okListener);
        dialog.show();
    }

    /**
     * 构建协议确认框
     *
     * @param context 应用程序上下文
     * @param title   顶部标题
     * @param content 提示内容
     */
    public static void showAgreementDialog(final Context context,
                                           String title, final String content,
                                           String agree, final View.OnClickListener agreeListener,
                                           String cancel, final View.OnClickListener cancelListener) {
        View linearLayout = DialogLayouts.createMainLayout(context);

        if (((Activity) context).isFinishing()) {
            return;
        }
        // Alpha 0 makes the Activity window fully transparent behind the popup; the dismiss
        // listener sets it back to 1 on the UI thread.
        setWindowAlpha(context, 0);
        final View layout = linearLayout;
        final PopupWindow popupWindow = createPopupWindow(layout);

        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getY() < 0 || event.getY() > layout.getHeight() ||
                        event.getX() < 0 || event.getX() > layout.getWidth()) {
                    return true;
                }
                return false;
            }
        });
        //设置PopupWindow可触摸
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setWindowAlpha(context, 1);
                    }
                });
            }
        });

        showPopupWindow(popupWindow, layout, context, false);

        //提示内容
        TextView contentTv = linearLayout.findViewById(1342177282);

        // Plain content is set first and then replaced by the spanned text below.
        contentTv.setText(content);

        SpannableStringBuilder ssb = new SpannableStringBuilder();

        // The span offsets are character positions in this sentence: 4 to 12 covers the eight
        // characters naming the personal information protection policy and 13 to 21 the electronic
        // certification service agreement, matching showPopupDialog types 0 and 1; editing the
        // sentence means moving these offsets too.
        String title2 = "请您阅读个人信息保护政策和电子认证服务协议，点击“同意”后开始接受我们的服务。";

        SpannableString span = new SpannableString(title2);
        // The caller's content comes first and the link sentence is appended after it, so the
        // offsets stay relative to span and not to ssb.
        ssb.append(content);
        ClickableSpan span1Clickable = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showPopupDialog(context, 0);
            }
        };
        ClickableSpan span2Clickable = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                showPopupDialog(context, 1);
            }
        };
        span.setSpan(span1Clickable, 4, 12, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        span.setSpan(span2Clickable, 13, 21, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        ssb.append(span);

        contentTv.setText(ssb);
        // LinkMovementMethod is needed for ClickableSpan taps to fire; the transparent highlight
        // hides the tap color.
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        contentTv.setHighlightColor(Color.TRANSPARENT);

        //标题
        TextView titleTv = linearLayout.findViewById(1342177281);
        titleTv.setText(title);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        //确定按钮
        Button agreeBtn = linearLayout.findViewById(1342177284);
        agreeBtn.setText(agree);
        agreeBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        agreeBtn.setTextColor(0xff48c997);
        agreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss runs first, which restores the window alpha, and then the caller's
                // listener runs; agreeListener must not be null.
                popupWindow.dismiss();
                agreeListener.onClick(v);
            }
        });

        //取消按钮
        Button cancelBtn = linearLayout.findViewById(1342177283);
        cancelBtn.setText(cancel);
        cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        cancelBtn.setTextColor(0xfff29076);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same order as agree; cancelListener must not be null.
                popupWindow.dismiss();
                cancelListener.onClick(view);
            }
        });
    }

    /**
     * 展示弹窗
     *
     * @param popupWindow 弹框内容
     * @param layout      外层布局
     * @param context     上下文环境
     */
    private static void showPopupWindow(final PopupWindow popupWindow,
                                        View layout, final Context context, boolean bottom) {
        // Replaces any interceptor the caller set: an ACTION_OUTSIDE touch dismisses the popup and
        // also finishes the whole Activity.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
                    popupWindow.dismiss();
                    ((Activity) context).finish();
                    return true;
                }
                return false;
            }
        });

        popupWindow.update();
        //获取在当前窗口内的绝对坐标
        int[] location = new int[2];
        layout.getLocationInWindow(location);
        // Both callers pass false, so the popup is centered on the decor view with a y offset of
        // the layout's window y plus its height.
        if (bottom) {
            //7.0系统兼容
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Bottom placement uses that same offset on API 24 and above and 0 on older
                // versions.
                popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(),
                        Gravity.BOTTOM, 0,
                        location[1] + layout.getHeight());

            } else {
                popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(),
                        Gravity.BOTTOM, 0, 0);

            }
        } else {
            popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(),
                    Gravity.CENTER, 0, location[1] + layout.getHeight());
        }
    }

    /**
     * 调节透明度
     *
     * @param alpha 透明度 0：0% 1：100%
     */
    private static void setWindowAlpha(Context context, float alpha) {
        // Alpha applies to the whole Activity window: 0 is fully transparent and 1 fully opaque.
        WindowManager.LayoutParams p = ((Activity) context).getWindow().getAttributes();
        p.alpha = alpha;
        ((Activity) context).getWindow().setAttributes(p);
    }
}
