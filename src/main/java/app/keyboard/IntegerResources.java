/*
 * Declares int constants for integer configuration values, timing durations and key codes.
 * KeyboardSettings reads key_hardware through Resources.getInteger as the default for the hardware
 * language key.
 */
package app.keyboard;

public final class IntegerResources {
    public static final int abc_config_activityDefaultDur = 2131361792;
    public static final int abc_config_activityShortDur = 2131361793;
    public static final int cancel_button_image_alpha = 2131361796;
    public static final int config_delay_after_preview = 2131361797;
    public static final int config_delay_before_key_repeat_start = 2131361798;
    public static final int config_key_repeat_interval = 2131361799;
    public static final int config_long_press_key_timeout = 2131361800;
    public static final int config_preview_fadein_anim_time = 2131361801;
    public static final int config_preview_fadeout_anim_time = 2131361802;
    public static final int config_tooltipAnimTime = 2131361803;
    public static final int google_play_services_version = 2131361806;
    /**
     * The blank finals here are assigned in the static block, so unlike inline-initialized ones
     * such as key_options they are not compile-time constants: other classes read them at run
     * time, which triggers class initialization, and they cannot serve as switch case labels.
     */
    public static final int key_clipboard;
    public static final int key_copy;
    public static final int key_cut;
    public static final int key_down;
    /**
     * Passed to Resources.getInteger in KeyboardSettings.updatePreference when no
     * hardware_language_key preference is stored.
     */
    public static final int key_hardware;
    public static final int key_language;
    public static final int key_language_pre;
    public static final int key_left;
    public static final int key_options = 2131361816;
    public static final int key_pair;
    public static final int key_paste;
    public static final int key_right;
    public static final int key_select_all;
    public static final int key_stroke;
    public static final int key_up;
    public static final int key_voice;
    public static final int status_bar_notification_info_maxnum = 2131361835;

    static {
        // Each assignment runs once, when the class is first initialized.
        key_clipboard = 2131361808;
        key_copy = 2131361809;
        key_cut = 2131361810;
        key_down = 2131361811;
        key_hardware = 2131361812;
        key_language = 2131361813;
        key_language_pre = 2131361814;
        key_left = 2131361815;
        key_pair = 2131361817;
        key_paste = 2131361818;
        key_right = 2131361819;
        key_select_all = 2131361820;
        key_stroke = 2131361821;
        key_up = 2131361822;
        key_voice = 2131361823;
    }
}
