/*
 * Int identifiers for boolean resources, held as public static constants.
 */
package hr.cs.aviion.resources;

@SuppressWarnings("unused")
public final class BoolIds {

    public static final int abc_action_bar_embed_tabs = 2131034112;

    public static final int abc_config_actionMenuItemAllCaps = 2131034113;

    public static final int config_materialPreferenceIconSpaceReserved = 2131034114;

    /**
     * A blank final set in the static block, so unlike its neighbours it is not a compile-time
     * constant.
     */
    public static final int isTablet;

    public static final int mtrl_btn_textappearance_all_caps = 2131034121;

    static {
        isTablet = 2131034119;
    }

}
