/*
 * Lists the screens the container can show, each with a fixed numeric code. ViewContainer picks a
 * handling path by the range the code falls in.
 */
package app.container;

/**
 * 界面类型定义
 */
public enum ViewType {

    VT_FloatView(308),
    VT_AnnounceView(309),
    VT_BDUserLoginView(101),
    VT_BDUserRegisterView(111),
    VT_BDForgetPswView(112),
    VT_BDFixPswView(113),
    VT_BDBindPhoneView(114),
    VT_BDUpgradeView(118),
    VT_BDBindLoginView(119),
    VT_BD91ForgetPsw(115),
    VT_BDTYEPLAYERVIEW(116),
    VT_BD91FIXPSW(117),
    VT_BDExtendView(120);

    public final int viewCode;

    ViewType(int viewCode) {
        this.viewCode = viewCode;
    }

    public int getViewCode() {
        return this.viewCode;
    }
}
