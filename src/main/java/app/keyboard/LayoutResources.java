/*
 * Declares int constants named for keyboard layouts, split variants, popup templates and key-row
 * groups, no two sharing a value. Most are blank finals set in the static block; the rest are
 * initialized where declared.
 */
package app.keyboard;

public final class LayoutResources {
    /**
     * Blank finals are not compile-time constants, so other classes read them at run time after
     * class initialization and cannot use them as switch case labels; the inline-initialized ones
     * can, and their values are copied into referencing classes when those compile.
     */
    public static final int kbd_hangul;
    public static final int kbd_hangul_cji;
    public static final int kbd_hangul_cji_c;
    public static final int kbd_hangul_cji_plus;
    public static final int kbd_hangul_cji_plus_c;
    public static final int kbd_hangul_cji_plus_giyeok;
    public static final int kbd_hangul_cji_plus_giyeok_c;
    public static final int kbd_hangul_n2;
    public static final int kbd_hangul_n2_func;
    public static final int kbd_hangul_n2_func_split;
    public static final int kbd_hangul_n2_split;
    public static final int kbd_hangul_nara;
    public static final int kbd_hangul_nara_c;
    public static final int kbd_hangul_sky;
    public static final int kbd_hangul_sky_c;
    public static final int kbd_hangul_split;
    public static final int kbd_hangul_swipe;
    public static final int kbd_hangul_swipe2;
    public static final int kbd_hangul_swipe_shift;
    public static final int kbd_phone;
    public static final int kbd_phone_symbols;
    public static final int kbd_popup_swipe_template;
    /**
     * Initialized inline, so this is a compile-time constant; changing its value means recompiling
     * every class that uses it, since they hold a copy instead of reading this field.
     */
    public static final int kbd_popup_template = 2131886102;
    public static final int kbd_qwerty;
    public static final int kbd_qwerty_split;
    public static final int kbd_symbols;
    public static final int kbd_symbols_shift;
    public static final int kbd_symbols_shift_split;
    public static final int kbd_symbols_split;
    public static final int keys_arrow = 2131886109;
    public static final int keys_arrow_split = 2131886110;
    public static final int keys_qwerty2 = 2131886111;
    public static final int keys_qwerty2_sub = 2131886112;
    public static final int keys_qwerty3 = 2131886113;
    public static final int keys_symbols4 = 2131886114;
    public static final int keys_symbols4_split = 2131886115;
    public static final int method = 2131886116;
    public static final int popup_autotext_template;
    public static final int popup_domains = 2131886119;
    public static final int popup_domains_email = 2131886120;
    public static final int popup_edit = 2131886121;
    public static final int popup_smileys = 2131886122;
    public static final int popup_space;
    public static final int popup_symbol;
    public static final int row_number = 2131886132;
    public static final int row_qwerty1 = 2131886133;
    public static final int rows_qwerty4 = 2131886134;
    public static final int rows_qwerty4_split = 2131886135;

    static {
        // Each assignment runs once, during class initialization, and every blank final must be
        // assigned before the block ends or the class fails to compile.
        kbd_hangul = 2131886080;
        kbd_hangul_cji = 2131886081;
        kbd_hangul_cji_c = 2131886082;
        kbd_hangul_cji_plus = 2131886083;
        kbd_hangul_cji_plus_c = 2131886084;
        kbd_hangul_cji_plus_giyeok = 2131886085;
        kbd_hangul_cji_plus_giyeok_c = 2131886086;
        kbd_hangul_n2 = 2131886087;
        kbd_hangul_n2_func = 2131886088;
        kbd_hangul_n2_func_split = 2131886089;
        kbd_hangul_n2_split = 2131886090;
        kbd_hangul_nara = 2131886091;
        kbd_hangul_nara_c = 2131886092;
        kbd_hangul_sky = 2131886093;
        kbd_hangul_sky_c = 2131886094;
        kbd_hangul_split = 2131886095;
        kbd_hangul_swipe = 2131886096;
        kbd_hangul_swipe2 = 2131886097;
        kbd_hangul_swipe_shift = 2131886098;
        kbd_phone = 2131886099;
        kbd_phone_symbols = 2131886100;
        kbd_popup_swipe_template = 2131886101;
        kbd_qwerty = 2131886103;
        kbd_qwerty_split = 2131886104;
        kbd_symbols = 2131886105;
        kbd_symbols_shift = 2131886106;
        kbd_symbols_shift_split = 2131886107;
        kbd_symbols_split = 2131886108;
        // popup_autotext_template, popup_space and popup_symbol are the only popup_ entries
        // assigned here; the other popup_ constants are inline and so compile-time constants.
        popup_autotext_template = 2131886118;
        popup_space = 2131886123;
        popup_symbol = 2131886124;
    }
}
