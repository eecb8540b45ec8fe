/*
 * Declares int constants for boolean configuration values. KeyboardSettings passes the three
 * config_ entries to Resources.getBoolean to gate popup preview, the key-grow default and
 * landscape fullscreen.
 */
package app.keyboard;

public final class BoolResources {
    public static final int abc_action_bar_embed_tabs = 2131034112;
    public static final int abc_allow_stacked_button_bar = 2131034113;
    public static final int abc_config_actionMenuItemAllCaps = 2131034114;
    public static final int config_enable_fullscreen_mode;
    public static final int config_enable_popup_preview;
    public static final int config_expand_key_size;

    static {
        config_enable_fullscreen_mode = 2131034116;
        config_enable_popup_preview = 2131034117;
        config_expand_key_size = 2131034118;
    }
}
